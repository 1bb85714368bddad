/*
 * Read-only property delegate that runs its initializer on the first read and then returns the
 * stored result.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyValue<in T, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    /**
     * A private sentinel marks the not-yet-computed state, so a null result is also stored and not
     * recomputed.
     */
    private var value: Any? = UninitializedValue

    override operator fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == UninitializedValue) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    private object UninitializedValue
}
