/*
 * Renders one sticker thumbnail cell and turns taps on it into bus events. onBindData casts to
 * StickerViewHolder and StickerModel, sets the remove icon from removable and loads the image
 * through Glide. It then installs two click listeners that both post the model's img path:
 * DeleteStickerEvent for the remove icon and StickerClickEvent for the whole cell. The listeners
 * are replaced on every bind, so a recycled view reports the model it last showed.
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
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findViewHolderView
import com.velbeno.gifshow.whatsappsticker.framework.url.ImageUrls
import com.velbeno.gifshow.whatsappsticker.image.GlideApp

class StickerItemAdapter: LegoComponent() {

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img by findViewHolderView<ImageView>(R.id.iv_img)
        val ivRemove by findViewHolderView<ImageView>(R.id.iv_remove)
    }

    /**
     * Both fields are mutable and have defaults. A model whose fields are never set shows no
     * remove icon and loads an empty path.
     */
    class StickerModel {
        var img: String = ""
        var removable: Boolean = false
    }

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return StickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false))
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any) {
        holder as StickerViewHolder
        item as StickerModel
        // The remove icon is shown only when removable is true. GONE, not INVISIBLE, so a hidden icon
        // takes no layout space.
        holder.ivRemove.visibility = if (item.removable) View.VISIBLE else View.GONE
        // An empty path is loaded as is; otherwise it goes through ImageUrls first
        GlideApp.with(holder.img.context)
                .load(if (item.img.isEmpty()) item.img else ImageUrls.appendThumbnailSuffix(item.img))
                .centerCrop()
                .optionalFitCenter()
                .into(holder.img)

        // The lambda captures this bind's item and reads item.img only when tapped. If img is
        // changed after binding, the new value is the one posted.
        holder.ivRemove.setOnClickListener {
            EventBus.post(DeleteStickerEvent(item.img))
        }
        holder.itemView.setOnClickListener {
            EventBus.post(StickerClickEvent(item.img))
        }
    }

    /**
     * Both events carry only the image path, so subscribers can tell stickers apart only by that
     * string. Two cells with the same path post identical events.
     */
    data class StickerClickEvent(val img: String)
    data class DeleteStickerEvent(val img: String)
}
