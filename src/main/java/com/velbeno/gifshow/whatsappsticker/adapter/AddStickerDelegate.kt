/*
 * Renders the add-sticker row by inflating item_add_sticker and, on each bind, attaching the
 * shared AddStickerClickListener, so a click on any such row posts a field-free ClickEvent on the
 * EventBus. The bound item is never read, and the Model class only carries an id with a default
 * value.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.sticker.R
import com.smilehacker.lego.LegoComponent

class AddStickerDelegate : LegoComponent() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_add_sticker, parent, false).let {
                    AddStickerViewHolder(it)
                }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as AddStickerViewHolder
        holder.itemView.setOnClickListener(AddStickerClickListener)
    }

    class AddStickerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    data class Model(
            var id: Int = 123
    )

    class ClickEvent
}
