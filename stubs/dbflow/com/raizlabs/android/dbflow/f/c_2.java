// Stand-in for DBFlow's SQLiteType (DBFlow is not served): the SQL type of a column.
package com.raizlabs.android.dbflow.f;

public enum c_2 {
    INTEGER, TEXT, BLOB
}
