// Stand-in for Anko (org.jetbrains.anko, not served): building views in code. Each builder makes the
// view, runs its init block, then adds it to the receiver; lparams sets a child's layout params.
package org.jetbrains.anko

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

open class _RelativeLayout(context: Context) : RelativeLayout(context) {
    fun <T : View> T.lparams(width: Int, height: Int, init: RelativeLayout.LayoutParams.() -> Unit): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

private fun <T : View> ViewGroup.build(view: T, init: T.() -> Unit): T {
    view.init()
    addView(view)
    return view
}

fun ViewGroup.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = build(_RelativeLayout(context), init)

fun ViewGroup.imageView(init: ImageView.() -> Unit): ImageView = build(ImageView(context), init)

fun ViewGroup.textView(init: TextView.() -> Unit): TextView = build(TextView(context), init)

fun ViewGroup.progressBar(init: ProgressBar.() -> Unit): ProgressBar = build(ProgressBar(context), init)

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)

fun RelativeLayout.LayoutParams.alignParentStart() = addRule(RelativeLayout.ALIGN_PARENT_START)

fun RelativeLayout.LayoutParams.alignParentEnd() = addRule(RelativeLayout.ALIGN_PARENT_END)

/**
 * A view without an id adds the rule with View.NO_ID here, unlike Anko, which throws when the view
 * has no id.
 */
fun RelativeLayout.LayoutParams.endOf(view: View) = addRule(RelativeLayout.END_OF, view.id)

/** The text size from a dimension resource; it can only be set. */
var TextView.textSizeDimen: Int
    get() = throw UnsupportedOperationException("textSizeDimen can only be set")
    set(value) = setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(value))
