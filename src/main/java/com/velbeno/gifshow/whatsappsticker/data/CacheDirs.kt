/*
 * Maps each cache to a folder: two under the app's cache directory and one taken from
 * ImageEditorActivity.
 */
package com.velbeno.gifshow.whatsappsticker.data

import com.velbeno.gifshow.imageeditor.ImageEditorActivity
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import java.io.File

/**
 * The app's cache folders; the settings screen clears them.
 */
object CacheDirs {
    /**
     * Glide's disk cache.
     */
    fun getImageCacheDir(): File = File(AppHolder.context.cacheDir, "images")

    /**
     * The image editor's cache folder.
     */
    val editorCacheDir: File
        get() = ImageEditorActivity.editorCacheDir

    /**
     * Where pack zips wait for their upload.
     */
    fun getUploadDir(): File = File(AppHolder.context.cacheDir, "upload")

    /**
     * Renamed for Java, where this getter would clash with getUploadDir(). Both return the same
     * folder.
     */
    @get:JvmName("uploadDirFile")
    val uploadDir: File
        get() = getUploadDir()
}
