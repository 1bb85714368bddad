/*
 * Creates a new MD5 digest; getInstance throws if MD5 is unavailable.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import java.security.MessageDigest

object MessageDigestFactory {
    fun create(): MessageDigest {
        return MessageDigest.getInstance("MD5")
    }
}
