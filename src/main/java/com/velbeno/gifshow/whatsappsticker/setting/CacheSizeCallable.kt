/*
 * Measures the total cache size as a Callable so Observable.fromCallable in SettingActivity can
 * wrap it. The value comes from CacheSizeCalculator.getTotalCacheSize.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import com.velbeno.gifshow.whatsappsticker.storage.cache.CacheSizeCalculator
import java.util.concurrent.Callable

internal class CacheSizeCallable(private val activity: SettingActivity) : Callable<Long> {
    override fun call(): Long {
        activity.cacheSizeCalculator
        return CacheSizeCalculator.getTotalCacheSize()
    }
}
