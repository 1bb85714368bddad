/*
 * Builds lazily bound view properties for activities, fragments and view holders, each using the
 * matching finder. The view is looked up on the first property read and then cached by LazyValue.
 * A missing view, or a view of the wrong type, throws an IllegalStateException that names the id
 * and the property.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.app.Activity
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> findActivityView(@IdRes id: Int): ReadOnlyProperty<Activity, V> = lazyView<Activity, V>(id, ActivityViewFinder)

fun <V : View> findFragmentView(@IdRes id: Int): ReadOnlyProperty<Fragment, V> = lazyView<Fragment, V>(id, FragmentViewFinder)

fun <V : View> findViewHolderView(@IdRes id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = lazyView<RecyclerView.ViewHolder, V>(id, ViewHolderViewFinder)

fun <V : View> Activity.bindView(@IdRes id: Int) = findActivityView<V>(id)

fun <V : View> Fragment.bindView(@IdRes id: Int) = findFragmentView<V>(id)

fun <V : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int) = findViewHolderView<V>(id)

/**
 * The cast is safe (as?), so a view of the wrong type is treated as not found.
 */
fun <T, V : View> lazyView(@IdRes id: Int, finder: (T, Int) -> View?) = LazyValue<T, V> { thisRef, property ->
    @Suppress("UNCHECKED_CAST") // the view is generic
    finder(thisRef, id) as? V ?: viewNotFound(id, property)
}

/**
 * The message contains the numeric id and the property name, which helps trace which binding
 * failed.
 */
fun viewNotFound(@IdRes id: Int, property: KProperty<*>): Nothing {
    throw IllegalStateException("View ID $id for '${property.name}' not found.")
}
