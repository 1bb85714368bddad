/*
 * Runs subscription work on the io scheduler and delivers items on the Android main thread.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reactive Helper.
 */
internal object SchedulerTransformer : ObservableTransformer<Any, Any> {

    override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
        // delayError true lets already queued items reach the main thread before an error is
        // passed on.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
    }
}
