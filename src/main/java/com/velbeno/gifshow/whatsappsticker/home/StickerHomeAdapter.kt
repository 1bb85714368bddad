package com.velbeno.gifshow.whatsappsticker.home

import com.smilehacker.lego.c_2
import com.velbeno.gifshow.whatsappsticker.adapter.AddStickerDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.CategoryDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.HeaderDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.SelectableImageDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.SquareStickerDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.StickerHeaderAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerItemAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerPackAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerTailAdapter

class StickerHomeAdapter : c_2() {
    /**
     * One instance of each delegate is registered here, so every row of that type is bound by the
     * same delegate object.
     */
    init {
        c()
        d()
        a(true)
        a(StickerPackAdapter())
        a(AddStickerDelegate())
        a(SelectableImageDelegate())
        a(StickerItemAdapter())
        a(SquareStickerDelegate())
        a(CategoryDelegate())
        a(HeaderDelegate())
        a(StickerTailAdapter())
        a(StickerHeaderAdapter())
    }

    /** The rows shown, in order. */
    val items: List<Any> get() = d

    /** Replaces the rows; setData, setItems, swap and submit are the same. */
    fun setData(items: List<Any>) = commit(items)

    fun setItems(items: List<Any>) = commit(items)

    fun swap(items: List<Any>) = commit(items)

    fun submit(items: List<Any>) = commit(items)

    /** Whether added, removed and changed rows are animated. */
    fun setAddEnabled(enabled: Boolean) = a(enabled)
}
