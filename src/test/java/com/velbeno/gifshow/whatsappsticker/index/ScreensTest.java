/*
 * End-to-end screen tests for MainActivity against the data that Backend serves. They cover tab
 * switching between the home and me fragments, the category chips and their pack lists, paging and
 * refreshing the square list, the user's own packs, adding packs to the target app, and the search
 * and share buttons. launch() resets preferences and builds the activity, and close() drives it to
 * destroyed after each test. The find, shows, row and item helpers walk the visible view tree to
 * locate rows by their text, while Wait.until polls until asynchronous loads reach the screen.
 */
package com.velbeno.gifshow.whatsappsticker.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.adapter.CategoryDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.SquareStickerDelegate;
import com.velbeno.gifshow.whatsappsticker.event.PackAddedEvent;
import com.velbeno.gifshow.whatsappsticker.event.PackEvents;
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs;
import com.velbeno.gifshow.whatsappsticker.framework.EventBus;
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource;
import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache;
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter;
import com.velbeno.gifshow.whatsappsticker.index.home.HomeFragment;
import com.velbeno.gifshow.whatsappsticker.index.me.MeFragment;
import com.velbeno.gifshow.whatsappsticker.index.packages.CategoryFragment;
import com.velbeno.gifshow.whatsappsticker.index.packages.CategoryViewModel;
import com.velbeno.gifshow.whatsappsticker.index.square.SquareViewModel;
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.search.SearchActivity;
import com.velbeno.gifshow.whatsappsticker.setting.SettingActivity;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() throws Exception {
        Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Robolectric leaves the window's app visibility off; the window manager turns it on
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Idling after the window is made visible runs the work posted during setup, so the first
        // screen is populated before the test acts.
        shadowOf(activity.getMainLooper()).idle();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The shown TextView with this text, or null. */
    private static TextView find(View view, String text) {
        // A hidden view ends the search of its whole subtree, so text in a hidden fragment never
        // matches. Children are searched depth-first, and the first match wins.
        if (!view.isShown()) return null;
        // contentEquals compares against any CharSequence, so styled or spanned text still matches
        // the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Waits until the text is shown, then returns the list row that holds it.
     */
    private View row(String text) throws Exception {
        Wait.until(() -> shows(text));
        return item(text);
    }

    /**
     * Climbs from the matching TextView to the ancestor whose parent is a RecyclerView, which is
     * the row's item view. It returns null when the text is not shown.
     */
    private View item(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the fragment transactions and the posted work that the click
        // triggered.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Writes a pack straight to storage. Remote packs are also marked readonly, and every pack
     * starts disabled. The image paths become its local images, and their count matters when
     * adding.
     */
    private static void pack(long id, String name, boolean remote, String... imgs) throws Exception {
        StickerPack pack = new StickerPack();
        pack.packageId = id;
        pack.name = name;
        pack.isRemote = remote;
        pack.readonly = remote;
        pack.enabled = false;
        pack.setLocalImgs(Arrays.asList(imgs));
        pack.insert();
    }

    @Test
    public void tabsSwitchBetweenHomeAndMe() throws Exception {
        launch();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment home = manager.findFragmentByTag("home");
        ImageView homeIcon = activity.findViewById(R.id.btn_home), meIcon = activity.findViewById(R.id.btn_me);
        assertTrue(home instanceof HomeFragment && home.isVisible());
        // The selected tab's icon is drawn at full alpha and the other is dimmed below 255.
        assertTrue(homeIcon.getImageAlpha() == 255 && meIcon.getImageAlpha() < 255);
        click(R.id.btn_me);
        assertTrue(manager.findFragmentByTag("me") instanceof MeFragment && manager.findFragmentByTag("me").isVisible());
        assertFalse(home.isVisible());
        assertTrue(meIcon.getImageAlpha() == 255 && homeIcon.getImageAlpha() < 255);
        click(R.id.btn_home);
        // assertSame shows that returning to home reuses the same fragment instance instead of
        // creating a new one.
        assertSame(home, manager.findFragmentByTag("home"));
        assertTrue(home.isVisible() && !manager.findFragmentByTag("me").isVisible());
        assertTrue(homeIcon.getImageAlpha() == 255 && meIcon.getImageAlpha() < 255);
    }

    @Test
    public void categoriesShowTheSquareAndEachTagsPacks() throws Exception {
        launch();
        RecyclerView chips = activity.findViewById(R.id.tab_categories);
        // Four chips are expected: POPULAR plus the tags loaded from Backend.
        Wait.until(() -> chips.getAdapter().getItemCount() == 4);
        List<Object> items = ((StickerHomeAdapter) chips.getAdapter()).getItems();
        // The first chip is expected to equal a model with id -2, name POPULAR, index 0 and
        // selected state.
        assertEquals(new CategoryDelegate.Model(-2, "POPULAR", 0, true), items.get(0));
        assertEquals("Funny", ((CategoryDelegate.Model) items.get(1)).getName());
        FragmentManager children = activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager();
        assertTrue(children.findFragmentByTag("square").isVisible());

        // Clicking a tag chip hides the square fragment and lists that tag's packs.
        row("Funny").performClick();
        View warm = row("Warm Colours"), cool = row("Cool Colours");
        assertFalse(children.findFragmentByTag("square").isVisible());
        // The two packs differ in the fourth preview slot: it is visible for Cool Colours and left
        // INVISIBLE for Warm Colours.
        assertEquals(View.VISIBLE, cool.findViewById(R.id.iv_sticker_3).getVisibility());
        assertEquals(View.INVISIBLE, warm.findViewById(R.id.iv_sticker_3).getVisibility());
        assertEquals(View.VISIBLE, warm.findViewById(R.id.btn_add).getVisibility());
        // a store pack never opened is not stored yet: its add button opens the pack screen
        warm.findViewById(R.id.btn_add).performClick();
        // A store pack that has not been stored yet is not added from the row. Its add button
        // opens the pack screen with id 101.
        assertEquals(101L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
        // After PackAddedEvent for 101 is posted, the row must show the checked icon and hide its
        // add button.
        EventBus.post(new PackAddedEvent(101));
        // item() can return null while the list rebinds, so it is checked before its view is read.
        Wait.until(() -> item("Warm Colours") != null && item("Warm Colours").findViewById(R.id.iv_checked).isShown());
        assertFalse(row("Warm Colours").findViewById(R.id.btn_add).isShown());

        row("POPULAR").performClick();
        // Selecting POPULAR again shows the square fragment and hides the category fragment.
        Wait.until(() -> children.findFragmentByTag("square").isVisible() && !children.findFragmentByTag("category").isVisible());

        // A click event for id 99 opens the category fragment. Its load ends in the network error
        // text.
        EventBus.post(new CategoryDelegate.ClickEvent(99));
        Wait.until(() -> shows(activity.getString(R.string.network_error)));
        Fragment category = children.findFragmentByTag("category");
        // The category fragment's view model is fetched so that an empty success result can be
        // pushed into its LiveData for id 99. The empty-pack text must then replace the error.
        CategoryViewModel model = ViewModelProviders.of(category).get(CategoryViewModel.class);
        ((MutableLiveData) model.getCategoryLiveData(99)).setValue(Resource.ResourceFactory.success(Collections.emptyList()));
        Wait.until(() -> shows(activity.getString(R.string.no_pack)));
    }

    @Test
    public void squarePagesRefreshesAndOpensPacks() throws Exception {
        // Files placed under uploads/user in Backend's data become new packs. The finally block
        // deletes them so that other tests see the original data.
        Path dir = Files.createDirectories(Backend.data().resolve("uploads/user"));
        try {
            // Clearing this disk-cache entry before launch makes the square start without data
            // cached by an earlier run.
            RxDiskCache.INSTANCE.remove("key_pop_stickers");
            launch();
            RecyclerView list = activity.findViewById(R.id.rv);
            StickerHomeAdapter adapter = (StickerHomeAdapter) list.getAdapter();
            Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
            // The item count after the first page is recorded, so the appended pack can be found
            // at index count.
            int count = adapter.getItemCount();
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(StickerPackActivity.class.getName(), open.getComponent().getClassName());
            // The first square item opens pack 101 and passes its name along.
            assertEquals(101L, open.getLongExtra("id", 0));
            assertEquals("Warm Colours", open.getStringExtra("key_name"));

            // the next page: a pack uploaded after the first page was shown
            Files.write(dir.resolve("9001.properties"), "package_id=9001\nname=Extra\nseq=1000\nupdate_time=1\n".getBytes());
            // A zip holding cover.webp, next to the properties file, makes pack 9001 complete.
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("9001.zip")))) {
                zip.putNextEntry(new ZipEntry("cover.webp"));
                zip.write(Files.readAllBytes(Backend.data().resolve("images/red.webp")));
            }
            // Scrolling far past the end makes the list ask for the next page.
            list.scrollBy(0, 10000);
            // the load-more footer stands at the end until the page arrives
            Wait.until(() -> adapter.getItemCount() == count + 1 && adapter.getItems().get(count) instanceof SquareStickerDelegate.Model);
            assertEquals(9001L, ((SquareStickerDelegate.Model) adapter.getItems().get(count)).getId());

            // SwipeRefreshLayout keeps its listener in a private field. Reading it by reflection
            // lets the test trigger a refresh without a drag gesture.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) field.get(activity.findViewById(R.id.v_refresh));
            String error = activity.getString(R.string.network_error);
            // a pack without its zip makes the stand-in answer an error
            Files.write(dir.resolve("9002.properties"), "package_id=9002\nname=Broken\nseq=1001\nupdate_time=1\n".getBytes());
            // This refresh fails because pack 9002 has no zip. The error comes as a toast, and the
            // list keeps its count + 1 items.
            pull.onRefresh();
            Wait.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(count + 1, adapter.getItemCount());
            // With the broken pack removed, the next refresh succeeds and the no_data text must
            // appear.
            Files.delete(dir.resolve("9002.properties"));
            pull.onRefresh();
            Wait.until(() -> shows(activity.getString(R.string.no_data)));
            // The broken pack is restored, so the refresh after it fails again, and the error text
            // must now be shown in the view tree.
            Files.write(dir.resolve("9002.properties"), "package_id=9002\nname=Broken\nseq=1001\nupdate_time=1\n".getBytes());
            pull.onRefresh();
            Wait.until(() -> shows(error));

            // the square's view goes and comes back: its list is observed by the new view alone
            FragmentManager children = activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager();
            // resultLiveData is private in SquareViewModel and is read by reflection to count its
            // observers.
            Fragment square = children.findFragmentByTag("square");
            MutableLiveData<?> result = ReflectionHelpers.getField(ViewModelProviders.of(square).get(SquareViewModel.class), "resultLiveData");
            // Detaching destroys the fragment's view and leaves the LiveData with no observers.
            // Attaching creates a new view that registers again, so no observer from the old view
            // survives.
            children.beginTransaction().detach(square).commitNow();
            assertFalse(result.hasObservers());
            children.beginTransaction().attach(square).commitNow();
            assertTrue(result.hasObservers());
        } finally {
            for (String name : new String[]{"9001.properties", "9001.zip", "9002.properties"}) Files.deleteIfExists(dir.resolve(name));
        }
    }

    @Test
    public void meShowsTheUsersPacks() throws Exception {
        launch();
        click(R.id.btn_me);
        // With preferences cleared and no user packs stored, the me tab shows its empty text.
        Wait.until(() -> shows(activity.getString(R.string.no_user_pack)));
        pack(301, "Mine", false);
        pack(302, "Shop", true);
        // Packs inserted directly do not refresh the list by themselves, and posting PackEvents
        // makes the me tab reload.
        EventBus.post(new PackEvents());
        // Local packs are expected under the Created section and remote ones under Store.
        for (String text : new String[]{"Created", "Mine", "Store", "Shop"}) Wait.until(() -> shows(text));
        // This pack is inserted without an event. It must appear after switching away and back to
        // the me tab, which reloads the list.
        pack(303, "Mine too", false);
        click(R.id.btn_home);
        click(R.id.btn_me);
        Wait.until(() -> shows("Mine too"));
        click(R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void packRowsOpenAndAddToWhatsApp() throws Exception {
        launch();
        // Two holds two images and Three holds three. Adding Two yields the count-limit toast,
        // while Three goes on to the add request.
        pack(201, "Two", false, "/a.webp", "/b.webp");
        pack(202, "Three", false, "/a.webp", "/b.webp", "/c.webp");
        click(R.id.btn_me);
        row("Two").performClick();
        assertEquals(201L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
        row("Two").findViewById(R.id.btn_add).performClick();
        assertEquals(activity.getString(R.string.sticker_count_limit), ShadowToast.getTextOfLatestToast());

        // Once a package with this name is installed in the shadow package manager, the add button
        // sends the enable-sticker-pack intent.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        row("Three").findViewById(R.id.btn_add).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request.intent.getAction());
        // Only the low 16 bits are compared, because a request started from a support fragment
        // carries the fragment's index in the upper bits of the request code.
        assertEquals(200, request.requestCode & 0xffff);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // An OK result marks pack 202 as added. The flag is written later, so the test polls the
        // stored pack.
        Wait.until(() -> StickerPack.FINDER.findByPackageId(202).getUsedToAdded());
    }

    @Test
    public void homeOpensSearchAndSharesTheApp() throws Exception {
        launch();
        click(R.id.btn_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the beginning of the share text is checked against share_pkg_content. Whatever
        // follows it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_pkg_content)));
    }
}
