// Stand-in for DBFlow's Operator (DBFlow is not served): one column compared with one value.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

public class Operator implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public String getQuery() {
        return column + operation + literal(value);
    }

    /** Booleans are stored as 1 or 0, numbers as they are, anything else as a quoted string. */
    static String literal(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Number) {
            return value.toString();
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }
}
