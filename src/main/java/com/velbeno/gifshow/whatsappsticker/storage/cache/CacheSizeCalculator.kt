/*
 * Adds up file sizes under four cache folders by walking each tree.
 */
package com.velbeno.gifshow.whatsappsticker.storage.cache

import com.velbeno.gifshow.whatsappsticker.data.CacheDirs
import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache
import java.io.File

/**
 * Measures the caches that the settings screen clears (see setting.ClearCacheTask).
 */
class CacheSizeCalculator {
    companion object {
        /**
         * Bytes in Glide's disk cache, the editor's cache, the response disk cache and the upload
         * folder; a missing folder counts 0.
         */
        @JvmStatic
        fun getTotalCacheSize(): Long = listOf(
                CacheDirs.getImageCacheDir(),
                CacheDirs.editorCacheDir,
                RxDiskCache.getDiskCacheDir(),
                CacheDirs.uploadDir
        ).sumOf { sizeOf(it) }

        private fun sizeOf(file: File): Long = when {
            // Only files add bytes: a folder with 100 and 250 byte files plus a subfolder holding
            // one 50 byte file sums to 400. A folder that can't be listed counts 0, and a missing
            // path reports length 0.
            file.isDirectory -> file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
            else -> file.length()
        }
    }
}
