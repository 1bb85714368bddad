/*
 * Formats a byte count in 1024-based units with at most one decimal place.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import java.text.DecimalFormat

/**
 * Formats raw byte size onto readable format.
 */
object SizeFormatter {

    fun formatSize(size: Long): String {
        if (size <= 0)
            return "0"

        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Index of the largest fitting unit: 1536 gives about 1.06, so 1, printed as 1.5 KB.
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()

        return DecimalFormat("#,##0.#")
            .format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }
}
