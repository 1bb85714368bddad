/*
 * Singleton click listener that posts a new AddStickerDelegate.ClickEvent to the EventBus on each
 * click.
 */
package com.velbeno.gifshow.whatsappsticker.adapter

import android.view.View
import com.velbeno.gifshow.whatsappsticker.framework.EventBus

object AddStickerClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.post(AddStickerDelegate.ClickEvent())
    }
}
