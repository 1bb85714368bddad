// Stand-in for DBFlow's SingleModelLoader (DBFlow is not served): reads the first row of a cursor
// into a new model through the model's adapter.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class SingleModelLoader<T> {
    private final Class<T> modelClass;

    public SingleModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /** The model of the first row, or null for an empty cursor; closes the cursor. */
    public T load(FlowCursor cursor) {
        try {
            return cursor.moveToFirst() ? convert(FlowManager.getModelAdapter(modelClass), cursor) : null;
        } finally {
            cursor.close();
        }
    }

    protected T convert(ModelAdapter<T> adapter, FlowCursor cursor) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
