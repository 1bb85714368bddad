/*
 * Data class carrying a pack id, with value-based equality and copy.
 */
package com.velbeno.gifshow.whatsappsticker.event

data class PackAddedEvent(val pkgID: Long)
