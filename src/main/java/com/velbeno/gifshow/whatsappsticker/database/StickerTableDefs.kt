package com.velbeno.gifshow.whatsappsticker.database

import com.raizlabs.android.dbflow.f.c_2
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack

object StickerTableDefs {

    /**
     * Declares four columns with their SQL types. The names match StickerPack's author,
     * auto_public, tags and size columns.
     */
    class StickerPackInfoColumns : com.raizlabs.android.dbflow.f.b.a_2<StickerPack>(StickerPack::class.java) {

        override fun b() {
            a(c_2.TEXT, "author")
            a(c_2.TEXT, "auto_public")
            a(c_2.TEXT, "tags")
            a(c_2.INTEGER, "size")
        }


    }

    class StickerPackExtraColumns : com.raizlabs.android.dbflow.f.b.a_2<StickerPack>(StickerPack::class.java) {

        override fun b() {
            a(c_2.TEXT, "previews")
            a(c_2.BLOB, "used_to_added")
        }
    }
}
