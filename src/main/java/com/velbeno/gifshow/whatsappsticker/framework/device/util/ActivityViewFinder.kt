/*
 * Looks up a view by id in an activity's hierarchy.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.app.Activity
import android.view.View

object ActivityViewFinder : (Activity, Int) -> View? {

    override fun invoke(activity: Activity, id: Int): View? {
        return activity.findViewById(id)
    }
}
