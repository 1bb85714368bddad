/*
 * Accepts any value and does nothing with it.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Any> {
    override fun accept(t: Any) {}
}
