// Stand-in for the list library com.smilehacker.lego (not served): its adapter. It holds the rows
// in d, and each row is made and bound by the registered component that declares the row's class.
package com.smilehacker.lego

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

open class c_2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The rows; whoever changes it directly notifies the change. */
    @JvmField
    val d: MutableList<Any> = ArrayList()
    private val components = ArrayList<d_2>()
    private var diffEnabled = false
    private var detectMoves = false
    private var animated = false

    /** Registers a component; the last registered one that binds an item wins. */
    fun a(component: d_2) {
        components.add(component)
    }

    /** A replaced list is diffed against the old rows, so only the changed rows are updated. */
    fun c() {
        diffEnabled = true
    }

    /** Those diffs detect moved rows. */
    fun d() {
        detectMoves = true
    }

    /** Whether a replaced list's changes are announced row by row, for the item animator to play. */
    fun a(animated: Boolean) {
        this.animated = animated
    }

    /** Replaces the rows. Rows are the same when equal (data-class models by their fields). */
    fun commit(items: List<Any>) {
        val old = ArrayList(d)
        d.clear()
        d.addAll(items)
        if (!animated) {
            notifyDataSetChanged()
        } else if (!diffEnabled) {
            notifyItemRangeRemoved(0, old.size)
            notifyItemRangeInserted(0, d.size)
        } else {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = d.size
                override fun areItemsTheSame(o: Int, n: Int) = old[o] == d[n]
                override fun areContentsTheSame(o: Int, n: Int) = old[o] == d[n]
            }, detectMoves).dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount() = d.size

    override fun getItemViewType(position: Int): Int {
        val item = d[position]
        val index = components.indexOfLast { it.binds(item) }
        check(index >= 0) { "no component registered for ${item.javaClass.name}" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = components[viewType].a(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        components[holder.itemViewType].a(holder, d[position])
    }
}
