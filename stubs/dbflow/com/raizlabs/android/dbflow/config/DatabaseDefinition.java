// Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served): one SQLite database, its tables'
// model adapters and its migrations. A subclass registers them; FlowManager.init opens it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseDefinition {
    private final String name;
    private final int version;
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<AlterTableMigration<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    protected DatabaseDefinition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    /** The migration runs when a database older than version is opened. */
    protected void addMigration(int version, AlterTableMigration<?> migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<AlterTableMigration<?>>());
        }
        migrations.get(version).add(migration);
    }

    /** The adapter of the model class, null when the class is not one of this database's tables. */
    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) modelAdapters.get(modelClass);
    }

    /** Opens the database, creating its tables or running the migrations it has not had yet. */
    synchronized void open(Context context) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(new DatabaseWrapper(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseWrapper database = new DatabaseWrapper(db);
                createTables(database);
                // Only the migrations registered here run, and only on upgrade; DBFlow also runs
                // the SQL migration files in the app's assets and runs migrations when the
                // database is first created.
                for (List<AlterTableMigration<?>> list : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                    for (AlterTableMigration<?> migration : list) {
                        migration.migrate(DatabaseDefinition.this, database);
                    }
                }
            }
        };
        wrapper = new DatabaseWrapper(helper.getWritableDatabase());
    }

    private void createTables(DatabaseWrapper database) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            // This stub throws while the database is not open, whereas DBFlow's DatabaseDefinition
            // creates and opens its helper on first use.
            throw new IllegalStateException("Database " + name + " is not open: call FlowManager.init first");
        }
        return wrapper;
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        wrapper = null;
    }
}
