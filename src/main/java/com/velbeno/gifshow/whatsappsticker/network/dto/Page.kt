/*
 * Holds one page of items; startCursor is private, so callers read items and endCursor.
 */
package com.velbeno.gifshow.whatsappsticker.network.dto

import com.velbeno.gifshow.whatsappsticker.framework.data.annotation.KeepClassMemberNames

@KeepClassMemberNames
data class Page<T>(
        var items: List<T>? = null,
        private var startCursor: Long = 0,
        var endCursor: Long = 0
)
