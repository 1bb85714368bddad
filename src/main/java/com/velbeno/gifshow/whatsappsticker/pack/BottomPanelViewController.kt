/*
 * Builds two constraint layouts for the bottom panel when the controller is created, one for
 * normal mode and one for edit mode. Both start as copies of the root layout's current
 * constraints, so onCreate must run after the layout has been inflated. The edit set narrows the
 * add button and hides the public group, and the normal set shows that group. The sets are only
 * built here; applying one to rootLayout is what switches the panel's look.
 */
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

class BottomPanelViewController(val rootLayout: ConstraintLayout) : ViewController() {

    val normalConstraints = ConstraintSet()
    val editConstraints = ConstraintSet()

    private val mBtnAdd by lazy { rootLayout.findViewById<Button>(R.id.btn_add) }
    val mBtnAddText by lazy { rootLayout.findViewById<TextView>(R.id.btn_add_text)!! }

    override fun onCreate() {
        super.onCreate()
        normalConstraints.clone(rootLayout)
        editConstraints.clone(rootLayout)
        // 180dp 转 px，没有 context 时为 0
        val context: Context? = AppHolder.appContext
        // The added 0.5 makes the later toInt round to the nearest pixel. For example, density
        // 2.625 gives 472.5 + 0.5 = 473.0, which becomes 473 px.
        val widthPx = if (context == null) 0f else context.resources.displayMetrics.density * 180f + 0.5f
        // Edit mode: the bottom button narrows to 180dp and the public toggle row is hidden.
        editConstraints.constrainWidth(R.id.btn_add, widthPx.toInt())
        editConstraints.setVisibility(R.id.group_public, View.GONE)
        normalConstraints.setVisibility(R.id.group_public, View.VISIBLE)
        // Moves the label to the end of the layout's child order so it draws over its siblings,
        // including the add button.
        mBtnAddText.bringToFront()
    }
}
