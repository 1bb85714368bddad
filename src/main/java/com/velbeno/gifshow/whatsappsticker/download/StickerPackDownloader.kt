/*
 * Turns a list of image URLs into a local sticker pack. createStickerPack prepares the pack's
 * folder, makes one StickerFetchTask per URL, merges their results and, once all finish, builds
 * the StickerPack from the saved paths. Each task loads a bitmap through Glide, scales and saves
 * it as WebP into the shared folder, and reports a path-and-success pair instead of throwing. The
 * tasks share only that folder, and each writes its own file_<index> name, so parallel tasks do
 * not overwrite each other.
 */
package com.velbeno.gifshow.whatsappsticker.download

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import com.velbeno.gifshow.whatsappsticker.sticker.StickerImages
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * Downloads the given URLs into a fresh folder named after the pack and builds a local, disabled
 * StickerPack from the images that saved.
 */
class StickerPackDownloader : RepositoryBase() {
    private val stickerBuilder = StickerImages

    fun createStickerPack(packName: String, urls: List<String>): Single<StickerPack> {
        // For example, a pack named "cats" is stored in user_cats under the app's external
        // "Stickers" files directory.
        val packDirName = "user_$packName"
        // The folder is wiped first so files from an earlier pack with the same name never end up
        // in this one.
        val dir = File(AppHolder.context.getExternalFilesDir("Stickers"), packDirName)
        if (dir.exists()) {
            ZipUtils.deleteRecursive(dir)
        }
        dir.mkdirs()

        // fromCallable is lazy, so no download starts until the Single returned below is
        // subscribed.
        val images = ArrayList<Single<Pair<String, Boolean>>>()
        urls.forEachIndexed { i, url ->
            images.add(Single.fromCallable(StickerFetchTask(url, i, this, dir, images))
                    .subscribeOn(Schedulers.io()))
        }

        // merge runs the fetches concurrently, so the list from toList is in completion order, not
        // URL order; failed fetches arrive as ("", false) and are dropped by the filter.
        return Single.merge(images)
                .subscribeOn(Schedulers.io())
                .toList()
                .map<StickerPack> { results ->
                    // Keep only the stickers that were saved successfully
                    val localImgs = results.filter { it.second }.map { it.first }
                    val pack = StickerPack()
                    pack.name = packName
                    pack.packageId = System.currentTimeMillis()
                    pack.onlineId = System.currentTimeMillis()
                    pack.isRemote = false
                    pack.setLocalImgs(localImgs)
                    // The cover is resized to 96 from the first saved sticker in completion order
                    // and written to the same folder; if no sticker saved, localImgs is empty,
                    // localImgs[0] throws, and the returned Single emits that error.
                    pack.contentUrl = StickerImages.resizeToWebp(localImgs[0], 96, dir.absolutePath)

                    pack.isEnabled = false
                    pack.updateSize()
                    pack
                }
    }

    private class StickerFetchTask(private val url: String, private val index: Int, private val downloader: StickerPackDownloader, private val dir: File, private val images: ArrayList<Single<Pair<String, Boolean>>>) : Callable<Pair<String, Boolean>> {

        @Throws(Exception::class)
        override fun call(): Pair<String, Boolean> {
            return fetchSticker()
        }

        /**
         * submit().get() blocks until Glide finishes, which is why the callable runs on the io
         * scheduler; any Throwable from loading or saving becomes ("", false), so one bad URL
         * never fails the merged Single.
         */
        private fun fetchSticker(): Pair<String, Boolean> {
            return try {
                val bitmap = Glide.with(AppHolder.context)
                        .asBitmap()
                        .load(url)
                        .submit()
                        .get()
                val name = "file_$index"

                // Passes 512 and 102400L as scaleAndSave's size arguments; a null path is counted
                // as a failed sticker.
                val path = StickerImages.scaleAndSave(name, bitmap, 512, dir.absolutePath, 102400L, Bitmap.CompressFormat.WEBP)
                if (path == null) {
                    "" to false
                } else {
                    path to true
                }
            } catch (e: Throwable) {
                "" to false
            }
        }
    }
}
