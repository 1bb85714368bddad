// Stand-in for DBFlow's BaseModel (DBFlow is not served): a model that writes itself through the
// model adapter registered for its class.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class BaseModel {
    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) (ModelAdapter<?>) FlowManager.getModelAdapter(getClass());
    }

    /** Updates the row when it exists, inserts it otherwise; true when a row was written. */
    public boolean save() {
        return adapter().save(this);
    }

    /** The new row's id; throws when the row breaks a constraint, e.g. a taken unique column. */
    public long insert() {
        return adapter().insert(this);
    }

    /** True when the row was found and changed. */
    public boolean update() {
        return adapter().update(this);
    }

    /** True when the row was found and deleted. */
    public boolean delete() {
        return adapter().delete(this);
    }
}
