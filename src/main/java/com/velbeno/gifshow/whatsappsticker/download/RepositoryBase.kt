package com.velbeno.gifshow.whatsappsticker.download

import com.velbeno.gifshow.whatsappsticker.sticker.StickerImages

abstract class RepositoryBase {
    /**
     * Each subclass instance builds its own StickerImages when it is constructed.
     */
    val stickerStore = StickerImages()
}
