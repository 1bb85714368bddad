// Stand-in for the list library com.smilehacker.lego (not served): a frame around a list that pins
// the header row of the first visible row's section on top of the list.
package com.smilehacker.lego.util

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.smilehacker.lego.LegoAdapter
import com.smilehacker.lego.LegoComponent

class StickyHeaderRecyclerViewContainer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var component: LegoComponent? = null
    private var recyclerView: RecyclerView? = null
    private var header: RecyclerView.ViewHolder? = null
    private var boundItem: Any? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }

    // Scrolls move the rows without a layout pass; changed rows are laid out again.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { update() }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    /** Sets the component of the header rows; its rows start the sections. */
    fun setHeaderComponent(component: LegoComponent) {
        header?.let { removeView(it.itemView) }
        header = null
        boundItem = null
        this.component = component
        update()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RecyclerView && recyclerView == null) {
            recyclerView = child
            child.addOnScrollListener(scrollListener)
        }
    }

    /** Shows the last header row at or above the first visible row, or nothing when there is none. */
    fun update() {
        val component = component ?: return
        val list = recyclerView ?: return
        val adapter = list.adapter as? LegoAdapter ?: return
        val first = (list.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: RecyclerView.NO_POSITION
        val section = (minOf(first, adapter.data.size - 1) downTo 0)
                .firstOrNull { component.binds(adapter.data[it]) }?.let { adapter.data[it] }
        if (section == null) {
            header?.itemView?.visibility = View.GONE
            return
        }
        val holder = header ?: component.getViewHolder(this).also {
            header = it
            addView(it.itemView)
        }
        if (section !== boundItem) {
            component.onBindData(holder, section)
            boundItem = section
        }
        holder.itemView.visibility = View.VISIBLE
    }
}
