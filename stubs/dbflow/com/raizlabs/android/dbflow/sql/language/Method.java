// Stand-in for DBFlow's Method (DBFlow is not served): SQL functions used as SELECT properties.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class Method {
    private Method() {
    }

    /** COUNT of the given properties, or COUNT(*) when none is given (DBFlow's count()). */
    public static IProperty count(IProperty... properties) {
        final String query = "COUNT(" + Select.join(properties) + ")";
        return new IProperty() {
            @Override
            public String getQuery() {
                return query;
            }
        };
    }
}
