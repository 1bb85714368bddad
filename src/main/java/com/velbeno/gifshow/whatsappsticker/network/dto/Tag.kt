package com.velbeno.gifshow.whatsappsticker.network.dto

import com.google.c.a.c_2
import com.velbeno.gifshow.whatsappsticker.framework.data.annotation.KeepClassMemberNames

/**
 * Neither field has a default, so both must be supplied to build a Tag.
 */
@KeepClassMemberNames
data class Tag(
        val name: String,
        @c_2(a = "tag_id")
        val id: Long)
