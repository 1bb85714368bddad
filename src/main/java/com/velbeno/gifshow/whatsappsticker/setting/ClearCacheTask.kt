package com.velbeno.gifshow.whatsappsticker.setting

import com.bumptech.glide.Glide
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import com.velbeno.gifshow.whatsappsticker.data.CacheDirs
import java.util.concurrent.Callable

/**
 * The Unit result only signals completion to ClearDoneConsumer.
 */
internal class ClearCacheTask(private val activity: SettingActivity) : Callable<Unit> {
    override fun call() {
        activity.cacheSizeCalculator
        // Glide requires clearDiskCache to run off the main thread.
        Glide.get(AppHolder.context).clearDiskCache()
        ZipUtils.deleteRecursive(CacheDirs.editorCacheDir)
        // The old disk cache is closed and its files deleted before a new one replaces it in the
        // shared field.
        (RxDiskCache.diskCache ?: RxDiskCache.open())?.delete()
        RxDiskCache.diskCache = RxDiskCache.open()
        ZipUtils.deleteRecursive(CacheDirs.uploadDir)
        // Completion is delayed by 1000 ms, so the progress bar stays visible at least that long.
        Thread.sleep(1000L)
    }
}
