package com.velbeno.gifshow.whatsappsticker.sticker

/**
 * Each holder owns its own StickerImages instance, visible only within the module.
 */
class StickerRepositoryHolder {
    internal val repository = StickerImages()
}
