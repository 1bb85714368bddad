/*
 * Disables the clear-cache row; SettingActivity uses it for errors from the size lookup.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import io.reactivex.functions.Consumer

internal class ClearErrorConsumer(private val activity: SettingActivity) : Consumer<Any?> {
    override fun accept(t: Any?) {
        activity.clearCacheItem.isEnabled = false
    }
}
