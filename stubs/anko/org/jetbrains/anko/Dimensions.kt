// Stand-in for Anko (org.jetbrains.anko, not served): dp to pixels, and the wrap-content size.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

const val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
