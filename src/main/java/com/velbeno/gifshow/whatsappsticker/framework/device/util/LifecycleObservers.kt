package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.arch.lifecycle.Observer
import android.arch.lifecycle.m

class LifecycleObservers {

    /**
     * Forwards every change, including null, to liveData's b.
     */
    class LiveDataObserver<T>(private val liveData: m<T>) : Observer<T> {

        override fun onChanged(t: T?) {
            liveData.b(t)
        }
    }
}
