package com.velbeno.gifshow.whatsappsticker.framework.device

import com.velbeno.gifshow.whatsappsticker.framework.AppHolder

/**
 * Provides function to access static resources.
 */
class AppResources {
    /**
     * Allows to access static resources.
     */
    companion object Lookup {
        fun getString(resId: Int): String {
            AppHolder.app?.let {
                return it.resources.getString(resId)
            }

            // Returns an empty string when no app is set.
            return ""
        }
    }
}
