// Stand-in for DBFlow's Select (DBFlow is not served): SELECT of some properties, or of all columns.
package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.f.a.a.a_2;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class q {
    private final a_2[] properties;

    public q(a_2... properties) {
        this.properties = properties;
    }

    /** FROM the given model's table (DBFlow's from()). */
    public <T> From<T> a(Class<T> table) {
        return new From<>(getQuery(), table);
    }

    public <T> From<T> a(KClass<T> table) {
        return a(JvmClassMappingKt.getJavaClass(table));
    }

    String getQuery() {
        return "SELECT " + join(properties);
    }

    /** The properties' queries joined with ",", or "*" when none is given. */
    static String join(a_2[] properties) {
        StringBuilder query = new StringBuilder();
        if (properties.length == 0) {
            query.append("*");
        }
        for (int index = 0; index < properties.length; index++) {
            if (index > 0) {
                query.append(",");
            }
            query.append(properties[index].getQuery());
        }
        return query.toString();
    }
}
