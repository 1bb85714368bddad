/*
 * Hosts one fragment, supplied by subclasses through createFragment, inside the
 * act_fragment_container layout under the tag "one". On first creation the fragment is added to
 * frg_container. On Up navigation the activity looks that tag up, runs the back-press path first
 * when the fragment is a ViewControllerHost, and then still returns the default Up result.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui.activity

import android.os.Bundle
import com.velbeno.gifshow.whatsappsticker.framework.R
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseActivity
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.ViewControllerHost

abstract class SingleFragmentActivity : BaseActivity() {
    abstract fun createFragment(): BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_fragment_container)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // The tag "one" must match the lookup in onSupportNavigateUp, or the Up handling there
            // never finds the fragment.
            supportFragmentManager.beginTransaction()
                .add(R.id.frg_container, createFragment(), "one")
                .commit()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        // findFragmentByTag can return null, and the is-check is false for null, so a missing
        // fragment skips straight to the default Up handling.
        supportFragmentManager.findFragmentByTag("one").let {
            if (it is ViewControllerHost) {
                onBackPressed()
            }
        }

        return super.onSupportNavigateUp()
    }
}
