/*
 * Formats a timestamp as a time of day when it falls on today, and as a date otherwise.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object TimeFormatter {

    fun formatTime(time: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS): String {
        // Zero is treated as no time and gives an empty string.
        if (time == 0L) return ""

        // Other units are converted to milliseconds, e.g. 90 SECONDS becomes 90000.
        val originTimeInMillis = if (timeUnit == TimeUnit.MILLISECONDS)
            time else TimeUnit.MILLISECONDS.convert(time, timeUnit)

        val originTime = Date(originTimeInMillis)
        val currentTime = Date(System.currentTimeMillis())
        // Days are compared by their yyyyMMdd text in the default time zone.
        val dayFormatter = SimpleDateFormat("yyyyMMdd")

        // The hh pattern uses a 12-hour clock, so 14:05 prints as 02:05.
        return if (dayFormatter.format(originTime) == dayFormatter.format(currentTime)) {
            // Same day, timeFormat is hh:mm
            SimpleDateFormat("hh:mm").format(originTime)
        } else {
            // day not same , DateFormat is "dd/MM/yyyy"
            SimpleDateFormat("dd/MM/yyyy").format(originTime)
        }
    }
}
