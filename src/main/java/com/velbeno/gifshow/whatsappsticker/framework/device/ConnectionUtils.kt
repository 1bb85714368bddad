/*
 * Reports the current network type as text.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import android.content.Context
import android.net.ConnectivityManager

object ConnectionUtils {
    /**
     * The active network's type name, for example "WIFI" or "MOBILE"; "NONE" when there is none.
     */
    @JvmStatic
    fun getNetWorkTypeName(context: Context): String {
        // The nullable cast makes a missing service also give "NONE" instead of throwing.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.typeName ?: "NONE"
    }
}
