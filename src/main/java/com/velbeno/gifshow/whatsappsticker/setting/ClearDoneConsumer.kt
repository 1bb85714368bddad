/*
 * Shows the cleared state when the clear task emits, whatever value arrives.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import io.reactivex.functions.Consumer

internal class ClearDoneConsumer(private val activity: SettingActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.showCacheCleared()
    }
}
