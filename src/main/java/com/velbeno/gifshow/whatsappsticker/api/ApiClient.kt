/*
 * Builds the app's single Retrofit-backed API service and the HTTP clients it uses. On first
 * access the init block creates a 20-second-timeout client with an on-disk response cache and a
 * header interceptor, then builds Retrofit on top of it and creates the AppService proxy that
 * getAppService returns. A separate download client with 10-second timeouts and no cache or
 * interceptor is built only when downloadClient is first read.
 */
package com.velbeno.gifshow.whatsappsticker.api

import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.network.AppConfig
import com.velbeno.gifshow.whatsappsticker.framework.network.AppVersionProvider
import com.velbeno.gifshow.whatsappsticker.framework.network.ResponseConverterFactory
import com.velbeno.gifshow.whatsappsticker.framework.network.interceptor.HeaderInterceptor
import com.velbeno.gifshow.whatsappsticker.framework.device.GsonProvider
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Lazy, so it is built on first use and does not depend on the init block below.
     */
    val downloadClient: OkHttpClient by lazy { createTimeoutClient() }
    private val appService: AppService
    private val retrofit: Retrofit
    private val httpClient: OkHttpClient

    @JvmStatic
    fun getAppService(): AppService = appService

    @JvmStatic
    fun createTimeoutClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .writeTimeout(10000L, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Runs when the object is first touched, so AppHolder.app must already be set by then.
     */
    init {
        val app = AppHolder.app
        val config = AppConfig()
        val cacheFile = File(app.cacheDir, "okhttpcache")

        // The cache lives in the app cache directory, and its size in bytes comes from
        // AppConfig.maxFileSize.
        val cache = Cache(cacheFile, config.maxFileSize)
        val clientBuilder = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).cache(cache)
        // The version string this provider returns is fixed here rather than read from the build.
        val versionProvider = object : AppVersionProvider() {

            override fun getAppVersion(): String {
                return "1.5.3"
            }
        }
        // The interceptor is added to every request made through the main client, including all
        // AppService calls.
        httpClient = clientBuilder.addInterceptor(HeaderInterceptor(versionProvider)).build()


        // Retrofit asks converter factories in the order they were added, so
        // ResponseConverterFactory sees each type first and Gson handles any type it does not
        // claim.
        retrofit = Retrofit.Builder().addConverterFactory(ResponseConverterFactory(GsonProvider.getGson()))
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("sticker.api.base", "https://www.app-backend.example/sticker/"))
                .client(httpClient)
                .build()

        // Relative endpoint paths in AppService resolve against the base URL, which a system
        // property can override.
        appService = retrofit.create(AppService::class.java)
    }
}
