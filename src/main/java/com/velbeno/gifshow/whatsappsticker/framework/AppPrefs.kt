/*
 * Gives typed access to values stored in one private SharedPreferences file named common. Each
 * PrefValue is a PrefField whose storage is that shared file, so every key here reads and writes
 * the same preferences. The file is opened lazily on first use, which needs AppHolder.app to be
 * set by then.
 */
package com.velbeno.gifshow.whatsappsticker.framework

import android.content.Context
import android.content.SharedPreferences
import com.velbeno.gifshow.whatsappsticker.framework.device.PrefField

object AppPrefs {
    val deviceIdPref: PrefValue<String> = PrefValue("device_id", "")
    private val lastUserPackIdPref: PrefValue<Int> = PrefValue("lastUserPackID", 0)
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still open the file only
     * once.
     */
    private val lazyPreferences = lazy {
        AppHolder.app.getSharedPreferences("common", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getPreferences(): SharedPreferences {
        return lazyPreferences.value
    }

    @JvmStatic
    fun getLastUserPackId(): Int {
        return lastUserPackIdPref.get()
    }

    @JvmStatic
    fun setLastUserPackId(id: Int) {
        lastUserPackIdPref.set(id)
    }

    /**
     * Only supplies the storage: key handling, defaults and reads and writes come from PrefField.
     */
    class PrefValue<T : Any> : PrefField<T> {
        override fun getPreferences(): SharedPreferences {
            return AppPrefs.getPreferences()
        }

        constructor(key: String, defaultValue: T) : super(key, defaultValue)
    }
}
