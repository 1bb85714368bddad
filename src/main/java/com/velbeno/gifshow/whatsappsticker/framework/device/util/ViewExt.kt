/*
 * View helpers for setting a text color from a resource and setting only the top padding.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.support.annotation.ColorRes
import android.view.View
import android.widget.TextView

fun TextView.setTextColorRes(@ColorRes color: Int) = setTextColor(context.resources.getColor(color))

/**
 * A null padding keeps the current top padding.
 */
fun View.setPaddingTop(padding: Int?) = setPadding(paddingLeft, padding ?: paddingTop, paddingRight, paddingBottom)
