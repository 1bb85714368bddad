/*
 * Reads and writes one typed SharedPreferences value under a fixed key, picking the typed getter
 * or putter from the runtime class of the default or the given value. Subclasses supply the
 * preferences; when they return null, get falls back to the default and set writes nothing.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * A Preference with a basic implementation.
 */
abstract class PrefField<T : Any>(private val key: String, private val defaultValue: T) {
    /**
     * The Shared Preference.
     */
    abstract fun getPreferences(): SharedPreferences?

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        return getPreferences()?.run {
            // Dispatch is on defaultValue, so T must be Long, String, Int, Boolean or Float for
            // get to succeed.
            when (defaultValue) {
                is Long -> getLong(key, defaultValue)
                is String -> getString(key, defaultValue)
                is Int -> getInt(key, defaultValue)
                is Boolean -> getBoolean(key, defaultValue)
                is Float -> getFloat(key, defaultValue)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        } as T? ?: defaultValue
    }

    @SuppressLint("CommitPrefEdits")
    fun set(value: T?) {
        getPreferences()?.edit()?.run {
            // Dispatch is on the value passed, and apply saves asynchronously without reporting
            // failure.
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }?.apply()
    }
}
