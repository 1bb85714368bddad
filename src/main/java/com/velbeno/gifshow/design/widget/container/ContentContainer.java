/*
 * Switches a frame between three states: its first inflated child as content, a loading indicator,
 * and a warning view, with the last two created on first use and added on top. Each public show
 * call first clears every pending post on the container's own main-thread handler, so only the
 * newest request can still take effect. Requests wait 500 ms in two cases: loading waits when no
 * indicator is showing, and content or warning waits while the indicator is showing. showEmpty and
 * showError store a mode and text that the warning view reads each time it appears.
 */
package com.velbeno.gifshow.design.widget.container;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ContentContainer extends FrameLayout {
    /**
     * First child at inflate time; it stays null when the layout has no children, and content
     * toggling then does nothing.
     */
    private View contentView;
    private RefreshEmptyView warningView;
    private View loadingView;
    /**
     * Passed to the warning view when it is shown: showEmpty sets 1 and showError sets 0.
     */
    private int mode = 0;
    private String desc = "";
    private View.OnClickListener warningClickListener;
    /**
     * This handler belongs to this container alone, so clearing it with a null token drops only
     * this container's pending switches.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loadingRunnable = () -> showLoadingState();

    public ContentContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = getChildAt(0);
    }

    private void showLoadingState() {
        setLoadingVisible(true);
        setContentVisible(false);
        setWarningVisible(false);
    }

    public final void showLoading() {
        this.handler.removeCallbacksAndMessages(null);
        // A hidden indicator appears only after 500 ms: if showContent comes 300 ms after
        // showLoading, it removes the pending runnable, and the spinner never shows.
        if (this.loadingView == null || this.loadingView.getVisibility() != View.VISIBLE) {
            this.handler.postDelayed(this.loadingRunnable, 500);
        } else {
            // The indicator is already showing, so the loading state is reapplied at once with no
            // delay.
            this.loadingRunnable.run();
        }
    }

    public final void showContent() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.loadingView == null || this.loadingView.getVisibility() != View.VISIBLE) {
            setLoadingVisible(false);
            setContentVisible(true);
            setWarningVisible(false);
            return;
        }
        // Let a visible loading indicator stay a moment before switching
        this.handler.postDelayed(() -> showContentState(), 500);
    }

    private void showContentState() {
        setLoadingVisible(false);
        setContentVisible(true);
        setWarningVisible(false);
    }

    public final void showWarning() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.loadingView == null || this.loadingView.getVisibility() != View.VISIBLE) {
            setLoadingVisible(false);
            setContentVisible(false);
            setWarningVisible(true);
            return;
        }
        // Uses the same delay as showContent, so an indicator on screen stays 500 ms before the
        // warning replaces it.
        this.handler.postDelayed(() -> showWarningState(), 500);
    }

    private void showWarningState() {
        setLoadingVisible(false);
        setContentVisible(false);
        setWarningVisible(true);
    }

    /**
     * Mode and text are stored before showWarning because setWarningVisible reads them when the
     * warning actually appears, which can be 500 ms later.
     */
    public final void showEmpty(String desc) {
        this.mode = 1;
        this.desc = desc;
        showWarning();
    }

    public final void showError(String desc) {
        this.mode = 0;
        this.desc = desc;
        showWarning();
    }

    /**
     * The listener is stored as well as applied, so a warning view created later by addWarningView
     * gets the same listener.
     */
    public void setWarningClickListener(View.OnClickListener onClickListener) {
        this.warningClickListener = onClickListener;
        if (this.warningView != null) {
            this.warningView.setRefreshListener(this.warningClickListener);
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            // Created lazily; setLoadingView only stores a replacement, so this path runs only
            // while no view is set.
            if (this.loadingView == null) {
                addLoadingView();
            }
            bringChildToFront(this.loadingView);
            this.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    private void setContentVisible(boolean visible) {
        if (this.contentView != null) {
            if (visible) {
                // Already visible: the fade is skipped and only full opacity is forced.
                if (this.contentView.getVisibility() == View.VISIBLE) {
                    this.contentView.setAlpha(1.0f);
                    return;
                }
                // Coming from hidden, the content fades in from alpha 0 to 1 over 260 ms.
                this.contentView.setVisibility(View.VISIBLE);
                this.contentView.setAlpha(0.0f);
                this.contentView.animate().alpha(1.0f).setDuration(260).start();
            } else {
                // INVISIBLE rather than GONE keeps the content laid out while it is hidden.
                this.contentView.setVisibility(View.INVISIBLE);
            }
            bringChildToFront(this.contentView);
        }
    }

    private void setWarningVisible(boolean visible) {
        if (visible) {
            if (this.warningView == null) {
                addWarningView();
            }
            // Mode and text are reapplied each time, so a warning reused after showEmpty and then
            // showError shows the newest values.
            this.warningView.setMode(this.mode);
            this.warningView.setDesc(this.desc);
            this.warningView.setVisibility(View.VISIBLE);
            bringChildToFront(this.warningView);
            return;
        }
        if (this.warningView != null) {
            this.warningView.setVisibility(View.GONE);
        }
    }

    private void addLoadingView() {
        this.loadingView = new ProgressBar(getContext());
        // The indicator sits centred at its natural size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.loadingView.setLayoutParams(layoutParams);
        addView(this.loadingView);
    }

    /**
     * Removes the current indicator from the container if it is a child here; this method stores
     * the new view but does not add it as a child.
     */
    public void setLoadingView(View view) {
        if (this.loadingView != null && this.loadingView.getParent() == this) {
            removeView(this.loadingView);
        }
        this.loadingView = view;
    }

    private void addWarningView() {
        this.warningView = new RefreshEmptyView(getContext());
        // The warning covers the whole container.
        this.warningView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.warningView.setRefreshListener(this.warningClickListener);
        addView(this.warningView);
    }
}
