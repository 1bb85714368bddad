// Stand-in for DBFlow's FlowCursor (DBFlow is not served): a cursor with readers by column name
// that fall back to a default for a missing or NULL column.
package com.raizlabs.android.dbflow.g.b;

import android.database.Cursor;
import android.database.CursorWrapper;

public class j extends CursorWrapper {
    /** The wrapped cursor. */
    public final Cursor a;

    public j(Cursor cursor) {
        super(cursor);
        this.a = cursor;
    }

    /** DBFlow's getLongOrDefault(column): 0 for a missing or NULL column. */
    public long b(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getLong(index) : 0L;
    }

    /** DBFlow's getStringOrDefault(column, default). */
    public String a(String column, String defaultValue) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : defaultValue;
    }

    /** DBFlow's getStringOrDefault(column): null for a missing or NULL column. */
    public String a(String column) {
        return a(column, null);
    }

    /** DBFlow's getBoolean(index): a column holding 1 is true. */
    public boolean a(int index) {
        return getInt(index) == 1;
    }
}
