/*
 * Renders the load-more footer row for a Lego adapter. Each view holder is inflated from a fixed
 * layout, and binding does nothing because the row holds only a progress indicator. LoadMoreFooter
 * instances are the data items placed in the adapter list to stand for that row.
 */
package com.velbeno.gifshow.design.widget.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.smilehacker.lego.LegoComponent;
import com.velbeno.gifshow.whatsappsticker.common.res.R;

public final class LoadMoreDelegate extends LegoComponent {
    @Override
    public final RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_component_loadmore, parent, false));
    }

    @Override
    public final void onBindData(RecyclerView.ViewHolder holder, Object item) {
    }

    protected static final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progress);
        }
    }

    public static final class LoadMoreFooter {
        /**
         * Taken once at construction from Object's identity hash, because the class does not
         * override hashCode.
         */
        public int token = hashCode();
    }
}
