/*
 * Binds a sticker pack row: its name, up to four preview images, and either an add button or a
 * checked mark. onBindData walks the four preview slots in order. It loads a thumbnail where the
 * model has an image at that index and hides the remaining slots. It then sets listeners that post
 * ClickPackEvent for the row and AddPackEvent for the button, both keyed by pack id. Images past
 * the fourth are never shown.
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
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.device.util.LazyValue
import com.velbeno.gifshow.whatsappsticker.framework.device.util.ViewHolderViewFinder
import com.velbeno.gifshow.whatsappsticker.framework.device.util.ViewListFinder
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findViewHolderView
import com.velbeno.gifshow.whatsappsticker.framework.url.ImageUrls
import com.velbeno.gifshow.whatsappsticker.image.GlideApp
import java.util.Collections

class StickerPackAdapter: LegoComponent() {
	class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val name by findViewHolderView<TextView>(R.id.tv_name)
		/**
		 * The list is resolved lazily from four fixed view ids in slot order, so list index i
		 * always shows images[i].
		 */
		val imgs: List<ImageView> by LazyValue(ViewListFinder(intArrayOf(
				R.id.iv_sticker_0,
				R.id.iv_sticker_1,
				R.id.iv_sticker_2,
				R.id.iv_sticker_3
		), ViewHolderViewFinder) as (PackViewHolder, kotlin.reflect.KProperty<*>) -> List<ImageView>)
		val btnAdd by findViewHolderView<View>(R.id.btn_add)
		val ivChecked by findViewHolderView<ImageView>(R.id.iv_checked)
	}

	/**
	 * A model left at its defaults has a null name, which is set on the text view as is. Its empty
	 * image list leaves all four preview slots hidden.
	 */
	class PackModel {
		var id: Long = 0
		var name: String? = null
		var checked: Boolean = false
		var images: List<String> = Collections.emptyList()
	}

	override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return PackViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stickerpack, parent, false))
	}

	override fun onBindData(holder: RecyclerView.ViewHolder, item: Any) {
		holder as PackViewHolder
		item as PackModel
		holder.name.text = item.name

		// Example with three images: slots 0 to 2 become visible and load images[0] to images[2].
		// Slot 3 becomes INVISIBLE and its drawable is cleared.
		holder.imgs.withIndex().forEach {
			if (item.images.size > it.index) {
				it.value.visibility = View.VISIBLE
				GlideApp.with(it.value.context)
						.load(ImageUrls.appendThumbnailSuffix(item.images[it.index]))
						.centerCrop()
						.optionalFitCenter()
						.into(it.value)
			} else {
				// INVISIBLE keeps the slot's layout space for any image count. Clearing the
				// resource stops a recycled slot from keeping an earlier pack's image.
				it.value.visibility = View.INVISIBLE
				it.value.setImageResource(0)
			}
		}
		holder.itemView.setOnClickListener {
			EventBus.post(ClickPackEvent(item.id))
		}
		// The button and the mark are mutually exclusive: a checked pack shows only the mark, an
		// unchecked one only the button. The add listener is set in both cases, but when checked
		// the button is GONE and cannot be tapped.
		holder.btnAdd.visibility = if (item.checked) View.GONE else View.VISIBLE
		holder.ivChecked.visibility = if (item.checked) View.VISIBLE else View.GONE
		holder.btnAdd.setOnClickListener {
			EventBus.post(AddPackEvent(item.id))
		}
	}

	data class ClickPackEvent(val id: Long)
	data class AddPackEvent(val id: Long)
}
