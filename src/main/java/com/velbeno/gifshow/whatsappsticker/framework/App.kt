/*
 * Fills the static holders and registers the database before any other code runs, and hands
 * WorkManager a default configuration.
 */
package com.velbeno.gifshow.whatsappsticker.framework

import android.app.Application
import androidx.work.Configuration
import com.raizlabs.android.dbflow.config.FlowManager
import com.velbeno.gifshow.whatsappsticker.framework.lifecycle.ActivityTracker
import com.velbeno.gifshow.whatsappsticker.pack2.StickerAppDatabase

/**
 * The manifest's Application: it sets AppHolder and starts what the rest of the app expects to be
 * running. WorkManager (whose own initializer isn't merged into the manifest) is set up on its
 * first use from the configuration below.
 */
class App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        // StickerConfig and CacheDirs read AppHolder, so it must be set before anything uses them.
        AppHolder.app = this
        ActivityTracker.getInstance().init(this)
        FlowManager.init(this, StickerAppDatabase())
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        // Reading it before onCreate throws UninitializedPropertyAccessException.
        @JvmStatic
        lateinit var INSTANCE: App
    }
}
