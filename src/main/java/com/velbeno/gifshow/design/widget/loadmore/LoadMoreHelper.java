/*
 * Adds endless scrolling and pull-to-refresh forwarding to a RecyclerView backed by a LegoAdapter.
 * When a forward scroll leaves the last item completely visible, a posted call sets the loading
 * flag, appends the shared footer item to the adapter data and calls onLoadMore. The flag then
 * blocks further loads until removeFooter clears it. Refresh gestures from an attached
 * SwipeRefreshLayout go to the same listener's onRefresh, and hideRefresh stops the spinner. The
 * grid span lookup also reads the loading flag to widen the footer.
 */
package com.velbeno.gifshow.design.widget.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.smilehacker.lego.LegoAdapter;

import java.util.List;

public final class LoadMoreHelper implements SwipeRefreshLayout.OnRefreshListener {
    LoadMoreListener listener;
    /**
     * Only loadMore sets this and only removeFooter clears it, so a caller must call removeFooter
     * after each load ends or no further load starts.
     */
    boolean loading = false;
    /**
     * Each helper has one footer object, so indexOf and contains always look for the same item.
     */
    LoadMoreDelegate.LoadMoreFooter footer = new LoadMoreDelegate.LoadMoreFooter();
    boolean hasMore = true;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ScrollListener scrollListener = new ScrollListener();

    public final void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // Throws when the adapter is not a LegoAdapter, so the adapter must be set before this
        // call.
        if (!(this.recyclerView.getAdapter() instanceof LegoAdapter)) {
            throw new IllegalStateException("recycler must have a lego adapter");
        }
        ((LegoAdapter) this.recyclerView.getAdapter()).register(new LoadMoreDelegate());
        // Any existing span lookup on the grid is replaced, so every item except a loading footer
        // takes one span.
        if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            final int spanCount = gridLayoutManager.getSpanCount();
            // While loading, the footer in the last position fills the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    // Example: with spanCount 3 and 10 items while loading, position 9 gets 3
                    // spans and positions 0 to 8 get 1 each.
                    return (loading && recyclerView.getAdapter().getItemCount() == position + 1) ? spanCount : 1;
                }
            });
        }
    }

    public final void setListener(LoadMoreListener loadMoreListener) {
        this.listener = loadMoreListener;
    }

    @Override
    public final void onRefresh() {
        if (this.listener != null) {
            this.listener.onRefresh();
        }
    }

    public final void setRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(null);
        }
        this.refreshLayout = swipeRefreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
    }

    public final void hideRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the loading flag even when no RecyclerView is set; the footer is removed only if
     * present, so a second call finds nothing and sends no notification.
     */
    public final void removeFooter() {
        this.loading = false;
        if (this.recyclerView == null) {
            return;
        }
        LegoAdapter adapter = (LegoAdapter) this.recyclerView.getAdapter();
        List<Object> list = adapter.getData();
        int footerIndex = list.indexOf(this.footer);
        if (footerIndex >= 0) {
            list.remove(this.footer);
            adapter.notifyItemRemoved(footerIndex);
        }
    }

    final class ScrollListener extends RecyclerView.OnScrollListener {
        private ScrollListener() {
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // GridLayoutManager extends LinearLayoutManager, so grids are included; other layout
            // managers never trigger loading.
            if (LoadMoreHelper.this.recyclerView != null && (LoadMoreHelper.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) && (LoadMoreHelper.this.recyclerView.getAdapter() instanceof LegoAdapter)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) LoadMoreHelper.this.recyclerView.getLayoutManager();
                int itemCount = LoadMoreHelper.this.recyclerView.getAdapter().getItemCount();
                int lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Load more once a scroll toward the end makes the last item completely visible.
                // Layouts report (0, 0) scrolls: the one after removeFooter, with the list still at
                // its end, would otherwise load again at once (endlessly on failed or empty pages).
                if ((dx > 0 || dy > 0) && itemCount == lastVisible + 1 && !LoadMoreHelper.this.loading) {
                    // Posting runs the adapter change after this scroll callback returns rather
                    // than inside it.
                    recyclerView.post(() -> loadMore());
                }
            }
        }

        private void loadMore() {
            // Once hasMore is false, no footer is added and the listener is not called; nor while a
            // load that an earlier posted call started is still running.
            if (!LoadMoreHelper.this.hasMore || LoadMoreHelper.this.recyclerView == null || LoadMoreHelper.this.loading) {
                return;
            }
            LoadMoreHelper.this.loading = true;
            LegoAdapter adapter = (LegoAdapter) LoadMoreHelper.this.recyclerView.getAdapter();
            List<Object> list = adapter.getData();
            // The insert is skipped when the footer is already in the data, so the footer never
            // appears twice.
            if (!list.contains(LoadMoreHelper.this.footer)) {
                list.add(LoadMoreHelper.this.footer);
                adapter.notifyItemInserted(list.size() - 1);
            }
            if (LoadMoreHelper.this.listener != null) {
                LoadMoreHelper.this.listener.onLoadMore();
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onRefresh();
    }
}
