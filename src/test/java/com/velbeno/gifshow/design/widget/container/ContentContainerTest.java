/*
 * Drives a ContentContainer through loading, content, warning and back to content on Robolectric's
 * paused main looper. idle moves the looper's clock so delayed posts run on cue. Views are found
 * as direct children of the container by type.
 */
package com.velbeno.gifshow.design.widget.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwai.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContentContainerTest {

    /**
     * Runs every main-looper task due within the given time, advancing the clock by that much.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches direct children only and returns the first of the type, or null.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void switchesBetweenLoadingContentAndWarning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.frg_square);
        ContentContainer container = activity.findViewById(R.id.container);
        View content = activity.findViewById(R.id.v_refresh);
        // An array so the lambda can count clicks.
        int[] retries = {0};
        container.setWarningClickListener(v -> retries[0]++);

        // A load that ends within 500 ms never shows the indicator.
        container.showLoading();
        idle(100);
        container.showContent();
        idle(1000);
        // No ProgressBar child exists at all, so the indicator is only added once it is due.
        assertEquals(null, child(container, ProgressBar.class));
        assertEquals(View.VISIBLE, content.getVisibility());

        container.showLoading();
        idle(600);
        ProgressBar loading = child(container, ProgressBar.class);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // INVISIBLE rather than GONE, so the content keeps its place in the layout.
        assertEquals(View.INVISIBLE, content.getVisibility());

        // The warning waits for the visible indicator's hold, then replaces it and the content.
        container.showError("network error");
        idle(100);
        // By these timings, the hold ends between 100 and 700 ms after showError.
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(600);
        RefreshEmptyView warning = child(container, RefreshEmptyView.class);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals("network error", child(warning, TextView.class).getText().toString());
        // performClick returns true only because a click listener is set, and that listener bumps
        // retries once.
        assertTrue(warning.performClick());
        assertEquals(1, retries[0]);

        container.showContent();
        idle(1000);
        assertEquals(View.GONE, warning.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        // After a second the content is fully opaque again.
        assertEquals(1f, content.getAlpha(), 0.01f);
    }
}
