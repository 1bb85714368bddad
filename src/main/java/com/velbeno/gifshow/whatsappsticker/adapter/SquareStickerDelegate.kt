/*
 * Renders a square sticker thumbnail. Each bind loads the model's image with Glide into iv_img and
 * attaches a listener that posts the model's id as a ClickEvent on the EventBus.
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
import com.velbeno.gifshow.whatsappsticker.framework.url.ImageUrls
import com.velbeno.gifshow.whatsappsticker.image.GlideApp

class SquareStickerDelegate : LegoComponent() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_square_sticker, parent, false)
                .let {
                    SquareStickerViewHolder(it)
                }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as SquareStickerViewHolder
        val model = item as Model

        // A null or empty img is passed to Glide unchanged. Any other value first goes through
        // ImageUrls.appendThumbnailSuffix, so the tile requests the thumbnail form of the URL.
        GlideApp.with(holder.img.context)
                .load(if (model.img.isNullOrEmpty())
                    model.img else ImageUrls.appendThumbnailSuffix(model.img!!))
                .centerCrop()
                .optionalFitCenter()
                .into(holder.img)

        // The listener is rebuilt on each bind so that the posted id matches the model currently
        // shown in this recycled holder.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.post(ClickEvent(model.id))
            }
        })
    }

    data class Model(val id: Long, val img: String?)

    class SquareStickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView by bindView(R.id.iv_img)
    }

    data class ClickEvent(val id: Long)
}
