/*
 * Starts as a square card with no elevation and, once given a list, resets its elevation on every
 * scroll event from that list.
 */
package com.velbeno.gifshow.design.widget

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A flat bar over a list that casts a shadow once the list is scrolled away from its top, so the
 * rows look like they pass beneath it.
 */
class WaterFallCardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs) {
    /**
     * Four density-independent pixels converted to pixels, for example 8 px at density 2.
     */
    private val raisedElevation = 4 * resources.displayMetrics.density

    init {
        radius = 0f
        cardElevation = 0f
    }

    /** Follows recyclerView's scrolling: raised while rows are scrolled under the bar. */
    fun setComponent(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is false only at the very top, so scrolling back there
                // drops the shadow. Before the first scroll the bar stays flat.
                cardElevation = if (recyclerView.canScrollVertically(-1)) raisedElevation else 0f
            }
        })
    }
}
