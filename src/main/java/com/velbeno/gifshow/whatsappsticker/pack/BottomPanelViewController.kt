package com.velbeno.gifshow.whatsappsticker.pack

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.ViewController

class BottomPanelViewController(private val rootLayout: ConstraintLayout) : ViewController() {

    private val shownConstraints = ConstraintSet()
    private val hiddenConstraints = ConstraintSet()

    private val mBtnAdd by lazy { rootLayout.findViewById<Button>(R.id.btn_add) }
    val mBtnAddText by lazy { rootLayout.findViewById<TextView>(R.id.btn_add_text) }

    override fun onCreate() {
        super.onCreate()
        shownConstraints.a(rootLayout)
        hiddenConstraints.a(rootLayout)
        // 180dp 转 px，没有 context 时为 0
        val context: Context? = AppHolder.appContext
        // Example: density 2.0 gives 2.0 × 180 + 0.5 = 360.5, truncated to 360 px; the +0.5 makes
        // the cast round to nearest.
        val heightPx = if (context == null) 0f else context.resources.displayMetrics.density * 180f + 0.5f
        hiddenConstraints.b(heightPx.toInt())
        hiddenConstraints.a(View.GONE)
        shownConstraints.a(View.VISIBLE)
        // First access here resolves the lazy label view; bringing it to front keeps it drawn
        // above overlapping siblings.
        mBtnAddText.bringToFront()
    }
}
