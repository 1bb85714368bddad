// Stand-in for DBFlow's AlterTableMigration (DBFlow is not served): adds columns to a model's table
// when the database is upgraded past the version it is registered for.
package com.raizlabs.android.dbflow.f.b;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.g.b.i;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T> {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public a_2(Class<T> table) {
        this.table = table;
    }

    /** Runs before the migration; subclasses add their columns here (DBFlow's onPreMigrate()). */
    public void b() {
    }

    /** Adds a column of the given type (DBFlow's addColumn()). */
    public a_2<T> a(com.raizlabs.android.dbflow.f.c_2 type, String columnName) {
        columns.add("`" + columnName + "` " + type.name());
        return this;
    }

    public void migrate(c_2 database, i wrapper) {
        columns.clear();
        b();
        String tableName = database.getModelAdapter(table).b();
        for (String column : columns) {
            wrapper.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column);
        }
    }
}
