/*
 * On each emission, stores the fixed index as the last user pack id and ignores the emitted value.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs
import io.reactivex.functions.Consumer

class SuccessIndexConsumer<T>(private val index: Int)
    : Consumer<T> {
    override fun accept(t: T) {
        AppPrefs.setLastUserPackId(index)
    }
}
