// Stand-in for the list library com.smilehacker.lego (not served): its component, which makes and
// binds the rows of the model classes declared inside it.
package com.smilehacker.lego;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class LegoComponent {
    /** Makes the view holder of one row. */
    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    /** Binds one item to a holder this component made. */
    public abstract void onBindData(RecyclerView.ViewHolder holder, Object item);

    /** A component binds the items whose class it declares (its models). */
    public boolean binds(Object item) {
        return item != null && item.getClass().getDeclaringClass() == getClass();
    }
}
