// Stand-in for DBFlow's AlterTableMigration (DBFlow is not served): adds columns to a model's table
// when the database is upgraded past the version it is registered for.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AlterTableMigration<T> {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    /** Runs before the migration; subclasses add their columns here. */
    public void onPreMigrate() {
    }

    /** Adds a column of the given type. */
    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columns.add("`" + columnName + "` " + type.name());
        return this;
    }

    /**
     * This migrate clears the columns and calls onPreMigrate itself, whereas in DBFlow the
     * database helper calls onPreMigrate before migrate.
     */
    public void migrate(DatabaseDefinition database, DatabaseWrapper wrapper) {
        columns.clear();
        onPreMigrate();
        String tableName = database.getModelAdapter(table).getTableName();
        for (String column : columns) {
            wrapper.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column);
        }
    }
}
