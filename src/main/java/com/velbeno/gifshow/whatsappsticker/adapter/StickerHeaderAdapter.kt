/*
 * Binds a header row that shows a formatted total size and an added count. getViewHolder inflates
 * the header layout and wraps it in HeaderViewHolder. onBindData casts the holder and item and
 * fills the two text views. If the item is not a Model, or the holder is not one this component
 * created, the casts throw ClassCastException.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.sticker.R
import com.smilehacker.lego.LegoComponent
import com.velbeno.gifshow.whatsappsticker.framework.device.SizeFormatter
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findViewHolderView

class StickerHeaderAdapter : LegoComponent() {
	override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_header, parent, false))
	}

	/**
	 * addedCount is passed as the only format argument to the sticker_header_added string, and the
	 * size goes through SizeFormatter instead of being shown raw.
	 */
	override fun onBindData(holder: RecyclerView.ViewHolder, item: Any) {
		holder as HeaderViewHolder
		item as Model
		holder.size.text = SizeFormatter.formatSize(item.size)
		holder.added.text = String.format(
				holder.itemView.context.getString(R.string.sticker_header_added),
				item.addedCount
		)
	}


	class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val size by findViewHolderView<TextView>(R.id.tv_size)
		val added by findViewHolderView<TextView>(R.id.tv_added)
	}

	/**
	 * As a data class, its equality and hashCode cover id, size and addedCount. Two headers that
	 * keep the default id are equal only when their size and count also match.
	 */
	data class Model(
			val id: Int = 200,
			val size: Long,
			val addedCount: Long
	)
}
