/*
 * Holds two lazily computed strings derived from the running Application.
 */
package com.velbeno.gifshow.whatsappsticker

import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder

/**
 * What every pack tells WhatsApp about its maker: the publisher (the app's name) and the app's
 * Play Store page. Read on first use, which needs AppHolder set.
 */
object StickerConfig {
    /**
     * Both are Lazy objects: callers read value, and the first read fixes the result for the rest
     * of the process.
     */
    val defaultPublisher = lazy { AppHolder.context.getString(R.string.app_name) }

    val googlePlayLink = lazy {
        "https://play.google.com/store/apps/details?id=${AppHolder.context.packageName}"
    }
}
