// Stand-in for DBFlow's SQLite (DBFlow is not served): the start of a query.
package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.f.a.a.a_2;

public final class p {
    private p() {
    }

    /** SELECT of the given properties, all columns when none is given (DBFlow's select()). */
    public static q a(a_2... properties) {
        return new q(properties);
    }
}
