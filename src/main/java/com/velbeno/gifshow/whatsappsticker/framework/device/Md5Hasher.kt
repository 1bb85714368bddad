/*
 * Hashes strings to lowercase hex MD5 through one lazily built digest shared by every call,
 * returning null when hashing throws.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import java.math.BigInteger
import java.security.MessageDigest

/**
 * Helper class to hash keys.
 */
object Md5Hasher {

    private val md: MessageDigest by lazy {
        MessageDigestFactory.create()
    }

    fun md5Hex(text: String): String? {
        try {
            md.update(text.toByteArray())
            // digest() also resets md for the next call; leading zero bits are dropped, so output
            // may be shorter than 32 digits.
            return BigInteger(1, md.digest()).toString(16)
        } catch (ignore: Exception) {
            //Eat it.
        }

        return null
    }

    fun hash(key: String): String? = md5Hex(key)
}
