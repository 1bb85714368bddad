package com.velbeno.gifshow.design.widget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

/**
 * The settings screen's scrolling column.
 */
class ObservableNestedScrollView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : NestedScrollView(context, attrs)
