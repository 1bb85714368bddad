/*
 * Describes one pack in a square listing; Gson reads the JSON key cover into url.
 */
package com.velbeno.gifshow.whatsappsticker.network.dto

import com.google.gson.annotations.SerializedName
import com.velbeno.gifshow.whatsappsticker.framework.data.annotation.KeepClassMemberNames

@KeepClassMemberNames
data class SquareSticker(
        var packId: Long = 0,
        var name: String? = null,
        @SerializedName("cover")
        var url: String? = null)
