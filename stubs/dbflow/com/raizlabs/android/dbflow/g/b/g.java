// Stand-in for DBFlow's DatabaseStatement (DBFlow is not served): a compiled statement and its
// bindings.
package com.raizlabs.android.dbflow.g.b;

import android.database.sqlite.SQLiteStatement;

public class g {
    private final SQLiteStatement statement;

    public g(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** DBFlow's bindLong(). */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** DBFlow's bindString(). */
    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    /** DBFlow's bindStringOrNull(): a null value binds NULL. */
    public void b(int index, String value) {
        if (value != null) {
            statement.bindString(index, value);
        } else {
            statement.bindNull(index);
        }
    }

    /** The row id of the inserted row, -1 when nothing was inserted. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /** The number of rows changed. */
    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
