package com.velbeno.gifshow.whatsappsticker.framework.url

object ImageUrls {
    // Only images served by the app's backend understand the resize suffix.
    @JvmStatic
    fun appendThumbnailSuffix(url: String): String {
        // For example, "…/a.jpg" becomes "…/a.jpg_resize_w256_h256_q90".
        return if (url.startsWith("http") && url.contains("app-backend.example")) {
            url + "_resize_w256_h256_q90"
        } else url
    }
}
