// Stand-in for DBFlow's SimpleMapCache (DBFlow is not served): a model cache on a map.
package com.raizlabs.android.dbflow.structure.cache;

import java.util.HashMap;
import java.util.Map;

public class SimpleMapCache<T> extends ModelCache<T> {
    private final Map<Object, T> models = new HashMap<>();

    @Override
    public synchronized void addModel(Object id, T model) {
        models.put(id, model);
    }

    @Override
    public synchronized T remove(Object id) {
        return models.remove(id);
    }
}
