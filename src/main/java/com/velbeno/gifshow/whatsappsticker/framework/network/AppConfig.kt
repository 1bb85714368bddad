/*
 * Caps file size at 10 * 1024 * 1024 = 10485760 bytes.
 */
package com.velbeno.gifshow.whatsappsticker.framework.network

class AppConfig {
    val maxFileSize = 10 * 1024 * 1024L
}
