/*
 * Provides an app-wide publish/subscribe channel over a single RxRelay. Any thread can post an
 * object, and observers subscribe by class to receive matching events posted after they subscribe.
 */
package com.velbeno.gifshow.whatsappsticker.framework

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

object EventBus {
    private val eventRelay: Relay<Any>
    private val stickyEvents: MutableMap<Class<*>, Any>

    @JvmStatic
    fun post(event: Any) {
        return eventRelay.accept(event)
    }

    @JvmStatic
    fun <T> observe(eventType: Class<T>): Observable<T> {
        // ofType passes instances of the class and its subclasses and casts them to it.
        return eventRelay.ofType(eventType)
    }

    init {
        // toSerialized lets accept be called from several threads at once without interleaving
        // deliveries.
        eventRelay = PublishRelay.create<Any>().toSerialized()
        stickyEvents = ConcurrentHashMap()
    }
}
