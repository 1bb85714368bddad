/*
 * Null-safe checks on an activity's lifecycle state.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.app.Activity

object ActivityUtils {
    /**
     * False for null, and for an activity that is finishing or destroyed.
     */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = !isFinishing(activity) && !isDestroyed(activity)

    /**
     * Either check alone makes isActivityAlive false, for example for an activity that is
     * finishing but not yet destroyed.
     */
    @JvmStatic
    fun isFinishing(activity: Activity?): Boolean = activity == null || activity.isFinishing

    /**
     * Activity.isDestroyed exists from API level 17.
     */
    @JvmStatic
    fun isDestroyed(activity: Activity?): Boolean = activity == null || activity.isDestroyed
}
