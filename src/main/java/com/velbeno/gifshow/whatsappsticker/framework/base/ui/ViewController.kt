/*
 * Lifecycle-aware base for view controllers. When it is added as an observer of a host lifecycle,
 * it replays each host event into its own LifecycleRegistry so that others can observe the
 * controller. It disposes its subscriptions on destroy and tracks a visible flag through the
 * BaseFragment.Listener callbacks.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

abstract class ViewController : LifecycleObserver, LifecycleOwner, BaseFragment.Listener {

    private lateinit var mLifecycleRegistry: LifecycleRegistry
    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    var visible = true

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        // The registry exists only after ON_CREATE, so calling getLifecycle before that throws,
        // and overrides of this method must call super.
        mLifecycleRegistry = LifecycleRegistry(this)
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        // Observers of this controller see ON_DESTROY before the subscriptions are disposed.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    protected val compositeDisposable: CompositeDisposable
        get() = mCompositeDisposable

    override fun getLifecycle(): Lifecycle = mLifecycleRegistry

    /**
     * Final, so subclasses read visible instead of overriding these callbacks.
     */
    final override fun onShown() {
        visible = true
    }

    final override fun onHidden() {
        visible = false
    }
}
