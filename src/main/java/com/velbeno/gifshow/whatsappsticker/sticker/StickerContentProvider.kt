/*
 * Concrete provider that supplies the repository-package StickerRepository as its data source.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

class StickerContentProvider : StickerProvider() {
    override fun createFetcher(): StickerRepository {
        return com.velbeno.gifshow.whatsappsticker.repository.StickerRepository()
    }
}
