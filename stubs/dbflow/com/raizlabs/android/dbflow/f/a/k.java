// Stand-in for DBFlow's Method (DBFlow is not served): SQL functions used as SELECT properties.
package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.f.a.a.a_2;

public final class k {
    private k() {
    }

    /** COUNT of the given properties, or COUNT(*) when none is given (DBFlow's count()). */
    public static a_2 a(a_2... properties) {
        final String query = "COUNT(" + q.join(properties) + ")";
        return new a_2() {
            @Override
            public String getQuery() {
                return query;
            }
        };
    }
}
