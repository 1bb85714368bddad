// Stand-in for the picker library com.zhihu.matisse (not served): picks images through the
// system's picker and gives back local file paths.
package com.zhihu.matisse

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.webkit.MimeTypeMap
import java.io.File

class Matisse private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(this, mimeTypes)

    internal fun startForResult(intent: Intent, requestCode: Int) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity!!.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun from(activity: Activity): Matisse {
            context = activity.applicationContext
            return Matisse(activity, null)
        }

        @JvmStatic
        fun from(fragment: Fragment): Matisse {
            context = fragment.requireContext().applicationContext
            return Matisse(null, fragment)
        }

        /** The local file paths of the picked images; content the picker gave is copied to the cache. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> {
            // Matisse itself reads back the file paths its own gallery put in the result, while
            // this stub takes the picker's URIs, so each call makes a fresh copy of every content
            // URI in the cache.
            if (data == null) return emptyList()
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            return uris.map { toPath(it) }
        }

        private fun toPath(uri: Uri): String {
            if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
            val resolver = context!!.contentResolver
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
            val dir = File(context!!.cacheDir, "matisse").apply { mkdirs() }
            val file = File.createTempFile("picked", extension?.let { ".$it" }, dir)
            resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            return file.absolutePath
        }
    }
}
