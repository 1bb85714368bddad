// Stand-in for DBFlow's Property (DBFlow is not served): a column of a table, which builds the
// conditions of a WHERE on that column.
package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.f.a.Operation;
import com.raizlabs.android.dbflow.f.a.o;

public class b_2<T> implements a_2 {
    private final Class<?> table;
    private final String columnName;

    public b_2(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }

    /** Same as {@link #eq}. */
    public o a(T value) {
        return eq(value);
    }

    public o eq(T value) {
        return new Operation(getQuery(), "=", value);
    }

    public o notEq(T value) {
        return new Operation(getQuery(), "!=", value);
    }
}
