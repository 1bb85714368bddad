// Stand-in for DBFlow's FlowManager (DBFlow is not served): opens the app's databases and finds the
// model adapter of a model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.g.f;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static final Map<Class<?>, c_2> databases = new LinkedHashMap<>();

    private FlowManager() {
    }

    /** Opens the databases at app start; a database of a class opened before is replaced. */
    public static synchronized void init(Context context, c_2... definitions) {
        for (c_2 definition : definitions) {
            definition.open(context.getApplicationContext());
            c_2 previous = databases.put(definition.getClass(), definition);
            if (previous != null && previous != definition) {
                previous.close();
            }
        }
    }

    public static synchronized <T> f<T> getModelAdapter(Class<T> modelClass) {
        for (c_2 database : databases.values()) {
            f<T> adapter = database.getModelAdapter(modelClass);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException(modelClass.getName() + " is not a table of an open database: call FlowManager.init first");
    }
}
