package com.velbeno.gifshow.whatsappsticker.pack2

import com.raizlabs.android.dbflow.converter.TypeConverter

object StickerPackConverters {
    /**
     * A list column is stored as its items joined with "$$"; blank items are dropped when read.
     */
    class StringListConverter : TypeConverter<String, List<String>>() {
        override fun getDBValue(model: List<String>?): String? = model?.joinToString("\$\$")

        override fun getModelValue(data: String?): List<String>? = data?.split("\$\$")?.filter(String::isNotBlank)
    }
}
