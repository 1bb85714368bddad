/*
 * Renders a header row by inflating item_mine_sticker_header and, on each bind, copying the
 * Model's name into the tv_name TextView and its imgRes into the iv_img ImageView. The row sets no
 * click listener and posts no events.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.sticker.R
import com.smilehacker.lego.LegoComponent
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView

class HeaderDelegate : LegoComponent() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_sticker_header, parent, false).let {
                    HeaderViewHolder(it)
                }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as HeaderViewHolder
        val model = item as Model

        holder.name.text = model.name
        // imgRes must be a drawable resource id, because it is passed straight to
        // setImageResource.
        holder.img.setImageResource(model.imgRes)
    }

    data class Model(
            val name: String,
            val imgRes: Int
    )

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView by bindView(R.id.tv_name)
        val img: ImageView by bindView(R.id.iv_img)
    }
}
