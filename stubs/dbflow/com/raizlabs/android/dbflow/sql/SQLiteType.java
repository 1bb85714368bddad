// Stand-in for DBFlow's SQLiteType (DBFlow is not served): the SQL type of a column.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    /**
     * Unlike DBFlow's SQLiteType, this stub has no REAL type.
     */
    INTEGER, TEXT, BLOB
}
