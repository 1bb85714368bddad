// Stand-in for DBFlow's Where (DBFlow is not served): runs a SELECT or DELETE with its conditions.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
        return adapter.createListModelLoader().load(database().rawQuery(getQuery()));
    }

    /** The first matching model, or null when none matches. */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
        return adapter.createSingleModelLoader().load(database().rawQuery(getQuery() + " LIMIT 1"));
    }

    /** The long the query gives, e.g. a COUNT(*). */
    public long count(DatabaseWrapper database) {
        return database.longForQuery(getQuery());
    }

    public void execute() {
        database().execSQL(getQuery());
    }

    private DatabaseWrapper database() {
        return FlowManager.getModelAdapter(from.getTable()).getDatabaseDefinition().getWritableDatabase();
    }

    String getQuery() {
        return from.getQuery() + (conditions.isEmpty() ? "" : " WHERE " + conditions.getQuery());
    }
}
