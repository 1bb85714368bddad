/*
 * Looks up a view by id in a DialogFragment.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.support.v4.app.DialogFragment
import android.view.View

object DialogOrFragmentViewFinder : (DialogFragment, Int) -> View? {

    override fun invoke(dialogOrFragment: DialogFragment, id: Int): View? {
        // The dialog's views are searched first, and the fragment's own view is searched when
        // there is no dialog or no match.
        return dialogOrFragment.dialog?.findViewById(id) ?: dialogOrFragment.view?.findViewById(id)
    }
}
