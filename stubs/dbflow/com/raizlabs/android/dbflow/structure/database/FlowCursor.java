// Stand-in for DBFlow's FlowCursor (DBFlow is not served): a cursor with readers by column name
// that fall back to a default for a missing or NULL column.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /** 0 for a missing or NULL column. */
    public long getLongOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getLong(index) : 0L;
    }

    public String getStringOrDefault(String column, String defaultValue) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : defaultValue;
    }

    /** Null for a missing or NULL column. */
    public String getStringOrDefault(String column) {
        return getStringOrDefault(column, null);
    }

    /** A column holding 1 is true. */
    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
