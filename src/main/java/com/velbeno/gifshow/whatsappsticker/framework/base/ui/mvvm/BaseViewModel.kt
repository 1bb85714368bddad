/*
 * Collects the Rx subscriptions made by subclasses into one CompositeDisposable and disposes all
 * of them when the ViewModel is cleared. fetchResource subscribes to an Observable and exposes the
 * result as LiveData that starts as loading and then holds a success or an error Resource.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {
    private var compositeDisposable: CompositeDisposable? = null
    private var cleared = false

    final override fun onCleared() {
        super.onCleared()
        cleared = true

        compositeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        compositeDisposable = null
    }

    protected fun addDisposable(disposable: Disposable) {

        // Keeps the current container only while it exists and is not disposed; otherwise it
        // builds a new one, so add is never called on a disposed composite.
        this.compositeDisposable = this.compositeDisposable?.let {
            if (it.isDisposed) null else it
        } ?: CompositeDisposable()

        this.compositeDisposable?.add(disposable)
    }

    protected fun Disposable.addIn() = addDisposable(this)

    protected fun <T> fetchResource(observable: Observable<T>): MutableLiveData<Resource<T>> {
        val data = MutableLiveData<Resource<T>>()
        data.value = Resource.loading(null)
        // MutableLiveData.setValue must run on the main thread, so the observable has to deliver
        // its items and errors there.
        addDisposable(observable.subscribe({
            data.value = Resource.success(it)
        }, {
            // The throwable's message may be null, and no data is kept with the error.
            data.value = Resource.error(it.message, null)
        }))

        return data
    }
}
