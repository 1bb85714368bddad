/*
 * The server reply envelope read by Gson from err_code, err_msg and content;
 * ResponseConverterFactory treats a zero code as success.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network.response

import com.google.gson.annotations.SerializedName

data class APIResponse<T>(
    @SerializedName("err_code")
    var errCode: Int = 0,
    @SerializedName("err_msg")
    var errMsg: String? = null,
    @SerializedName("content")
    var content: T? = null
)
