/*
 * Defines the database that DBFlow opens, with the pack model adapter and its migrations.
 */
package com.velbeno.gifshow.whatsappsticker.pack2

import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.velbeno.gifshow.whatsappsticker.database.StickerTableDefs

/**
 * The app's database: the pack table, mapped by PackAdapter. An older pack table gains the
 * columns of StickerTableDefs' migrations when it is opened.
 */
class StickerAppDatabase : DatabaseDefinition(StickerAppDatabaseHelper.DATABASE_NAME, VERSION) {
    init {
        addModelAdapter(PackAdapter(this))
        // A table at version 1 runs both migrations in order; a table at version 2 runs only the
        // version 3 migration.
        addMigration(2, StickerTableDefs.StickerPackInfoColumns())
        addMigration(3, StickerTableDefs.StickerPackExtraColumns())
    }

    companion object {
        const val VERSION = 3
    }
}
