/*
 * Checks URLs before the app acts on them: one routes a non-empty URL through the in-app router,
 * the other accepts only three schemes.
 */
package com.velbeno.gifshow.whatsappsticker.framework

import android.content.Context
import android.net.Uri

object UrlUtils {
    @JvmStatic
    fun canHandleUrl(context: Context, url: String?): Boolean {
        // Null and empty URLs are rejected here and never reach the router.
        if (url.isNullOrEmpty()) {
            return false
        }
        // The router's own result is returned, so false means it did not open the URL.
        return com.smilehacker.router.Router.open(context, url)
    }


    @JvmStatic
    fun isSupportedUri(url: String): Boolean {
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return false
        }
        val schemes = listOf("http", "https", "ksticker")
        // The scheme must match a listed one exactly; a string with no scheme gives a null scheme
        // and returns false.
        return schemes.contains(uri?.scheme)
    }
}
