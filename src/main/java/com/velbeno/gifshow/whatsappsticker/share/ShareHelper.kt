/*
 * Starts share intents for text and for an app invitation. shareText sends plain text with
 * ACTION_SEND, optionally limited to a single target package, and shareApp adds the localized
 * invitation and link, then logs the share.
 */
package com.velbeno.gifshow.whatsappsticker.share

import android.content.Context
import android.content.Intent
import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.sticker.StickerSettings

class ShareHelper {
    companion object {
        @JvmStatic
        fun shareText(context: Context, text: String) {
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            shareIntent.setType("text/plain")
            // When this setting is on, only that one package can receive the intent, so no other
            // app is offered.
            if (StickerSettings.isWhatsappOnly()) {
                shareIntent.setPackage("com.whatsapp")
            }
            // The intent goes to startActivity without a chooser; if no activity can take it, the
            // exception is caught and the call returns quietly.
            try {
                context.startActivity(shareIntent)
            } catch (e: Exception) {
            }

        }

        @JvmStatic
        fun shareApp(context: Context) {
            // The link follows the localized text after a single space.
            shareText(context, "${context.getString(R.string.share_pkg_content)} http://www.app-backend.example/sticker/share")
            // This runs even if shareText caught an exception, so it counts attempts rather than
            // completed shares.
            StickerAnalytics.logShareApp()
        }
    }
}
