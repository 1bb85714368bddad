// Stand-in for DBFlow's OperatorGroup (DBFlow is not served): conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are only joined with AND here; DBFlow's OperatorGroup can also join them with OR.
 */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();

    /** A new, empty group (DBFlow's clause()). */
    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    /** Adds a condition joined with AND (DBFlow's and()). */
    public OperatorGroup and(SQLOperator operator) {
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
