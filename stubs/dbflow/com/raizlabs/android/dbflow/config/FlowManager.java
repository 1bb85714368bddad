// Stand-in for DBFlow's FlowManager (DBFlow is not served): opens the app's databases and finds the
// model adapter of a model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();

    private FlowManager() {
    }

    /** Opens the databases at app start; a database of a class opened before is replaced. */
    public static synchronized void init(Context context, DatabaseDefinition... definitions) {
        for (DatabaseDefinition definition : definitions) {
            definition.open(context.getApplicationContext());
            DatabaseDefinition previous = databases.put(definition.getClass(), definition);
            if (previous != null && previous != definition) {
                previous.close();
            }
        }
    }

    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        for (DatabaseDefinition database : databases.values()) {
            ModelAdapter<T> adapter = database.getModelAdapter(modelClass);
            if (adapter != null) {
                return adapter;
            }
        }
        // DBFlow's FlowManager throws InvalidDBConfiguration when no adapter is found; this stub
        // throws IllegalArgumentException.
        throw new IllegalArgumentException(modelClass.getName() + " is not a table of an open database: call FlowManager.init first");
    }
}
