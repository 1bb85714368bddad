/*
 * List adapter for the home screen, built on LegoAdapter. The init block turns on DiffUtil diffing
 * with move detection and change animation, then registers nine components that render the
 * different row types. Callers replace the whole row list through one of the commitData wrappers
 * and read it back through items.
 */
package com.velbeno.gifshow.whatsappsticker.home

import com.smilehacker.lego.LegoAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.AddStickerDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.CategoryDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.HeaderDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.SelectableImageDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.SquareStickerDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.StickerHeaderAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerItemAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerPackAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerTailAdapter

class StickerHomeAdapter : LegoAdapter() {
    init {
        setDiffUtilEnabled(true)
        setDiffUtilDetectMoves(true)
        // setAddEnabled calls this same setter, so calling setAddEnabled(false) later switches off
        // the change animation turned on here.
        setAnimateChanges(true)
        register(StickerPackAdapter())
        register(AddStickerDelegate())
        register(SelectableImageDelegate())
        register(StickerItemAdapter())
        register(SquareStickerDelegate())
        register(CategoryDelegate())
        register(HeaderDelegate())
        register(StickerTailAdapter())
        register(StickerHeaderAdapter())
    }

    /** The rows shown, in order. */
    val items: List<Any> get() = data

    /** Replaces the rows; setData, setItems, swap and submit are the same. */
    fun setData(items: List<Any>) = commitData(items)

    fun setItems(items: List<Any>) = commitData(items)

    fun swap(items: List<Any>) = commitData(items)

    fun submit(items: List<Any>) = commitData(items)

    /** Whether added, removed and changed rows are animated. */
    fun setAddEnabled(enabled: Boolean) = setAnimateChanges(enabled)
}
