/*
 * Renders an image tile with a check mark. Each bind loads the model's img with Glide into iv_img,
 * picks the selected or unselected icon for iv_check from the model's selected flag, and attaches
 * a listener that posts the img string as a ClickEvent. The model is a mutable class rather than a
 * data class.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.kwai.sticker.R
import com.smilehacker.lego.LegoComponent
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView
import com.velbeno.gifshow.whatsappsticker.image.GlideApp

class SelectableImageDelegate : LegoComponent() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selectable_img, parent, false).let {
                    SelectableImageViewHolder(it)
                }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as SelectableImageViewHolder
        val model = item as SelectableImageModel

        val view = holder.itemView
        GlideApp.with(view.context).load(model.img).into(holder.img)

        holder.ivCheck.setImageResource(if (model.selected)
            R.drawable.ic_home_search_sticker_selected
        else
            R.drawable.ic_home_search_sticker_unselected
        )

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks on a tile with a null or empty img are dropped, so every ClickEvent
                // carries a non-empty image string and the !! below cannot throw.
                if (model.img.isNullOrEmpty()) {
                    return
                }

                EventBus.post(ClickEvent(model.img!!))
            }
        })
    }

    class SelectableImageModel {
        var img: String? = null
        var selected: Boolean = false
    }

    class SelectableImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView by bindView(R.id.iv_img)
        val ivCheck: ImageView by bindView(R.id.iv_check)
    }

    data class ClickEvent(
            val img: String
    )
}
