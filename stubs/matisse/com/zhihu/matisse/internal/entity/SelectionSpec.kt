// Stand-in for the picker library com.zhihu.matisse (not served): the choices of the current pick.
package com.zhihu.matisse.internal.entity

import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.ImageEngine

class SelectionSpec private constructor() {
    var mimeTypes: Set<MimeType> = MimeType.allOf()
    var countable = false
    var capture = false
    var maxSelectable = 1
    var autoHideToolbarOnSingleTap = false
    var thumbnailScale = 0.5f
    var imageEngine: ImageEngine? = null
    var themeId = 0

    companion object {
        private val instance = SelectionSpec()

        @JvmStatic
        fun getInstance() = instance
    }
}
