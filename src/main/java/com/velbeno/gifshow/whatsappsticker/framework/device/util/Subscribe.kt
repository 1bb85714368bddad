package com.velbeno.gifshow.whatsappsticker.framework.device.util

import a.b.b.b_2
import a.b.d.d_2
import a.b.j

/**
 * Errors go to ErrorLogger, which discards them.
 */
fun <T> j<T>.subscribeLogged(onSuccess: d_2<T>): b_2 = a(onSuccess, ErrorLogger)
