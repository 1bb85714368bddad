/*
 * Stacks an image above centred text in a vertical layout and offers setters for the icon choice,
 * the message and the tap handler.
 */
package com.velbeno.gifshow.design.widget.container

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * ContentContainer's warning: an icon over a message, centred. Mode 0 is an error, 1 an empty
 * result; tapping it calls the refresh listener.
 */
class RefreshEmptyView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val icon = ImageView(context)
    private val descView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The order of addView sets the stacking: the icon is added first, so it sits above the
        // text.
        addView(icon)
        addView(descView)
        descView.gravity = Gravity.CENTER
    }

    fun setMode(mode: Int) {
        // Only 1 picks the gallery icon; 0 and every other value show the alert icon.
        icon.setImageResource(if (mode == 1) android.R.drawable.ic_menu_gallery else android.R.drawable.ic_dialog_alert)
    }

    fun setDesc(desc: String?) {
        descView.text = desc
    }

    fun setRefreshListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }
}
