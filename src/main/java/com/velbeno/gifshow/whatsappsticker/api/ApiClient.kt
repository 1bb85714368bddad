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
     * Built on first access. It has no disk cache and no header interceptor, and uses 10 s
     * timeouts, unlike httpClient.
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
     * Runs on the first use of ApiClient, so AppHolder.app must already be set by then.
     */
    init {
        val app = AppHolder.app
        val config = AppConfig()
        val cacheFile = File(app.cacheDir, "okhttpcache")

        // The response disk cache lives under the app cache dir and is capped at
        // config.maxFileSize bytes.
        val cache = Cache(cacheFile, config.maxFileSize)
        val seconds = TimeUnit.SECONDS
        val connectBuilder = OkHttpClient.Builder().connectTimeout(20, seconds)
        val readBuilder = connectBuilder.readTimeout(20, seconds)
        val clientBuilder = readBuilder.writeTimeout(20, seconds).cache(cache)
        val versionProvider = object : AppVersionProvider() {

            override fun getAppVersion(): String {
                // HeaderInterceptor always gets this fixed string, not the installed package's
                // version.
                return "1.5.3"
            }
        }
        val interceptedBuilder = clientBuilder.addInterceptor(HeaderInterceptor(versionProvider))
        httpClient = interceptedBuilder.build()


        // Retrofit asks converter factories in the order they were added, so
        // ResponseConverterFactory gets first pick before plain Gson.
        val responseBuilder = Retrofit.Builder().addConverterFactory(ResponseConverterFactory(GsonProvider.getGson()))
        val gsonFactory = GsonConverterFactory.create(GsonProvider.getGson())
        val converterBuilder = responseBuilder.addConverterFactory(gsonFactory)
        val adapterBuilder = converterBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        // The trailing slash matters: relative AppService paths resolve under sticker/.
        val urlBuilder = adapterBuilder.baseUrl(System.getProperty("sticker.api.base", "https://www.app-backend.example/sticker/"))
        val retrofitBuilder = urlBuilder.client(httpClient)
        retrofit = retrofitBuilder.build()

        appService = retrofit.create(AppService::class.java)
    }
}
