/*
 * Groups two DBFlow alter-table migrations on the StickerPack table; in each, onPreMigrate queues
 * the column additions before the migration's statements run.
 */
package com.velbeno.gifshow.whatsappsticker.database

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack

object StickerTableDefs {

    /**
     * Adds the author, auto_public, tags and size columns that StickerPack maps.
     */
    class StickerPackInfoColumns : AlterTableMigration<StickerPack>(StickerPack::class.java) {

        override fun onPreMigrate() {
            addColumn(SQLiteType.TEXT, "author")
            addColumn(SQLiteType.TEXT, "auto_public")
            addColumn(SQLiteType.TEXT, "tags")
            addColumn(SQLiteType.INTEGER, "size")
        }


    }

    /**
     * Adds previews as TEXT and used_to_added as BLOB.
     */
    class StickerPackExtraColumns : AlterTableMigration<StickerPack>(StickerPack::class.java) {

        override fun onPreMigrate() {
            addColumn(SQLiteType.TEXT, "previews")
            addColumn(SQLiteType.BLOB, "used_to_added")
        }
    }
}
