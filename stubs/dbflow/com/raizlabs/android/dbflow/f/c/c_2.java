// Stand-in for DBFlow's ListModelLoader (DBFlow is not served): reads every row of a cursor into new
// models through the model's adapter.
package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

import java.util.ArrayList;
import java.util.List;

public class c_2<T> {
    private final Class<T> modelClass;

    public c_2(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /** One model per row, in cursor order; closes the cursor. */
    public List<T> load(j cursor) {
        f<T> adapter = FlowManager.getModelAdapter(modelClass);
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

    protected T convert(f<T> adapter, j cursor) {
        T model = adapter.a();
        adapter.a(cursor, model);
        return model;
    }
}
