/*
 * Abstract source of the version string sent as the app-version header.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network

abstract class AppVersionProvider {
    abstract fun getAppVersion(): String
}
