/*
 * Declares lookup of all packs, of one pack by identifier, and of a named file within a pack.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import java.io.File

interface StickerRepository {

    fun getPacks(): List<StickerPack>?

    fun getPack(identifier: String): StickerPack?

    fun getPackFile(identifier: String, fileName: String): File

}
