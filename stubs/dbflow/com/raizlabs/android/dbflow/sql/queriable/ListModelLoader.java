// Stand-in for DBFlow's ListModelLoader (DBFlow is not served): reads every row of a cursor into new
// models through the model's adapter.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class ListModelLoader<T> {
    private final Class<T> modelClass;

    public ListModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /** One model per row, in cursor order; closes the cursor. */
    public List<T> load(FlowCursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(modelClass);
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                models.add(convert(adapter, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    protected T convert(ModelAdapter<T> adapter, FlowCursor cursor) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
