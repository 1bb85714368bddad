// Stand-in for DBFlow's IProperty (DBFlow is not served): something a SELECT can list.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The SQL text of this property, e.g. `id` or COUNT(*). */
    String getQuery();
}
