/*
 * Parses a string as a Long, giving 0 for null, blank or malformed input.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

fun String?.parseLongOrZero() = if (this.isNullOrBlank()) 0L else try {
    this.toLong()
} catch (e: Exception) {
    0L
}
