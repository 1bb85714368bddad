// Stand-in for DBFlow's Property (DBFlow is not served): a column of a table, which builds the
// conditions of a WHERE on that column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }

    public SQLOperator eq(T value) {
        return new Operator(getQuery(), "=", value);
    }

    public SQLOperator notEq(T value) {
        return new Operator(getQuery(), "!=", value);
    }
}
