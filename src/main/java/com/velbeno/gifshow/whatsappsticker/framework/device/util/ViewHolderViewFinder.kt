/*
 * Looks up a view by id in a RecyclerView view holder's item view.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.support.v7.widget.RecyclerView
import android.view.View

object ViewHolderViewFinder : (RecyclerView.ViewHolder, Int) -> View? {

    override fun invoke(holder: RecyclerView.ViewHolder, id: Int): View? = holder.itemView.findViewById(id)
}
