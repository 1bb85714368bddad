// Stand-in for DBFlow's ModelCache (DBFlow is not served): models kept by their caching id.
package com.raizlabs.android.dbflow.f.d;

public abstract class b_2<T> {
    /** Keeps the model under the id, replacing any model kept before (DBFlow's addModel()). */
    public abstract void a(Object id, T model);

    public abstract T remove(Object id);
}
