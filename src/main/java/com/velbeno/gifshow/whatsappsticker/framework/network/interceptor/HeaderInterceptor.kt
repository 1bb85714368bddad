/*
 * Adds a fixed set of client headers to each outgoing OkHttp request, then forwards the rebuilt
 * request down the chain. The headers are the app name, the version from AppVersionProvider, the
 * network type, the OS release, the device id, the locale and a screen-density bucket.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network.interceptor

import android.os.Build
import com.velbeno.gifshow.whatsappsticker.framework.App
import com.velbeno.gifshow.whatsappsticker.framework.device.ConnectionUtils
import com.velbeno.gifshow.whatsappsticker.framework.device.DeviceInfo
import com.velbeno.gifshow.whatsappsticker.framework.network.AppVersionProvider
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder

class HeaderInterceptor(private val versionProvider: AppVersionProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // header() replaces any earlier value with the same name rather than adding a second one.
        requestBuilder.header("app-name", "Sticker")
        requestBuilder.header("app-version", versionProvider.getAppVersion())
        requestBuilder.header("network", ConnectionUtils.getNetWorkTypeName(App.INSTANCE))


        // URL-encoding keeps the release string to URL-safe characters before it becomes a header
        // value.
        requestBuilder.header("os-version", URLEncoder.encode(Build.VERSION.RELEASE))
        requestBuilder.header("device-id",  DeviceInfo.getDeviceId())
        requestBuilder.header("lang",  DeviceInfo.getLocale())


        val screenDensity = App.INSTANCE.resources.displayMetrics.density
        // Boundaries: 1.0 gives mdpi, 1.5 gives hdpi, 2.0 gives xhdpi, 2.5 and 3.0 give xxhdpi,
        // and 3.5 gives xxxhdpi.
        val density =  when {
            screenDensity <= 1.0f -> "mdpi"
            screenDensity < 2.0f -> "hdpi"
            screenDensity < 2.5 -> "xhdpi"
            screenDensity <= 3.0f -> "xxhdpi"
            else -> "xxxhdpi"
        }
        requestBuilder.header("density", density)

        return chain.proceed(requestBuilder.build())
    }
}
