/*
 * Provides device details: a stable device identifier, the default locale tag, and whether a
 * package is enabled. getDeviceId reads the identifier cached in AppPrefs and builds one only when
 * that value is null or empty. Each candidate is hashed with Md5Hasher, and the first non-empty
 * hash is saved so later calls return the same value.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.provider.Settings
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.UUID

object DeviceInfo {

    /**
     * Candidates are produced lazily, so the Android ID and UUID are only fetched when earlier
     * sources give null or an empty hash.
     */
    fun getDeviceId(): String {
        var id = AppPrefs.deviceIdPref.get()
        if (id.isNullOrEmpty()) {
            // First non-empty hash of MAC address, Android ID or a random UUID, in that order
            id = sequenceOf(::getMacAddress, ::getAndroidId, ::generateUuid)
                .mapNotNull { it() }
                .map(Md5Hasher::hash)
                .firstOrNull { !it.isNullOrEmpty() }
                ?.also { AppPrefs.deviceIdPref.set(it) }
                ?: return id!!
        }
        return id
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    fun getAndroidId(): String? = try {
        Settings.Secure.getString(AppHolder.app.contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Throwable) {
        null
    }

    /**
     * Formats the wlan0 hardware address as colon-separated hex pairs, e.g. bytes 0x0A and -1 give
     * "0A:FF". It returns null when there is no such interface or a lookup throws.
     */
    fun getMacAddress(): String? = try {
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .find { it.name?.equals("wlan0", ignoreCase = true) == true }
            ?.hardwareAddress
            ?.fold(StringBuilder()) { builder, byte -> builder.append("%02X:".format(byte)) }
            ?.apply { if (isNotEmpty()) deleteCharAt(length - 1) }
            ?.toString()
    } catch (e: Throwable) {
        null
    }

    /**
     * Gives language and country joined by a dash, e.g. "en-US"; an empty country gives "en-".
     */
    fun getLocale(): String {
        val locale = Locale.getDefault()
        return "${locale.language}-${locale.country}"
    }

    /**
     * A package that is not installed counts as disabled.
     */
    fun isAppEnabled(packageName: String): Boolean = try {
        val info: ApplicationInfo? = AppHolder.app.packageManager.getApplicationInfo(packageName, 0)
        info?.enabled ?: false
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
