package com.velbeno.gifshow.whatsappsticker.sticker

/**
 * Concrete provider whose fetcher is a new StickerRepository.
 */
class StickerContentProvider : StickerProvider() {
    override fun createFetcher(): StickerFetcher {
        return com.velbeno.gifshow.whatsappsticker.repository.StickerRepository()
    }
}
