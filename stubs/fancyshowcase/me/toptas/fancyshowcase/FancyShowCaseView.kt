// Stand-in for me.toptas.fancyshowcase.FancyShowCaseView (FancyShowCaseView library, not served):
// a dimmed overlay over the activity with a clear circle around the focused view and a title,
// removed on a tap.
package me.toptas.fancyshowcase

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class FancyShowCaseView private constructor(
        private val activity: Activity,
        private val focusView: View?,
        title: String?,
        titleGravity: Int,
        private val autoTextPosition: Boolean
) : FrameLayout(activity) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0xBB, 0, 0, 0) }
    private val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
    private val titleView = TextView(activity).apply {
        text = title
        gravity = titleGravity
        setTextColor(Color.WHITE)
        textSize = 20f
        val padding = (24 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    init {
        setWillNotDraw(false)
        isClickable = true
        setOnClickListener { hide() }
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Adds the overlay on top of the activity's window content. */
    fun show() {
        val root = activity.window.decorView as ViewGroup
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * The view is removed at once, whereas the library plays an exit animation first.
     */
    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val focus = focusRect()
        if (autoTextPosition && focus != null) {
            // The title goes into the larger space above or below the focused view.
            val height = MeasureSpec.getSize(heightMeasureSpec)
            val params = titleView.layoutParams as LayoutParams
            val (_, cy, r) = focus
            val above = cy > height / 2
            params.gravity = if (above) Gravity.BOTTOM else Gravity.TOP
            params.topMargin = if (above) 0 else (cy + r).toInt()
            params.bottomMargin = if (above) (height - cy + r).toInt() else 0
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        focusRect()?.let { (cx, cy, r) -> path.addCircle(cx, cy, r, Path.Direction.CW) }
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

    /** Centre and radius of the highlight, in this view's coordinates; null without a focus. */
    private fun focusRect(): Triple<Float, Float, Float>? {
        val view = focusView ?: return null
        if (view.width == 0 && view.height == 0) return null
        val target = IntArray(2)
        val own = IntArray(2)
        view.getLocationInWindow(target)
        getLocationInWindow(own)
        val cx = target[0] - own[0] + view.width / 2f
        val cy = target[1] - own[1] + view.height / 2f
        val r = Math.hypot(view.width / 2.0, view.height / 2.0).toFloat() + 8 * resources.displayMetrics.density
        return Triple(cx, cy, r)
    }

    class Builder(private val activity: Activity) {
        private var focusView: View? = null
        private var title: String? = null
        private var titleGravity = Gravity.CENTER
        private var autoTextPosition = false

        fun focusOn(view: View) = apply { focusView = view }

        fun title(title: String) = apply { this.title = title }

        fun titleGravity(gravity: Int) = apply { titleGravity = gravity }

        fun enableAutoTextPosition() = apply { autoTextPosition = true }

        fun build() = FancyShowCaseView(activity, focusView, title, titleGravity, autoTextPosition)
    }
}
