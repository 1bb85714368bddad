// Stand-in for DBFlow's Select (DBFlow is not served): SELECT of some properties, or of all columns.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    /** FROM the given model's table (DBFlow's from()). */
    public <T> From<T> from(Class<T> table) {
        return new From<>(getQuery(), table);
    }

    String getQuery() {
        return "SELECT " + join(properties);
    }

    /** The properties' queries joined with ",", or "*" when none is given. */
    static String join(IProperty[] properties) {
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
