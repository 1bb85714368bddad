/*
 * Frame layout that reports to one listener whenever it becomes shown or hidden. On API 24 and
 * later the framework's aggregated visibility callback reports directly. On older versions each
 * visibility or window visibility change posts a check to a handler, which compares isShown with
 * the last reported state and calls the listener only when it differs.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout

class VisibilityAwareFrameLayout(context: Context) : FrameLayout(context, null, 0) {
    private val tag: String = "VisibilityAware"
    private var shown: Boolean = false
    private var visibilityListener: OnVisibilityChangeListener? = null

    private val messageWhat: Int = 100

    /**
     * The handler uses the looper of the constructing thread, and checks run later on it, so
     * several changes in one pass are judged by the final isShown.
     */
    private val handler: Handler = Handler(Handler.Callback { msg: Message ->
        if (msg.what == messageWhat) {
            var currentlyShown: Boolean = isShown
            if (currentlyShown != shown) {
                shown = currentlyShown
                visibilityListener?.onShownChanged(currentlyShown)
            }
        }
        true
    })

    interface OnVisibilityChangeListener {
        fun onShownChanged(shown: Boolean)
    }

    fun setOnVisibilityChangeListener(listener: OnVisibilityChangeListener?) {
        visibilityListener = listener
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)

        shown = isVisible
        // This reports every aggregated call without comparing it to the previous state.
        visibilityListener?.onShownChanged(isVisible)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        scheduleVisibilityCheck()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        scheduleVisibilityCheck()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        scheduleVisibilityCheck()
    }

    private fun scheduleVisibilityCheck() {
        // From API 24 on, onVisibilityAggregated reports the changes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return
        }
        val msg: Message = handler.obtainMessage(messageWhat)
        // Removing pending checks keeps at most one queued: a hide and then a show before it runs
        // leave isShown true, equal to shown, so no callback fires.
        handler.removeMessages(messageWhat)
        handler.sendMessage(msg)
    }
}
