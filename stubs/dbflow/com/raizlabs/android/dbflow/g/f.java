// Stand-in for DBFlow's ModelAdapter (DBFlow is not served): a table's mapping. A subclass gives the
// SQL statements, the bindings and the reads of one model class; this class runs them on SQLite.
package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.f.a.n;
import com.raizlabs.android.dbflow.f.d.b_2;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;

public abstract class f<T> {
    private final c_2 database;
    private b_2<T> modelCache;

    public f(c_2 database) {
        this.database = database;
    }

    public c_2 getDatabaseDefinition() {
        return database;
    }

    /** Binds every column but the autoincrement id, for the INSERT of {@link #m()}. */
    public abstract void a(g statement, T model);

    /** Binds every column, the id first, for the INSERT of {@link #n()}. */
    public abstract void c(g statement, T model);

    /** Binds the SET list and the WHERE of the UPDATE of {@link #o()}. */
    public abstract void b(g statement, T model);

    /** Reads the cursor's current row into the model. */
    public abstract void a(j cursor, T model);

    /** Stores the id SQLite gave the inserted row on the model. */
    public abstract void a(T model, Number id);

    /** The model's autoincrement id. */
    public abstract Number c(T model);

    /** Whether the model's row is stored. */
    public abstract boolean a(T model, i database);

    /** The condition that finds the model's row by its primary key. */
    public abstract n e(T model);

    public abstract Class<T> q();

    /** A new, empty model cache. */
    public abstract b_2<T> i();

    /** The loader of single models. */
    public abstract com.raizlabs.android.dbflow.f.c.i<T> t();

    /** The loader of model lists. */
    public abstract com.raizlabs.android.dbflow.f.c.c_2<T> s();

    /** The caching id of the cursor's current row. */
    public abstract Object a(j cursor);

    /** The caching columns. */
    public abstract String[] e();

    /** A new, empty model. */
    public abstract T a();

    /** The quoted table name. */
    public abstract String b();

    /** The autoincrement column's name. */
    public abstract String d();

    /** Whether loaded and written models are kept in the model cache. */
    public abstract boolean k();

    /** CREATE TABLE. */
    public abstract String l();

    /** INSERT without the autoincrement id. */
    public abstract String m();

    /** INSERT with the id. */
    public abstract String n();

    /** UPDATE by id. */
    public abstract String o();

    /** The model cache, made on first use. */
    public synchronized b_2<T> g() {
        if (modelCache == null) {
            modelCache = i();
        }
        return modelCache;
    }

    /** Save: updates the row when it exists, inserts it otherwise; true when a row was written. */
    public boolean a(T model) {
        boolean saved = a(model, database.getWritableDatabase()) && update(model);
        if (!saved) {
            saved = b(model) > -1;
        }
        return saved;
    }

    /**
     * Insert: a model whose id is already set keeps it, otherwise SQLite gives the id; returns the
     * new row's id. A row that breaks a constraint throws.
     */
    public long b(T model) {
        Number id = c(model);
        boolean withId = id != null && id.longValue() > 0;
        g statement = database.getWritableDatabase().compileStatement(withId ? n() : m());
        try {
            if (withId) {
                c(statement, model);
            } else {
                a(statement, model);
            }
            long rowId = statement.executeInsert();
            if (rowId > -1) {
                a(model, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        g statement = database.getWritableDatabase().compileStatement(o());
        try {
            b(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /** Deletes the model's row; the model's id goes back to 0 and the model leaves the cache. */
    public boolean delete(T model) {
        g statement = database.getWritableDatabase().compileStatement("DELETE FROM " + b() + " WHERE " + e(model).getQuery());
        try {
            boolean deleted = statement.executeUpdateDelete() > 0;
            if (deleted && k()) {
                g().remove(c(model));
            }
            a(model, 0);
            return deleted;
        } finally {
            statement.close();
        }
    }
}
