/*
 * Names the database that StickerAppDatabase defines and its pack table.
 */
package com.velbeno.gifshow.whatsappsticker.pack2

/**
 * Names of the app's database and its tables.
 */
object StickerAppDatabaseHelper {
    const val DATABASE_NAME = "sticker_app"
    /** PackAdapter's table. */
    const val STICKER_PACK_DATA_TABLE = "pack"
}
