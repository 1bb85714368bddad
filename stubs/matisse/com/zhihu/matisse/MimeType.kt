// Stand-in for the picker library com.zhihu.matisse (not served): the image types one can choose.
package com.zhihu.matisse

enum class MimeType(val mimeType: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    companion object {
        /**
         * Only image types here, while Matisse's enum and its allOf also cover video types.
         */
        @JvmStatic
        fun allOf(): Set<MimeType> = values().toSet()
    }
}
