// Stand-in for the picker library com.zhihu.matisse (not served): the choices of a pick, made one
// call at a time; forResult hands the pick on to the system's image picker.
package com.zhihu.matisse

import android.content.Intent
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.SelectionSpec

class SelectionCreator internal constructor(private val matisse: Matisse, mimeTypes: Set<MimeType>) {
    private val spec = SelectionSpec.getInstance().also { it.mimeTypes = mimeTypes }

    fun countable(countable: Boolean) = apply { spec.countable = countable }

    fun capture(enable: Boolean) = apply { spec.capture = enable }

    fun maxSelectable(maxSelectable: Int) = apply { spec.maxSelectable = maxSelectable }

    fun autoHideToolbarOnSingleTap(enable: Boolean) = apply { spec.autoHideToolbarOnSingleTap = enable }

    fun thumbnailScale(scale: Float) = apply { spec.thumbnailScale = scale }

    fun imageEngine(engine: ImageEngine) = apply { spec.imageEngine = engine }

    /** Opens the system's picker for images of the chosen types; the result comes to requestCode. */
    fun forResult(requestCode: Int) {
        // Matisse starts its own gallery activity, while this stub uses only mimeTypes and whether
        // maxSelectable exceeds one, so the other choices have no effect.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, spec.mimeTypes.map { it.mimeType }.toTypedArray())
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1)
        matisse.startForResult(intent, requestCode)
    }
}
