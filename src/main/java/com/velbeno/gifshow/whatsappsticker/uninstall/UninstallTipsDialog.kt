/*
 * A dialog fragment with no title that shows uninstall tips and a single confirm button. The user
 * cannot dismiss it. The layout is inflated in onCreateView, and the button is looked up lazily
 * and wired in onActivityCreated, after the view exists. Clicking the button only calls the
 * listener, so dismissing the dialog is left to the listener.
 */
package com.velbeno.gifshow.whatsappsticker.uninstall

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.framework.device.util.DialogOrFragmentViewFinder
import com.velbeno.gifshow.whatsappsticker.framework.device.util.lazyView

class UninstallTipsDialog : DialogFragment() {

    private val mBtnConfirm by lazyView<DialogFragment, Button>(R.id.btn_ok, DialogOrFragmentViewFinder)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // The back key and outside touches cannot close the dialog, so it stays open until the
        // confirm handler acts.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_uninstall_tips, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The button is first accessed here, after onCreateView, so the lazy lookup finds the
        // inflated view.
        mBtnConfirm.setOnClickListener {
            listener?.onConfirm()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This is a plain field, so it is null after the fragment is recreated until the caller sets
     * it again.
     */
    var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }
}
