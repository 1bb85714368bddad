package com.velbeno.gifshow.whatsappsticker.sticker

import com.velbeno.gifshow.whatsappsticker.StickerConfig
import com.velbeno.gifshow.whatsappsticker.framework.device.Md5Hasher

object StickerPackMapper {

    private const val SEPARATOR = "_x_x_"

    fun toIdentifier(stickerPack: com.velbeno.gifshow.whatsappsticker.data.local.pack.StickerPack): String {
        return stickerPack.packageId.toString()
    }

    fun fromIdentifier(identifier: String): com.velbeno.gifshow.whatsappsticker.data.local.pack.StickerPack? {
        // The identifier is the packageId as text, so a non-numeric identifier makes toLong throw.
        return com.velbeno.gifshow.whatsappsticker.data.local.pack.StickerPack.FINDER.findByPackageId(identifier.toLong())
    }

    object StickerPackConverter: (com.velbeno.gifshow.whatsappsticker.data.local.pack.StickerPack) -> StickerPack {

        override fun invoke(stickerPack: com.velbeno.gifshow.whatsappsticker.data.local.pack.StickerPack): StickerPack {
            val target = StickerPack(
                StickerPackMapper.toIdentifier(stickerPack),
                stickerPack.name,
                stickerPack.contentUrl?.let { Md5Hasher.hash(it) } ?: "",
                StickerConfig.defaultPublisher.value,
                StickerConfig.googlePlayLink.value
            )
            // Only the first 30 local images become stickers. Each is named by hashing its path
            // and has no emojis.
            val list = stickerPack.localImgs.let { guard ->
                if (guard.size > 30) {
                    guard.subList(0, 30)
                } else {
                    guard
                }
            }.map {
                val name = Md5Hasher.hash(it) ?: ""
                Sticker(name, "")
            }
            target.stickers = list
            return target
        }
    }

    fun com.velbeno.gifshow.whatsappsticker.data.local.pack.StickerPack.toStickerPack(): StickerPack {
        return StickerPackConverter(this)
    }

}
