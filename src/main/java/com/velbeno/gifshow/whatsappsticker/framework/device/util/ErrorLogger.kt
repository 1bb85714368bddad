/*
 * This is the error consumer that subscribeLogged passes to RxJava subscriptions.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
