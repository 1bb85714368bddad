// Stand-in for DBFlow's Where (DBFlow is not served): runs a SELECT or DELETE with its conditions.
package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.f;

import java.util.List;

public class s<T> {
    private final From<T> from;
    private final n conditions = n.h();

    s(From<T> from) {
        this.from = from;
    }

    public s<T> and(o condition) {
        conditions.a(condition);
        return this;
    }

    /** Same as {@link #queryList}. */
    public List<T> c() {
        return queryList();
    }

    public List<T> queryList() {
        f<T> adapter = FlowManager.getModelAdapter(from.getTable());
        return adapter.s().load(database().rawQuery(getQuery()));
    }

    /** The first matching model, or null when none matches (DBFlow's querySingle()). */
    public T d() {
        f<T> adapter = FlowManager.getModelAdapter(from.getTable());
        return adapter.t().load(database().rawQuery(getQuery() + " LIMIT 1"));
    }

    /** The long the query gives, e.g. a COUNT(*) (DBFlow's longValue(database)). */
    public long a(i database) {
        return database.longForQuery(getQuery());
    }

    public void execute() {
        database().execSQL(getQuery());
    }

    private i database() {
        return FlowManager.getModelAdapter(from.getTable()).getDatabaseDefinition().getWritableDatabase();
    }

    String getQuery() {
        return from.getQuery() + (conditions.isEmpty() ? "" : " WHERE " + conditions.getQuery());
    }
}
