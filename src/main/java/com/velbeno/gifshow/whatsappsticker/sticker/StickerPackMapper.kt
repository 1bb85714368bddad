/*
 * Maps between the pack2 pack model and the sticker StickerPack. The identifier is the packageId
 * as text, and StickerPackConverter builds a StickerPack with a hashed tray name and one sticker
 * per local image.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import com.velbeno.gifshow.whatsappsticker.StickerConfig
import com.velbeno.gifshow.whatsappsticker.framework.device.Md5Hasher


    private const val SEPARATOR = "_x_x_"

    fun com.velbeno.gifshow.whatsappsticker.pack2.StickerPack.toIdentifier(): String {
        return packageId.toString()
    }

    /**
     * Parses with toLong, so a non-numeric identifier throws NumberFormatException before the
     * lookup.
     */
    fun String.fromIdentifier(): com.velbeno.gifshow.whatsappsticker.pack2.StickerPack? {
        return com.velbeno.gifshow.whatsappsticker.pack2.StickerPack.findByPackageId(toLong())
    }

    object StickerPackConverter: (com.velbeno.gifshow.whatsappsticker.pack2.StickerPack) -> StickerPack {

        override fun invoke(stickerPack: com.velbeno.gifshow.whatsappsticker.pack2.StickerPack): StickerPack {
            val target = StickerPack(
                stickerPack.toIdentifier(),
                stickerPack.name,
                stickerPack.contentUrl?.let { Md5Hasher.hash(it) } ?: "",
                StickerConfig.defaultPublisher.value,
                StickerConfig.googlePlayLink.value
            )
            // At most the first 30 local images become stickers. Each gets a name from
            // Md5Hasher.hash of its path, empty emojis and size 0, so the pack's totalSize stays
            // 0.
            val list = stickerPack.getLocalImgs().let { imgs ->
                if (imgs.size > 30) {
                    imgs.subList(0, 30)
                } else {
                    imgs
                }
            }.map {
                val name = Md5Hasher.hash(it) ?: ""
                Sticker(name, "")
            }
            target.stickers = list
            return target
        }
    }

    fun com.velbeno.gifshow.whatsappsticker.pack2.StickerPack.toStickerPack(): StickerPack {
        return StickerPackConverter(this)
    }
