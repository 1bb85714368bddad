/*
 * Thrown for a non-zero err_code; the message is the code, a space, then errMsg.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network.response

class ApiException(private val code: Int, private val errMsg: String?) : Exception("$code $errMsg")
