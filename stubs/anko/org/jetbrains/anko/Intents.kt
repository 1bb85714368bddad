// Stand-in for Anko (org.jetbrains.anko, not served): starting activities with extras given as
// name-to-value pairs.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(createIntent(this, T::class.java, params))
}

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)
}

/** An intent for activity with each pair as an extra. */
fun createIntent(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, activity)
    // A value whose type matches no branch throws IllegalArgumentException here, where Anko throws
    // its own AnkoException.
    params.forEach { (name, value) ->
        when (value) {
            null -> intent.putExtra(name, null as Serializable?)
            is Int -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is String -> intent.putExtra(name, value)
            is CharSequence -> intent.putExtra(name, value)
            is Parcelable -> intent.putExtra(name, value)
            is Serializable -> intent.putExtra(name, value)
            else -> throw IllegalArgumentException("extra $name has unsupported type ${value.javaClass.name}")
        }
    }
    return intent
}
