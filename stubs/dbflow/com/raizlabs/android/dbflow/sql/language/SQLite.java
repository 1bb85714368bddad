// Stand-in for DBFlow's SQLite (DBFlow is not served): the start of a SELECT or DELETE query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.f.a.From;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.p;
import com.raizlabs.android.dbflow.f.a.q;

public final class SQLite {
    private SQLite() {
    }

    public static q select(a_2... properties) {
        return p.a(properties);
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
