// Stand-in for DBFlow's CacheableModelLoader (DBFlow is not served): a single-model loader that also
// puts the loaded model in the adapter's model cache under its caching id.
package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

public class h<T> extends i<T> {
    public h(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(f<T> adapter, j cursor) {
        T model = super.convert(adapter, cursor);
        adapter.g().a(adapter.a(cursor), model);
        return model;
    }
}
