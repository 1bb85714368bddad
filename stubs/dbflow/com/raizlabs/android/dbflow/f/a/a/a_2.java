// Stand-in for DBFlow's IProperty (DBFlow is not served): something a SELECT can list.
package com.raizlabs.android.dbflow.f.a.a;

public interface a_2 {
    /** The SQL text of this property, e.g. `id` or COUNT(*). */
    String getQuery();
}
