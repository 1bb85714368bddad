/*
 * Looks up a view by id in a fragment's view; it throws when that view is null.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.support.v4.app.Fragment
import android.view.View

object FragmentViewFinder : (Fragment, Int) -> View? {

    override fun invoke(fragment: Fragment, id: Int): View? {
        return fragment.view!!.findViewById(id)
    }
}
