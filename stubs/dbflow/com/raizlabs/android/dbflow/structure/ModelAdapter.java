// Stand-in for DBFlow's ModelAdapter (DBFlow is not served): a table's mapping. A subclass gives the
// SQL statements, the bindings and the reads of one model class; this class runs them on SQLite.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Saves, inserts, updates and deletes here notify no model or table listeners, whereas DBFlow's
 * model saver sends a change notification after each of them.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition database;
    private ModelCache<T> modelCache;

    public ModelAdapter(DatabaseDefinition database) {
        this.database = database;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return database;
    }

    /** Binds every column but the autoincrement id, for the INSERT of {@link #getInsertStatementQuery()}. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model);

    /** Binds every column, the id first, for the INSERT of {@link #getCompiledStatementQuery()}. */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    /** Binds the SET list and the WHERE of the UPDATE of {@link #getUpdateStatementQuery()}. */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    /** Reads the cursor's current row into the model. */
    public abstract void loadFromCursor(FlowCursor cursor, T model);

    /** Stores the id SQLite gave the inserted row on the model. */
    public abstract void updateAutoIncrement(T model, Number id);

    /** The model's autoincrement id. */
    public abstract Number getAutoIncrementingId(T model);

    /** Whether the model's row is stored. */
    public abstract boolean exists(T model, DatabaseWrapper database);

    /** The condition that finds the model's row by its primary key. */
    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract Class<T> getModelClass();

    /** A new, empty model cache. */
    public abstract ModelCache<T> createModelCache();

    /** The loader of single models. */
    public abstract SingleModelLoader<T> createSingleModelLoader();

    /** The loader of model lists. */
    public abstract ListModelLoader<T> createListModelLoader();

    /** The caching id of the cursor's current row. */
    public abstract Object getCachingColumnValueFromCursor(FlowCursor cursor);

    /** The caching columns. */
    public abstract String[] getCachingColumns();

    /** A new, empty model. */
    public abstract T newInstance();

    /** The quoted table name. */
    public abstract String getTableName();

    /** The autoincrement column's name. */
    public abstract String getAutoIncrementingColumnName();

    /** Whether loaded and written models are kept in the model cache. */
    public abstract boolean cachingEnabled();

    /** CREATE TABLE. */
    public abstract String getCreationQuery();

    /** INSERT without the autoincrement id. */
    public abstract String getInsertStatementQuery();

    /** INSERT with the id. */
    public abstract String getCompiledStatementQuery();

    /** UPDATE by id. */
    public abstract String getUpdateStatementQuery();

    /** The model cache, made on first use. */
    public synchronized ModelCache<T> getModelCache() {
        if (modelCache == null) {
            modelCache = createModelCache();
        }
        return modelCache;
    }

    /** Save: updates the row when it exists, inserts it otherwise; true when a row was written. */
    public boolean save(T model) {
        boolean saved = exists(model, database.getWritableDatabase()) && update(model);
        if (!saved) {
            saved = insert(model) > -1;
        }
        return saved;
    }

    /**
     * Insert: a model whose id is already set keeps it, otherwise SQLite gives the id; returns the
     * new row's id. A row that breaks a constraint throws.
     */
    public long insert(T model) {
        Number id = getAutoIncrementingId(model);
        boolean withId = id != null && id.longValue() > 0;
        DatabaseStatement statement = database.getWritableDatabase().compileStatement(withId ? getCompiledStatementQuery() : getInsertStatementQuery());
        try {
            if (withId) {
                bindToStatement(statement, model);
            } else {
                bindToInsertStatement(statement, model);
            }
            long rowId = statement.executeInsert();
            if (rowId > -1) {
                updateAutoIncrement(model, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        DatabaseStatement statement = database.getWritableDatabase().compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /** Deletes the model's row; the model's id goes back to 0 and the model leaves the cache. */
    public boolean delete(T model) {
        DatabaseStatement statement = database.getWritableDatabase().compileStatement("DELETE FROM " + getTableName() + " WHERE " + getPrimaryConditionClause(model).getQuery());
        try {
            boolean deleted = statement.executeUpdateDelete() > 0;
            if (deleted && cachingEnabled()) {
                getModelCache().remove(getAutoIncrementingId(model));
            }
            updateAutoIncrement(model, 0);
            return deleted;
        } finally {
            statement.close();
        }
    }
}
