/*
 * Runs a single-row query, turning any exception into a null result.
 */
package com.velbeno.gifshow.whatsappsticker.database

import com.raizlabs.android.dbflow.sql.language.Where

fun <T> queryOrNull(query: Where<T>): T? {
    return try {
        query.querySingle()
    } catch (e: Exception) {
        null
    }
}
