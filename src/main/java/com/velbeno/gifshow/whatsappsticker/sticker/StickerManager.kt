/*
 * Holds the shared pack name format used when new packs are made, and exports a pack's sticker
 * folder as a zip.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack as StickerPackModel
import com.velbeno.gifshow.whatsappsticker.download.StickerPackDownloader
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import java.io.File

class StickerManager {
    companion object {
        var packNameFormat = "My Sticker %s"

        @JvmStatic
        fun exportPack(packageId: Long, destDir: String, zipName: String) {
            // Throws if no pack has this packageId. Otherwise the folder is the parent of the
            // first local image, or the Mine/<packageId> folder when the pack has no local images.
            val pack = StickerPackModel.FINDER.findByPackageId(packageId)
                    ?: throw Exception("pack not exist")
            // A pack made from a web search keeps its stickers in its own user_ folder, not in Mine.
            val dir = pack.getLocalImgs().firstOrNull()?.let { File(it).parent }
                    ?: StickerImages.getStickerDirectory("Mine", pack.packageId.toString(), false).absolutePath
            ZipUtils.zipFolder(dir, destDir, zipName)
        }
    }

    val packDownloader = StickerPackDownloader()
    val stickerImages = StickerImages
}
