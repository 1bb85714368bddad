/*
 * Base activity that ties RxJava subscriptions to the activity's lifetime and reports the screen
 * name to Firebase Analytics on creation. It also offers helpers for the status bar color and for
 * light status bar icons. Subclasses register disposables through addDisposable, all of them are
 * disposed together in onDestroy, and every subclass must supply a screen name.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.velbeno.gifshow.whatsappsticker.framework.analytics.Analytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.LinkedList

abstract class BaseActivity : AppCompatActivity() {

    private var mDisposables = CompositeDisposable()
    protected val mControllers: MutableList<ViewController> = LinkedList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A disposed CompositeDisposable disposes anything added to it at once, so a disposed one
        // is replaced before new subscriptions arrive.
        if (mDisposables.isDisposed) {
            mDisposables = CompositeDisposable()
        }
        // This runs inside the subclass's call to super.onCreate, so getScreenName is called
        // before any code a subclass places after that call.
        Analytics.getFirebaseAnalytics().setCurrentScreen(this, getScreenName(), null)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!mDisposables.isDisposed) {
            mDisposables.dispose()
        }
    }

    fun addDisposable(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    fun addOptionalDisposable(disposable: Disposable?) {
        disposable?.let {
            addDisposable(it)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun setStatusBarColorRes(colorRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val color = resources.getColor(colorRes)
            // Example: black with a blue navigation bar keeps the flag and paints the status bar
            // black, while white always sets the flag, which statusBarColor needs in order to take
            // effect.
            if (color == Color.BLACK) {
                if (window.navigationBarColor == Color.BLACK) {
                    // Stop drawing the system bar backgrounds only when status bar and navigation bar
                    // are both pure black.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            window.statusBarColor = color
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected fun setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // The light flag is combined with the existing flags, so other system UI flags stay
            // set; nothing here clears the light flag again.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (viewController in mControllers) {
        }
    }

    abstract fun getScreenName(): String
}
