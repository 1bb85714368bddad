package com.velbeno.gifshow.whatsappsticker.framework.device

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object TimeFormatter {

    fun formatTime(timeInMillis: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS): String {
        // Zero means no time and formats as an empty string.
        if (timeInMillis == 0L) return ""

        // Other units are converted first, for example 90 SECONDS becomes 90000 ms.
        val originTimeInMillis = if (timeUnit == TimeUnit.MILLISECONDS)
            timeInMillis else TimeUnit.MILLISECONDS.convert(timeInMillis, timeUnit)

        val currentTimeInMillis = System.currentTimeMillis()
        val originTime = Date(originTimeInMillis)
        val currentTime = Date(currentTimeInMillis)
        // Days are compared as yyyyMMdd strings in the default time zone.
        val dayFormatter = SimpleDateFormat("yyyyMMdd")

        return if (dayFormatter.format(originTime) == dayFormatter.format(currentTime)) {
            // Same day, timeFormat is hh:mm
            SimpleDateFormat("hh:mm").format(originTime)
        } else {
            // day not same , DateFormat is "dd/MM/yyyy"
            SimpleDateFormat("dd/MM/yyyy").format(originTime)
        }
    }
}
