package com.velbeno.gifshow.whatsappsticker.database

import com.raizlabs.android.dbflow.f.a.s

/**
 * Any exception becomes null, so a failed query looks the same as no result.
 */
fun <T> queryOrNull(query: s<T>): T? {
    return try {
        query.d()
    } catch (e: Exception) {
        null
    }
}
