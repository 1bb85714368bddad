// Stand-in for DBFlow's DatabaseWrapper (DBFlow is not served): the open SQLite database.
package com.raizlabs.android.dbflow.g.b;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class i {
    private final SQLiteDatabase database;

    public i(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public g compileStatement(String query) {
        return new g(database.compileStatement(query));
    }

    public j rawQuery(String query) {
        return new j(database.rawQuery(query, null));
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
