/*
 * Schedules the hourly background upload of queued sticker packs and offers a one-off upload of a
 * single pack. schedule() enqueues UploadStickerWorker as unique periodic work that runs only on
 * an unmetered network with battery not low, and on API 23 and up only while the device is idle.
 * uploadPack() zips the pack into the upload cache directory, posts it as multipart form data and
 * deletes the zip, all on the io scheduler, with its outcome discarded.
 */
package com.velbeno.gifshow.whatsappsticker.job

import android.annotation.SuppressLint
import android.os.Build
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.velbeno.gifshow.whatsappsticker.api.ApiClient
import com.velbeno.gifshow.whatsappsticker.data.CacheDirs
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.device.DeviceInfo
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

object StickerUploader {
    fun schedule() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).setRequiresBatteryNotLow(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            constraints.setRequiresDeviceIdle(true)

        // WorkManager treats the one-hour period as a minimum interval, and the constraints can
        // push runs later.
        val taskBuilder = PeriodicWorkRequest.Builder(UploadStickerWorker::class.java, 1, TimeUnit.HOURS)

        val request = taskBuilder.addTag("upload_stickers").setConstraints(constraints.build()).build()
        // Unique work under the tag's name: a later schedule() keeps the one already enqueued.
        WorkManager.getInstance(AppHolder.context).enqueueUniquePeriodicWork("upload_stickers", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    @SuppressLint("CheckResult")
    fun uploadPack(packageId: Long) {
        // fromCallable runs this body only once subscribed below, and turns any thrown exception
        // into an error signal.
        Completable.fromCallable(Callable {
            val pack = StickerPack.findByPackageId(packageId)
            if (pack == null) {
                // This error reaches only the empty error consumer, so a missing pack fails
                // silently.
                throw Exception("pack not exist")
            }
            // Only packs with at least three stickers are uploaded
            if (pack.getLocalImgs().size >= 3) {

                val uploadDir = CacheDirs.getUploadDir()
                ZipUtils.ensureDir(uploadDir)
                val deviceId = DeviceInfo.getDeviceId()
                // The millisecond timestamp makes each export name distinct, e.g. device abc, pack
                // 42, time t gives abc_42_t.zip, so the exists check only clears a same-name
                // leftover.
                val fn = "${deviceId}_${packageId}_${System.currentTimeMillis()}.zip"
                val packFile = File(uploadDir, fn)
                if (packFile.exists()) {
                    ZipUtils.deleteRecursive(packFile)
                }
                // exportPack is given the same directory and name that packFile points to, and the
                // request body reads that file.
                StickerManager.exportPack(packageId, uploadDir.absolutePath, fn)

                val reqBody = RequestBody.create(MediaType.parse("multipart/form-data"), packFile)
                val filePart = MultipartBody.Part.createFormData("package", packFile.name, reqBody)

                // Sends the pack id, name and tags along with the zip, which is deleted whether or
                // not the upload succeeds.
                try {
                    ApiClient.getAppService().uploadUserPackage(pack.packageId, pack.name, pack.tags ?: "", filePart).execute()
                } finally {
                    ZipUtils.deleteRecursive(packFile)
                }

            }
            // Packs with fewer than three stickers reach here without exporting or posting
            // anything.
            Unit
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                }, Consumer<Throwable> {
            })
    }
}
