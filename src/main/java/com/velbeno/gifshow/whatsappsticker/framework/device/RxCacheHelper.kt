/*
 * Builds observables that emit a cached copy first and then the network result, saving each
 * network item as JSON into RxDiskCache's memory and disk caches; it also applies the shared
 * io-to-main scheduler transformer.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.lang.reflect.Type

/**
 * Chore utilities, kept in logical containers to keep things simple.
 */
object RxCacheHelper {
    @Suppress("UNCHECKED_CAST")
    fun <T> compose(observable: Observable<T>): Observable<T> {
        // The cast is needed because SchedulerTransformer is typed on Any.
        return observable.compose(SchedulerTransformer as ObservableTransformer<T, T>)
    }

    fun <T> loadWithCache(key: String, network: Observable<T>, type: Type): Observable<T> {
        val sourceWithUpdate = network.doOnNext {
            val content = RxDiskCache.getGson().toJson(it)
            RxDiskCache.getMemoryCache().put(key, content)
            RxDiskCache.put(key, content)
        }
        // concat subscribes to the network only after the cache completes, so a hit emits old data
        // followed by fresh data, and a miss emits network items only.
        return Observable.concat(fetchCached<T>(key, type), sourceWithUpdate)
    }

    private fun <T> fetchCached(key: String, type: Type): Observable<T> {
        return RxDiskCache.loadMaybe<T>(key, type)
                .toObservable()
                .onErrorResumeNext(Observable.empty())
    }
}

fun <T> Observable<T>.applySchedulers(): Observable<T> = RxCacheHelper.compose(this)

fun <T> Observable<T>.applyNetworkSchedulers(): Observable<T> = RxCacheHelper.compose(this)
