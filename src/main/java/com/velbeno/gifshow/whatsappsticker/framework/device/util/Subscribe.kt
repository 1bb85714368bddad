/*
 * Subscribes to an Observable with a success consumer, sending errors to ErrorLogger.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device.util

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

fun <T> Observable<T>.subscribeLogged(onSuccess: Consumer<T>): Disposable = subscribe(onSuccess, ErrorLogger)

/**
 * Gives Java callers a distinct name for the plain-function form.
 */
@JvmName("subscribeObservableLogged")
fun <T> subscribeLogged(observable: Observable<T>, onSuccess: Consumer<T>): Disposable = observable.subscribeLogged(onSuccess)
