// Stand-in for DBFlow's ModelCache (DBFlow is not served): models kept by their caching id.
package com.raizlabs.android.dbflow.structure.cache;

public abstract class ModelCache<T> {
    /** Keeps the model under the id, replacing any model kept before. */
    public abstract void addModel(Object id, T model);

    public abstract T remove(Object id);
}
