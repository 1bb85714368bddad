package com.velbeno.gifshow.whatsappsticker.download

import com.velbeno.gifshow.whatsappsticker.sticker.StickerImages

abstract class RepositoryBase {
    /**
     * StickerImages is an object, so every subclass instance shares the same one.
     */
    val stickerStore = StickerImages
}
