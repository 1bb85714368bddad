/*
 * Serves packs stored through DBFlow in the sticker package's pack form, and maps a requested file
 * name back to a local path. File names are MD5 hex strings of stored paths, so a request resolves
 * only to a pack's cover or one of its local images.
 */
package com.velbeno.gifshow.whatsappsticker.repository

import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.pack2.PackAdapter
import com.velbeno.gifshow.whatsappsticker.framework.device.Md5Hasher
import com.velbeno.gifshow.whatsappsticker.sticker.StickerRepository as IStickerRepository
import com.velbeno.gifshow.whatsappsticker.sticker.StickerPack as WhatsAppStickerPack
import com.velbeno.gifshow.whatsappsticker.sticker.fromIdentifier
import com.velbeno.gifshow.whatsappsticker.sticker.toStickerPack
import java.io.File

class StickerRepository : IStickerRepository {
    override fun getPacks(): List<WhatsAppStickerPack> {
        // Only rows whose STICKER column is not the empty string are listed.
        return (select from StickerPack::class where (PackAdapter.STICKER.notEq(""))).queryList().map {
            it.toStickerPack()
        }
    }

    override fun getPack(identifier: String): WhatsAppStickerPack? {
        return identifier.fromIdentifier()?.toStickerPack()
    }

    override fun getPackFile(identifier: String, fileName: String): File {
        val pack = identifier.fromIdentifier() ?: throw IllegalAccessException("not found")
        val contentUrl = pack.contentUrl!!
        // The cover is checked first: a fileName equal to md5Hex(contentUrl) returns contentUrl.
        // Otherwise the local images are searched, and no match throws IllegalAccessException.
        val fullPath = if (Md5Hasher.md5Hex(contentUrl) == fileName) {
            contentUrl
        } else {
            pack.getLocalImgs().find {
                Md5Hasher.md5Hex(it) == fileName
            } ?: throw IllegalAccessException("not found")
        }
        return File(fullPath)
    }
}
