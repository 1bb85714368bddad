// Stand-in for DBFlow's SingleModelLoader (DBFlow is not served): reads the first row of a cursor
// into a new model through the model's adapter.
package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

public class i<T> {
    private final Class<T> modelClass;

    public i(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /** The model of the first row, or null for an empty cursor; closes the cursor. */
    public T load(j cursor) {
        try {
            return cursor.moveToFirst() ? convert(FlowManager.getModelAdapter(modelClass), cursor) : null;
        } finally {
            cursor.close();
        }
    }

    protected T convert(f<T> adapter, j cursor) {
        T model = adapter.a();
        adapter.a(cursor, model);
        return model;
    }
}
