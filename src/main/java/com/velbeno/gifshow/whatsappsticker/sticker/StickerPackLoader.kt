/*
 * Downloads a remote pack's zip, unpacks its webp stickers into app storage, picks or makes a
 * cover, records the local paths on the pack and saves it, then logs timings. downloadPack keeps
 * one cached Completable per pack rowId in tasks, so repeated calls while a download is pending
 * share one run and its result. The entry is removed on completion or error, so a later call
 * starts afresh. isDownloading reads the same map.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.api.ApiClient
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import okio.Okio
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object StickerPackLoader {

    private val repositoryHolder = StickerRepositoryHolder()

    /**
     * Keyed by rowId; an entry exists from the first downloadPack call until that task ends, even
     * before anyone subscribes.
     */
    private val tasks = ConcurrentHashMap<Long, Completable>()

    fun downloadPack(stickerPack: StickerPack): Completable {
        var task = tasks[stickerPack.rowId]
        if (task == null) {
            // Nothing runs until subscription; cache() then runs the action once on the io
            // scheduler and replays its outcome to every subscriber.
            val newTask: Completable = Completable.fromAction {
                val startTime = System.currentTimeMillis()
                val remoteSource = stickerPack.contentUrl
                // A null or empty contentUrl throws IllegalArgumentException, which reaches
                // subscribers as onError.
                require(!remoteSource.isNullOrEmpty()) { "remoteSource should not be null" }
                val packageId = stickerPack.packageId
                var dest = File(AppHolder.context.getExternalFilesDir("Stickers"), "remote")
                ZipUtils.ensureDir(dest)
                dest = File(dest, packageId.toString())
                // Each download starts in an emptied Stickers/remote/<packageId> folder,
                // discarding files from any earlier download.
                if (dest.exists()) {
                    ZipUtils.deleteRecursive(dest)
                }
                ZipUtils.ensureDir(dest)
                val dir = File(dest, "cache")
                ZipUtils.ensureDir(dir)
                //download zip file
                val stickerZip = File(dir, "sticker.zip")
                val url = stickerPack.contentUrl!!
                val downloadResponse = FirebasePerfOkHttpClient.execute(
                    ApiClient.downloadClient.newCall(Request.Builder().url(url).build())
                )
                downloadResponse.use { resp ->
                    if (resp.isSuccessful) {
                        // Only a successful response with a body writes the zip, and the sink is
                        // closed even if writing fails.
                        if (resp.body() != null) {
                            val sink = Okio.buffer(Okio.sink(stickerZip))
                            try {
                                sink.writeAll(resp.body()!!.source())
                                sink.flush()
                            } finally {
                                sink.close()
                            }
                            resp.body()!!.source().close()
                        }
                    }
                }
                val downLoadMillis = System.currentTimeMillis() - startTime

                //unzip
                val zipDir = File(dest, "imgs")
                ZipUtils.ensureDir(zipDir)
                ZipUtils.unzip(stickerZip, zipDir.absolutePath)

                // Keeps only files whose extension is exactly webp, so a cover.webp in the archive
                // is also among the stickers.
                val files = zipDir.listFiles()!!.let {
                    when (it.size) {
                        0 -> emptyList()
                        1 -> listOf(it[0])
                        else -> it.toList()
                    }
                }.filter { it.isFile && it.name.substringAfterLast('.', "") == "webp" }

                val coverFile = File(zipDir, "cover.webp")
                // Prefers the archive's cover.webp; otherwise it makes a 96 x 96 PNG from the
                // first webp in imgs, which throws if the list is empty.
                val coverPath = if (coverFile.exists() && coverFile.isFile) {
                    coverFile.absolutePath
                } else {
                    StickerImages.resizeToPng(files[0].absolutePath, zipDir.absolutePath)
                }

                stickerPack.contentUrl = coverPath
                stickerPack.setLocalImgs(files.map { it.absolutePath })
                stickerPack.enabled = false
                stickerPack.save()

                // Covers unzip, filtering, cover work and save. For example, a download that
                // finishes at 1200 ms followed by a save at 1500 ms gives 300.
                val unzipMillis =
                    System.currentTimeMillis() - startTime - downLoadMillis

                // Only the cache folder holding the zip is removed; the imgs folder with the
                // stickers stays.
                ZipUtils.deleteRecursive(dir)

                val totalMillis = System.currentTimeMillis() - startTime

                StickerAnalytics.logDownloadSticker(
                    packId = packageId,
                    url = url,
                    downloadCost = downLoadMillis,
                    resizeCost = unzipMillis,
                    totalCost = totalMillis
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    tasks.remove(stickerPack.rowId)
                }.doOnError {
                    tasks.remove(stickerPack.rowId)
                }.cache()
            task = newTask
            tasks[stickerPack.rowId] = newTask
        }
        return task
    }

    fun isDownloading(stickerPack: StickerPack): Boolean {
        return tasks.containsKey(stickerPack.rowId)
    }

}
