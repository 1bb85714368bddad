package com.velbeno.gifshow.whatsappsticker.framework

import android.app.Application
import com.velbeno.gifshow.whatsappsticker.framework.lifecycle.ActivityTracker

/**
 * The manifest's Application: it sets AppHolder and starts what the rest of the app expects to be
 * running.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        AppHolder.app = this
        ActivityTracker.getInstance().init(this)
    }

    companion object {
        @JvmStatic
        lateinit var INSTANCE: App
    }
}
