/*
 * Opens a screen whose only fragment is a new FreeCropFragment. It sets the status bar to the
 * primary color once the base class has created the activity, and reports "free_crop" as the
 * screen name.
 */
package com.velbeno.gifshow.imageeditor.crop.free

import android.os.Bundle
import com.velbeno.gifshow.imageeditor.R
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.activity.SingleFragmentActivity

class FreeCropActivity : SingleFragmentActivity() {

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStatusBarColorRes(R.color.colorPrimary)
  }

  override fun createFragment(): BaseFragment {
    return FreeCropFragment()
  }

  override fun getScreenName(): String {
    return "free_crop"
  }

}
