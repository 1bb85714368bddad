// Stand-in for DBFlow's OperatorGroup (DBFlow is not served): conditions joined with AND.
package com.raizlabs.android.dbflow.f.a;

import java.util.ArrayList;
import java.util.List;

public class n implements o {
    private final List<o> operators = new ArrayList<>();

    /** A new, empty group (DBFlow's clause()). */
    public static n h() {
        return new n();
    }

    /** Adds a condition joined with AND (DBFlow's and()). */
    public n a(o operator) {
        operators.add(operator);
        return this;
    }

    public boolean isEmpty() {
        return operators.isEmpty();
    }

    @Override
    public String getQuery() {
        StringBuilder query = new StringBuilder("(");
        for (int index = 0; index < operators.size(); index++) {
            if (index > 0) {
                query.append(" AND ");
            }
            query.append(operators.get(index).getQuery());
        }
        return query.append(")").toString();
    }
}
