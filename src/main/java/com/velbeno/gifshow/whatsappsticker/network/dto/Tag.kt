/*
 * Names one tag; Gson reads its id from the JSON key tag_id, not id.
 */
package com.velbeno.gifshow.whatsappsticker.network.dto

import com.google.gson.annotations.SerializedName
import com.velbeno.gifshow.whatsappsticker.framework.data.annotation.KeepClassMemberNames

@KeepClassMemberNames
data class Tag(
        val name: String,
        @SerializedName("tag_id")
        val id: Long)
