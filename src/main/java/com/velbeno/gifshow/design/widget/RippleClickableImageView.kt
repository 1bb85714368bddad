/*
 * Sets the view's background to the ripple drawable its theme resolves and makes the view
 * clickable.
 */
package com.velbeno.gifshow.design.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue

/**
 * An image button: clickable, with the theme's borderless ripple as its press feedback.
 */
class RippleClickableImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    init {
        val typedValue = TypedValue()
        // Following references leaves the drawable's own id in resourceId. Being clickable lets
        // touches set the pressed state that draws the ripple.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
        setBackgroundResource(typedValue.resourceId)
        isClickable = true
    }
}
