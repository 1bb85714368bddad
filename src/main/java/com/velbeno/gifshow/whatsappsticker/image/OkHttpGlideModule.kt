/*
 * Registers OkHttp as the network stack for Glide's URL loads, as a library module that is merged
 * into the app's generated Glide setup.
 */
package com.velbeno.gifshow.whatsappsticker.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import java.io.InputStream

@GlideModule
class OkHttpGlideModule : LibraryGlideModule() {
    /**
     * replace drops the default GlideUrl-to-InputStream loaders and uses only this factory.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // GlideUrl loads go through OkHttp
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
    }
}
