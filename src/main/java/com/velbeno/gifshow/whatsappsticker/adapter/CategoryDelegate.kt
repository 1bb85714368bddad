/*
 * Renders category chips: the view holder binds a TextView from item_category, and each bind sets
 * its text, background and text colour from a Model, then attaches a click listener that posts the
 * model's id as a ClickEvent on the EventBus. Selected and unselected chips differ only in
 * drawable and text colour.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.sticker.R
import com.smilehacker.lego.LegoComponent
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView
import org.jetbrains.anko.textColorResource

class CategoryDelegate : LegoComponent() {
    companion object {
        /**
         * Backgrounds for selected chips, cycled by the model's index; the unselected background
         * bg_category_00 is kept out of this list.
         */
        private val backgroundResIds = arrayListOf(
                R.drawable.bg_category_01,
                R.drawable.bg_category_02,
                R.drawable.bg_category_03,
                R.drawable.bg_category_04,
                R.drawable.bg_category_05
        )
    }

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category, parent, false).let {
                    CategoryViewHolder(it)
                }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as CategoryViewHolder
        val model = item as Model
        holder.name.text = model.name

        if (model.selected) {
            // The index modulo the list size picks the background, so index 7 gives 7 % 5 = 2,
            // which is bg_category_03, and the colours repeat every five chips.
            holder.name.setBackgroundResource(backgroundResIds[model.index % backgroundResIds.size])
            holder.name.textColorResource = android.R.color.white
        } else {
            holder.name.setBackgroundResource(R.drawable.bg_category_00)
            holder.name.textColorResource = android.R.color.black
        }

        // A new listener is made on each bind so that it captures the model just bound, not one
        // from an earlier use of this recycled holder.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.post(ClickEvent(model.id))
            }
        })
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView by bindView(R.id.tv_name)
    }

    data class Model(
            val id: Long,
            val name: String,
            val index: Int,
            val selected: Boolean
    )

    data class ClickEvent(
            val id: Long
    )
}
