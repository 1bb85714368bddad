/*
 * Holds one lazily created Firebase Analytics instance for the app, built from AppHolder.app on
 * first request.
 */
package com.velbeno.gifshow.whatsappsticker.framework.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder

object Analytics {
    private val lazyFirebaseAnalytics = lazy {
        FirebaseAnalytics.getInstance(AppHolder.app)
    }

    @JvmStatic
    fun getFirebaseAnalytics(): FirebaseAnalytics {
        return lazyFirebaseAnalytics.value
    }
}
