/*
 * Sends a Firebase Analytics "click_editor_item" event whose "item" parameter holds the given item
 * string.
 */
package com.velbeno.gifshow.imageeditor

import android.os.Bundle
import com.velbeno.gifshow.whatsappsticker.framework.analytics.Analytics

object EditorItemTracker {

    @JvmStatic
    fun reportItemClick(item: String) {
        val bundle = Bundle()
        bundle.putString("item", item)
        Analytics.getFirebaseAnalytics().logEvent("click_editor_item", bundle)
    }

}
