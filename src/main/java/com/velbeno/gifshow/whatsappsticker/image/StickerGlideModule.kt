/*
 * Sets up the single app-level Glide instance. Every request defaults to ARGB_8888 decoding with
 * hardware bitmaps disabled, and the disk cache is kept in the app's image cache directory.
 */
package com.velbeno.gifshow.whatsappsticker.image

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.velbeno.gifshow.whatsappsticker.data.CacheDirs

@GlideModule
class StickerGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Disabling hardware config keeps decoded bitmaps in ordinary memory, so their pixels can
        // be read or drawn on software canvases.
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig())
        builder.setDiskCache(DiskCacheFactory)
    }

    // 不需要manifest parsing
    override fun isManifestParsingEnabled(): Boolean = false

    private object DiskCacheFactory : DiskCache.Factory {
        override fun build(): DiskCache? {
            // Glide calls build to create the cache, so the directory is resolved at that point.
            // The cache uses Glide's default disk cache size limit.
            return DiskLruCacheFactory(CacheDirs.getImageCacheDir().absolutePath, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE.toLong()).build()
        }
    }

    companion object
}
