/*
 * Drives a one-column grid RecyclerView backed by StickerHomeAdapter through scrolls to check how
 * LoadMoreHelper reacts. It must call onLoadMore once per visit to the end, append exactly one
 * LoadMoreFooter row while that load is pending, and re-arm only after removeFooter. Scrolls apply
 * at once but the helper's reactions are posted, so every step calls frame() to drain the main
 * looper before asserting. The loads field counts onLoadMore calls and is the state every check
 * reads.
 */
package com.velbeno.gifshow.design.widget.loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kwai.sticker.R;
import com.smilehacker.lego.util.NoAlphaDefaultItemAnimator;
import com.velbeno.gifshow.whatsappsticker.adapter.SquareStickerDelegate;
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreHelperTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at zero.
     */
    private int loads;

    /**
     * Moves Robolectric's paused main looper one second ahead so posted work runs before the next
     * assertion: the deferred load, adapter updates, layout and item animations.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void scrollingToTheEndAddsOneFooterAndLoadsOnceUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        // As the square screen sets it up.
        list.setLayoutManager(new GridLayoutManager(activity, 1));
        StickerHomeAdapter adapter = new StickerHomeAdapter();
        list.setAdapter(adapter);
        list.setItemAnimator(new NoAlphaDefaultItemAnimator());
        LoadMoreHelper helper = new LoadMoreHelper();
        helper.setRecyclerView(list);
        helper.setListener(new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }

            @Override
            public void onRefresh() {
            }
        });
        // Eight rows; the check below shows that laying them out does not count as reaching the
        // end.
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rows.add(new SquareStickerDelegate.Model(i, null));
        }
        adapter.setData(rows);
        frame();
        assertEquals(0, loads);

        // Reaching the end twice before the posted load runs still loads once.
        list.scrollBy(0, 100000);
        // A 100000 pixel scroll overshoots any content, so the list clamps at its last row;
        // backing off 300 and returning makes a second end hit before frame() lets the posted load
        // run.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        frame();
        assertEquals(1, loads);
        // Eight data rows plus the footer give nine items, with the footer at position 8.
        assertEquals(9, adapter.getItemCount());
        assertTrue(adapter.getItems().get(8) instanceof LoadMoreDelegate.LoadMoreFooter);
        // Scrolls again so the newly appended footer row is laid out and bound before its view is
        // looked up.
        list.scrollBy(0, 100000);
        frame();
        assertNotNull(list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.progress));
        // Scrolling away and back while loading neither loads again nor adds a second footer.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        frame();
        assertEquals(1, loads);
        assertEquals(9, adapter.getItemCount());

        // Taken away for good: the list still sits at its end, but nothing scrolled.
        helper.removeFooter();
        frame();
        // Equality with the original rows shows the footer is gone and no data row was added,
        // dropped or reordered.
        assertEquals(rows, adapter.getItems());
        assertEquals(1, loads);
        // Row 7 is still bound with its image view, so the list stayed at its end without any
        // scroll event.
        assertFalse(list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_img) == null);
        // Once the load is over, reaching the end loads the next page.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        frame();
        // This end hit comes after removeFooter, so it counts as a new load and the total becomes
        // 2.
        assertEquals(2, loads);
    }
}
