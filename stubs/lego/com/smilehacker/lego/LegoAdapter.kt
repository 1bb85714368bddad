// Stand-in for the list library com.smilehacker.lego (not served): its adapter. It holds the rows
// in data, and each row is made and bound by the registered component that declares the row's class.
package com.smilehacker.lego

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

open class LegoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The rows; whoever changes it directly notifies the change. */
    val data: MutableList<Any> = ArrayList()
    private val components = ArrayList<LegoComponent>()
    private var diffEnabled = false
    private var detectMoves = false
    private var animated = false

    /** Registers a component; the last registered one that binds an item wins. */
    fun register(component: LegoComponent) {
        components.add(component)
    }

    /** A replaced list is diffed against the old rows, so only the changed rows are updated. */
    fun setDiffUtilEnabled(enabled: Boolean) {
        diffEnabled = enabled
    }

    /** Those diffs detect moved rows. */
    fun setDiffUtilDetectMoves(detectMoves: Boolean) {
        this.detectMoves = detectMoves
    }

    /** Whether a replaced list's changes are announced row by row, for the item animator to play. */
    fun setAnimateChanges(animated: Boolean) {
        this.animated = animated
    }

    /** Replaces the rows. Rows are the same when equal (data-class models by their fields). */
    fun commitData(items: List<Any>) {
        val old = ArrayList(data)
        data.clear()
        data.addAll(items)
        if (!animated) {
            notifyDataSetChanged()
        } else if (!diffEnabled) {
            notifyItemRangeRemoved(0, old.size)
            notifyItemRangeInserted(0, data.size)
        } else {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = data.size
                override fun areItemsTheSame(o: Int, n: Int) = old[o] == data[n]
                override fun areContentsTheSame(o: Int, n: Int) = old[o] == data[n]
            }, detectMoves).dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        val index = components.indexOfLast { it.binds(item) }
        check(index >= 0) { "no component registered for ${item.javaClass.name}" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = components[viewType].getViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        components[holder.itemViewType].onBindData(holder, data[position])
    }
}
