package com.velbeno.gifshow.whatsappsticker.framework.device.util

import android.arch.lifecycle.Observer
import android.arch.lifecycle.MediatorLiveData

class LifecycleObservers {

    /**
     * Forwards every change, including null, to liveData's value.
     */
    class LiveDataObserver<T>(private val liveData: MediatorLiveData<T>) : Observer<T> {

        override fun onChanged(t: T?) {
            liveData.value = t
        }
    }
}
