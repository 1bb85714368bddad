/*
 * Resolves a list of ids to views through a given finder, keeping the order of the ids.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.support.annotation.IdRes
import android.view.View
import kotlin.reflect.KProperty

class ViewListFinder<in T>(@IdRes private val ids: IntArray,
                           private val finder: (T, Int) -> View?) : (T, KProperty<*>) -> List<View> {

    override fun invoke(thisRef: T, property: KProperty<*>): List<View> {
        // The first id that is not found stops the lookup with viewNotFound.
        return ids.map {
            finder(thisRef, it) ?: viewNotFound(it, property)
        }
    }
}
