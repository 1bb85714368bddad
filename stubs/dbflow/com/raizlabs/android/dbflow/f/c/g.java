// Stand-in for DBFlow's CacheableListModelLoader (DBFlow is not served): a list loader that also
// puts each loaded model in the adapter's model cache under its caching id.
package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

public class g<T> extends c_2<T> {
    public g(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(f<T> adapter, j cursor) {
        T model = super.convert(adapter, cursor);
        adapter.g().a(adapter.a(cursor), model);
        return model;
    }
}
