/*
 * Runs as the periodic WorkManager task that StickerUploader.schedule() enqueues. On the first run
 * it replaces the queue with every existing pack id; after that it reads the queue kept by
 * PendingUploads. Each pack is zipped under a fixed per-device name, posted, then removed from the
 * queue. The queue is reloaded before each save so ids added during the run survive.
 */
package com.velbeno.gifshow.whatsappsticker.job

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.crashlytics.android.Crashlytics
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.api.ApiClient
import com.velbeno.gifshow.whatsappsticker.data.CacheDirs
import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.framework.device.DeviceInfo
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Uploads every queued sticker pack. A pack that fails stays queued for the next run; one deleted
 * since it was queued leaves the queue.
 */
class UploadStickerWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        try {
            StickerAnalytics.logUploadStickers()
            // On the first run every existing pack is queued for upload
            val packs = if (StickerPrefs.isFirstUpload) StickerPack.findAll().map { it.packageId }.also {
                PendingUploads.STORE.savePackIds(it)
                StickerPrefs.isFirstUpload = false
            } else PendingUploads.STORE.loadPackIds()
            // Iterates the list read before the loop, so ids queued during the run wait for the
            // next run.
            for (packageId in packs) {
                try {
                    val pack = StickerPack.findByPackageId(packageId)
                    if (pack == null) {
                        // A pack deleted since it was queued leaves the queue.
                        PendingUploads.STORE.savePackIds(PendingUploads.STORE.loadPackIds() - packageId)
                        throw Exception("pack not exist")
                    }
                    // Only packs with at least three stickers are uploaded
                    if (pack.getLocalImgs().size >= 3) {

                        val uploadDir = CacheDirs.getUploadDir()
                        ZipUtils.ensureDir(uploadDir)
                        val deviceId = DeviceInfo.getDeviceId()
                        // Unlike uploadPack the name has no timestamp, e.g. device abc, pack 42
                        // gives abc_42.zip, so a zip left by an earlier run has this name and is
                        // deleted first.
                        val fn = "${deviceId}_${packageId}.zip"
                        val packFile = File(uploadDir, fn)
                        if (packFile.exists()) {
                            ZipUtils.deleteRecursive(packFile)
                        }
                        StickerManager.exportPack(packageId, uploadDir.absolutePath, fn)

                        val reqBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), packFile)
                        val filePart = MultipartBody.Part.createFormData("package", packFile.name, reqBody)

                        ApiClient.getAppService().createUserPackage(filePart).execute()
                        // Reached only when the post returns without throwing; otherwise the zip
                        // stays until a later run's exists check removes it.
                        ZipUtils.deleteRecursive(packFile)

                    }
                    val packIds = PendingUploads.STORE.loadPackIds()
                    packIds.remove(packageId)
                    PendingUploads.STORE.savePackIds(packIds)
                } catch (th: Exception) {
                    Crashlytics.logException(th)
                }

            }

            // Success is returned even when packs failed, since those errors are caught inside the
            // loop; only errors outside it lead to failure.
            return Result.success()
        } catch (error: Exception) {
        }
        return Result.failure()
    }

}
