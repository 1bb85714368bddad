// Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served): one SQLite database, its tables'
// model adapters and its migrations. A subclass registers them; FlowManager.init opens it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class c_2 {
    private final String name;
    private final int version;
    private final Map<Class<?>, f<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<a_2<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private i wrapper;

    protected c_2(String name, int version) {
        this.name = name;
        this.version = version;
    }

    protected void addModelAdapter(f<?> adapter) {
        modelAdapters.put(adapter.q(), adapter);
    }

    /** The migration runs when a database older than version is opened. */
    protected void addMigration(int version, a_2<?> migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<a_2<?>>());
        }
        migrations.get(version).add(migration);
    }

    /** The adapter of the model class, null when the class is not one of this database's tables. */
    @SuppressWarnings("unchecked")
    public <T> f<T> getModelAdapter(Class<T> modelClass) {
        return (f<T>) modelAdapters.get(modelClass);
    }

    /** Opens the database, creating its tables or running the migrations it has not had yet. */
    synchronized void open(Context context) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(new i(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                i database = new i(db);
                createTables(database);
                for (List<a_2<?>> list : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                    for (a_2<?> migration : list) {
                        migration.migrate(c_2.this, database);
                    }
                }
            }
        };
        wrapper = new i(helper.getWritableDatabase());
    }

    private void createTables(i database) {
        for (f<?> adapter : modelAdapters.values()) {
            database.execSQL(adapter.l());
        }
    }

    public synchronized i getWritableDatabase() {
        if (wrapper == null) {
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
