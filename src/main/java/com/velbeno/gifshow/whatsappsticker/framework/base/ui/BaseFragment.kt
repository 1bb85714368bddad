/*
 * Base fragment that wraps each subclass's content view in a VisibilityAwareFrameLayout so it
 * learns when it is actually shown or hidden on screen. It records that state in userVisible and
 * passes it on to the registered Listener objects. It also ties RxJava subscriptions to the
 * fragment, disposing them in onDestroy, and keeps a reference to the host activity once that
 * activity is created.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.LinkedList

abstract class BaseFragment : Fragment(), ViewControllerHost {
    /**
     * Both lazy fields are built on first access; onDestroy touches the disposable container, so
     * the container is created then if nothing was ever added.
     */
    private val mVisibleChangeListeners: LinkedList<Listener> by lazy { LinkedList<BaseFragment.Listener>() }
    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private var cachedViews: HashMap<Any, Any>? = null

    protected val mControllers: MutableList<ViewController> = LinkedList()

    private var visibilityEnabled: Boolean = true
    var userVisible: Boolean = false
        private set

    /**
     * Assigned in onActivityCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hostActivity: Activity
        private set
    private var viewCreated: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached, since the context is forced to be non-null.
        val context: Context = getContext()!!
        val rootView: VisibilityAwareFrameLayout = VisibilityAwareFrameLayout(context)
        // The shown state comes from the wrapper's own checks, not from setUserVisibleHint, so a
        // fragment whose parent or window is hidden also reports hidden.
        rootView.setOnVisibilityChangeListener(object : VisibilityAwareFrameLayout.OnVisibilityChangeListener {
            override fun onShownChanged(shown: Boolean) {
                if (shown) {
                    this@BaseFragment.notifyShown()
                } else {
                    this@BaseFragment.notifyHidden()
                }
            }
        })

        // The content becomes the only child of the wrapper, and the wrapper, not the content, is
        // what the fragment returns as its view.
        rootView.addView(createContentView(inflater, rootView))

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true

        getView()?.run {
            // Making the root focusable in touch mode and giving it focus lets it receive key
            // events, which the listener below sees first.
            isFocusableInTouchMode = true
            requestFocus()

            // Key events are passed on unconsumed.
            setOnKeyListener { _, _, _ ->
                false
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hostActivity = activity!!
    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }

        super.onDestroy()
    }

    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    open fun notifyShown() {
        userVisible = true
        for (listener in getVisibleChangeListeners()) {
            listener.onShown()
        }
    }

    open fun notifyHidden() {
        userVisible = false
        for (listener in getVisibleChangeListeners()) {
            listener.onHidden()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (viewController in mControllers) {
        }
    }

    protected fun getVisibleChangeListeners(): LinkedList<Listener> {
        return mVisibleChangeListeners
    }

    private val compositeDisposable: CompositeDisposable
        get() = mCompositeDisposable

    fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            compositeDisposable.add(it)
        }
    }

    open fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    interface Listener {
        fun onShown()
        fun onHidden()
    }
}
