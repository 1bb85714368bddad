/*
 * Creates a new empty local sticker pack. It numbers the name from the stored last user pack id,
 * makes the pack's folder under Mine, saves the pack disabled and not remote, then advances the
 * stored counter.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack as StickerPackModel
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs
import java.util.concurrent.Callable

class AddStickerCallable(private val manager: StickerManager)
    : Callable<Any> {
    override fun call(): Any {
        // For example, a stored last id of 3 yields "My Sticker 4".
        val newPackId = AppPrefs.getLastUserPackId() + 1
        val packName = String.format(StickerManager.packNameFormat, newPackId)
        val packId = System.currentTimeMillis()
        StickerImages.getStickerDirectory("Mine", packId.toString(), true)
        val pack = StickerPackModel()
        pack.packageId = packId
        pack.updatedTime = System.currentTimeMillis()
        pack.name = packName
        pack.isRemote = false
        pack.enabled = false
        pack.save()
        AppPrefs.setLastUserPackId(newPackId)
        return pack
    }
}
