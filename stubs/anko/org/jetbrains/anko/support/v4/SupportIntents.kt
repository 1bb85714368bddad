// Stand-in for Anko's support-library part (org.jetbrains.anko.support.v4, not served): starting an
// activity from a support Fragment with extras given as name-to-value pairs.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import org.jetbrains.anko.createIntent

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(createIntent(requireActivity(), T::class.java, params))
}
