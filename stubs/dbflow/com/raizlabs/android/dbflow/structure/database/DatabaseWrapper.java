// Stand-in for DBFlow's DatabaseWrapper (DBFlow is not served): the open SQLite database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }

    public FlowCursor rawQuery(String query) {
        return new FlowCursor(database.rawQuery(query, null));
    }

    /** The number in the first column of the first row, e.g. of a COUNT(*). */
    public long longForQuery(String query) {
        SQLiteStatement statement = database.compileStatement(query);
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }
}
