// Stand-in for DBFlow's SQLOperator (DBFlow is not served): a condition of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

public interface SQLOperator {
    /** The SQL text of this condition, values written in as literals. */
    String getQuery();
}
