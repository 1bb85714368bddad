/*
 * Shows the measured cache size on the clear-cache row. A positive size shows the formatted amount
 * and enables the row. Zero or a negative size switches the row to its cleared state, which hides
 * the text again.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import android.view.View
import com.velbeno.gifshow.whatsappsticker.framework.device.SizeFormatter
import io.reactivex.functions.Consumer

internal class CacheSizeConsumer(private val activity: SettingActivity) : Consumer<Long> {
    override fun accept(size: Long) {
        activity.clearCacheItem.endText.visibility = View.VISIBLE
        if (size > 0) {
            activity.clearCacheItem.endText.text = SizeFormatter.formatSize(size)
            activity.clearCacheItem.isEnabled = true
        } else {
            activity.showCacheCleared()
        }
    }
}
