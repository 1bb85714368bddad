/*
 * Binds a footer row whose one text view joins an author credit and a formatted update time.
 * onBindData builds the string part by part, so either part may be left out.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.sticker.R
import com.smilehacker.lego.LegoComponent
import com.velbeno.gifshow.whatsappsticker.framework.device.TimeFormatter
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findViewHolderView

class StickerTailAdapter : LegoComponent() {
	override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_tail, parent, false))
	}

	override fun onBindData(holder: RecyclerView.ViewHolder, item: Any) {
		holder as TailViewHolder
		item as Model
		// Traced cases with author "A": a time above zero gives "By A   |   " followed by the
		// formatted time, and a time of zero gives "By A". With an empty author, a time above zero
		// gives only the time. If both parts are missing, the result is an empty string.
		val stringBuilder = StringBuilder()
		if (item.author.isNotEmpty()) {
			stringBuilder.append("By ")
					.append(item.author)
			if (item.updatedTime > 0) {
				stringBuilder.append("   |   ")
			}
		}
		if (item.updatedTime > 0) {
			stringBuilder.append(TimeFormatter.formatTime(item.updatedTime))
		}
		holder.content.text = stringBuilder.toString()
	}


	class TailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val content by findViewHolderView<TextView>(R.id.tv_content)
	}

	/**
	 * An updatedTime of zero or below counts as absent, and an empty author drops the "By" credit.
	 */
	data class Model(
			val id: Int = 100,
			val author: String,
			val updatedTime: Long
	)
}
