// Stand-in for DBFlow's SQLOperator (DBFlow is not served): a condition of a WHERE clause.
package com.raizlabs.android.dbflow.f.a;

public interface o {
    /** The SQL text of this condition, values written in as literals. */
    String getQuery();
}
