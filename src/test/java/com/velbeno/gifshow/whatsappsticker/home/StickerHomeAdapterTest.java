/*
 * Exercises StickerHomeAdapter, one RecyclerView adapter that picks a delegate for each model
 * class and lets that delegate inflate and bind the row. The first test feeds nine models of
 * different classes into one list, measures and lays it out by hand, and checks what each row's
 * delegate bound. The second test puts the adapter inside the sticky-header layout with
 * HeaderDelegate as the pinned component. It then scrolls to check that the pinned header always
 * names the section of the first visible row.
 */
package com.velbeno.gifshow.whatsappsticker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.sticker.R;
import com.smilehacker.lego.util.StickyHeaderRecyclerViewContainer;
import com.velbeno.gifshow.whatsappsticker.adapter.AddStickerDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.CategoryDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.HeaderDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.SelectableImageDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.SquareStickerDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerHeaderAdapter;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerItemAdapter;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerPackAdapter;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerTailAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerHomeAdapterTest {

    /**
     * Returns the resource id the ImageView's drawable was inflated from, read through
     * Robolectric's drawable shadow. This gives a useful id only for drawables created from a
     * resource.
     */
    private static int drawableRes(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks up the TextView with this id inside one row. A missing id fails the test with an
     * exception instead of returning null.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachModelIsBoundByItsOwnDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is never attached to a window, so the measure and layout calls below are what
        // make the adapter create and bind its rows.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        StickerHomeAdapter adapter = new StickerHomeAdapter();
        list.setAdapter(adapter);

        StickerPackAdapter.PackModel pack = new StickerPackAdapter.PackModel();
        pack.setName("Cats");
        // With one image path, only the first preview slot of the pack row is filled. The second
        // stays INVISIBLE, as asserted for iv_sticker_1.
        pack.setImages(Arrays.asList("/none/a.png"));
        SelectableImageDelegate.SelectableImageModel image = new SelectableImageDelegate.SelectableImageModel();
        image.setSelected(true);
        StickerItemAdapter.StickerModel sticker = new StickerItemAdapter.StickerModel();
        sticker.setRemovable(true);
        adapter.setItems(Arrays.asList(pack, new AddStickerDelegate.Model(), image, sticker,
                new SquareStickerDelegate.Model(5, null), new CategoryDelegate.Model(1, "Funny", 7, true),
                new HeaderDelegate.Model("Created", R.drawable.me_icon_created),
                new StickerTailAdapter.Model(100, "abc", 0), new StickerHeaderAdapter.Model(200, 2048, 3)));
        // An exact 480 by 5000 size fits all nine rows in one layout pass. A shorter height would
        // leave later positions without a view holder, and the lookups below would get null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);

        assertEquals(9, list.getChildCount());
        View[] rows = new View[9];
        for (int i = 0; i < 9; i++) {
            // Rows are collected by adapter position, not by child order, so rows[i] always
            // belongs to the i-th model passed to setItems.
            rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        }
        assertEquals("Cats", text(rows[0], R.id.tv_name));
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.iv_sticker_0).getVisibility());
        assertEquals(View.INVISIBLE, rows[0].findViewById(R.id.iv_sticker_1).getVisibility());
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.btn_add).getVisibility());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof AddStickerDelegate.AddStickerViewHolder);
        assertEquals(R.drawable.ic_home_search_sticker_selected, drawableRes(rows[2].findViewById(R.id.iv_check)));
        assertEquals(View.VISIBLE, rows[3].findViewById(R.id.iv_remove).getVisibility());
        assertTrue(rows[4].findViewById(R.id.iv_img) instanceof ImageView);
        // A selected chip at index 7 takes the third coloured background (7 % 5 = 2).
        TextView chip = rows[5].findViewById(R.id.tv_name);
        assertEquals("Funny", chip.getText().toString());
        assertEquals(Color.WHITE, chip.getCurrentTextColor());
        // bg_category_03 is the third background, chosen from the chip's index 7 as the comment
        // above works out.
        assertEquals(R.drawable.bg_category_03, shadowOf(chip.getBackground()).getCreatedFromResId());
        assertEquals("Created", text(rows[6], R.id.tv_name));
        assertEquals(R.drawable.me_icon_created, drawableRes(rows[6].findViewById(R.id.iv_img)));
        // The tail model's text "abc" is shown with the "By " prefix the delegate adds.
        assertEquals("By abc", text(rows[7], R.id.tv_content));
        // The header model's last argument, 3, becomes the "3 added" label.
        assertEquals("3 added", text(rows[8], R.id.tv_added));
    }

    @Test
    public void stickyHeaderShowsTheSectionOfTheFirstVisibleRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The real layout is inflated so that the container wraps rv_stickers, as it does on
        // screen.
        activity.setContentView(R.layout.frg_stickerpackage_items);
        StickyHeaderRecyclerViewContainer container = activity.findViewById(R.id.container_sticker_header);
        RecyclerView list = activity.findViewById(R.id.rv_stickers);
        StickerHomeAdapter adapter = new StickerHomeAdapter();
        adapter.setAddEnabled(false);
        list.setAdapter(adapter);
        // The container draws the pinned header with HeaderDelegate and adds it as its last child,
        // which is the view read below.
        container.setHeaderComponent(new HeaderDelegate());
        List<Object> rows = new ArrayList<>();
        // Builds 14 rows: the Created header at 0, its packs at 1 to 6, the Store header at 7, and
        // its packs at 8 to 13.
        for (String section : new String[]{"Created", "Store"}) {
            rows.add(new HeaderDelegate.Model(section, R.drawable.me_icon_created));
            for (int i = 0; i < 6; i++) {
                StickerPackAdapter.PackModel pack = new StickerPackAdapter.PackModel();
                pack.setName(section + i);
                rows.add(pack);
            }
        }
        adapter.setItems(rows);
        // Idling the main looper for a second runs the posted layout and the header update that
        // follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View header = container.getChildAt(container.getChildCount() - 1);
        // The container's last child must be the added header view, not the list itself, or the
        // text checks would read a list row.
        assertTrue(header != list);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Created", text(header, R.id.tv_name));
        // Scroll until a pack of the second section is the first visible row.
        int packHeight = list.getChildAt(1).getHeight();
        // The offset covers the first header and enough pack heights to carry past the six Created
        // packs and the Store header. The first visible row then lands on position 8, the first
        // Store pack.
        list.scrollBy(0, list.getChildAt(0).getHeight() + 7 * packHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Store", text(header, R.id.tv_name));
        // Scrolling back two pack heights brings a row above the Store packs back to the top, so
        // the header must switch back to Created.
        list.scrollBy(0, -2 * packHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Created", text(header, R.id.tv_name));
    }
}
