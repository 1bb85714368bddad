/*
 * Shows the Me screen: it inflates its layout, hosts one CategoryFragment in a child container
 * under the tag "Me", and opens SettingActivity when the settings icon is tapped. In
 * onActivityCreated the child is reused or added, committed synchronously, and only then given
 * category id -1L.
 */
package com.velbeno.gifshow.whatsappsticker.index.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.sticker.R
import com.velbeno.gifshow.design.widget.RippleClickableImageView
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findFragmentView
import com.velbeno.gifshow.whatsappsticker.index.packages.CategoryFragment
import com.velbeno.gifshow.whatsappsticker.setting.SettingActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * Me Fragment
 */
class MeFragment: BaseFragment() {

    /**
     * The layout must contain iv_setting and container_stickers, both of which are looked up
     * below.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frg_me_new, container, false)
    }

    private val ivSetting by findFragmentView<RippleClickableImageView>(R.id.iv_setting)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val transaction = childFragmentManager.beginTransaction()
        // Reuse the fragment kept under the tag, otherwise add a new one
        val fragment =
            (childFragmentManager.findFragmentByTag("Me") as? CategoryFragment)?.also {
                transaction.show(it)
            } ?: CategoryFragment().also {
                transaction.add(R.id.container_stickers, it, "Me")
            }
        // commitNow applies the transaction before returning, so the child is added or shown
        // before setCategoryId runs.
        transaction.commitNow()
        // The same id is set whether the child was reused or newly created.
        fragment.setCategoryId(-1L)

        ivSetting.setOnClickListener {
            startActivity<SettingActivity>()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
