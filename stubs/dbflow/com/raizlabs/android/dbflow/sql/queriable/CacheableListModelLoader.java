// Stand-in for DBFlow's CacheableListModelLoader (DBFlow is not served): a list loader that also
// puts each loaded model in the adapter's model cache under its caching id.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class CacheableListModelLoader<T> extends ListModelLoader<T> {
    public CacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(ModelAdapter<T> adapter, FlowCursor cursor) {
        // This always makes a new model, whereas DBFlow's cacheable loader reuses a model already
        // in the cache.
        T model = super.convert(adapter, cursor);
        adapter.getModelCache().addModel(adapter.getCachingColumnValueFromCursor(cursor), model);
        return model;
    }
}
