package com.velbeno.gifshow.whatsappsticker.sticker

/**
 * Each holder refers to the StickerImages object, visible only within the module.
 */
class StickerRepositoryHolder {
    internal val stickerImages = StickerImages
}
