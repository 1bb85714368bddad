// Stand-in for DBFlow's From (DBFlow is not served): a SELECT or DELETE on one model's table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class From<T> {
    private final String statement;
    private final Class<T> table;

    public From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    /** WHERE all the given conditions hold (DBFlow's where()). */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    Class<T> getTable() {
        return table;
    }

    String getQuery() {
        return statement + " FROM " + FlowManager.getModelAdapter(table).getTableName();
    }
}
