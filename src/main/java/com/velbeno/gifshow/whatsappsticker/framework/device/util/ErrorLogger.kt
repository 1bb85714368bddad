package com.velbeno.gifshow.whatsappsticker.framework.device.util

import a.b.d.d_2

/**
 * Every throwable passed in is dropped: it is not logged and not rethrown.
 */
object ErrorLogger : d_2<Throwable> {

    override fun a(throwable: Throwable) {
        // Errors are ignored.
    }
}
