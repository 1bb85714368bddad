/*
 * Robolectric tests drive SettingActivity as a user would: each test builds and starts the
 * activity, finds rows through row(), and checks the rows' titles and icons, the intents a tap
 * starts, and the states of the clear-cache row. RxDiskCache and CacheDirs are process-wide
 * singletons, so the cache test prepares them itself before it starts the screen.
 */
package com.velbeno.gifshow.whatsappsticker.setting;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.support.v7.app.ActionBar;
import android.view.*;
import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.data.CacheDirs;
import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsItsRowsUnderAToolbarWithUp() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // DISPLAY_HOME_AS_UP is a bit flag, so a non-zero AND means the toolbar shows the up
        // arrow.
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        int[] titles = {R.string.feedback, R.string.share_with_friends, R.string.clear_cache, R.string.privacy_policy};
        int[] icons = {R.drawable.setting_icon_feedback_black_normal, R.drawable.ic_share,
                R.drawable.setting_icon_clearcache_black_normal, R.drawable.setting_icon_privacy_black_normal};
        for (int i = 0; i < 4; i++) {
            SettingItemView row = row(activity, i);
            assertEquals(activity.getString(titles[i]), row.getTitle().getText().toString());
            // getCreatedFromResId gives the resource Robolectric built the drawable from, so icons
            // are compared by resource id and not by pixels.
            assertEquals(icons[i], shadowOf(row.getIcon().getDrawable()).getCreatedFromResId());
        }
        // android.R.id.home is the menu id the up arrow sends, so clicking it acts like a tap on
        // the arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsSendFeedbackShareAndOpenThePolicy() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        row(activity, 0).performClick();
        // getNextStartedActivity takes the started intents one at a time in order, so each tap's
        // intent is read right after that tap.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        row(activity, 1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_pkg_content)));
        row(activity, 3).performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The Custom Tabs support library puts this session extra on its view intent, so the extra
        // shows that the policy opens in a custom tab and not through a plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // no mail app: the tap is let go and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(activity, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        if (RxDiskCache.INSTANCE.getDiskCache() != null) RxDiskCache.INSTANCE.getDiskCache().close();
        // Glide's folder is the first test app's, as Glide is made once in the test JVM.
        File[] dirs = {CacheDirs.INSTANCE.getEditorCacheDir(), CacheDirs.INSTANCE.getUploadDir()};
        for (File dir : dirs) {
            dir.mkdirs();
            // Each folder gets a 100-byte file, which makes the size text non-empty and gives a
            // known file whose deletion can be checked.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
                out.write(new byte[100]);
            }
        }
        RxDiskCache.INSTANCE.put("answer", "cached");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingItemView item = activity.clearCacheItem;
        // Pumps the main looper until the row turns enabled. After that, its end text must be
        // visible and hold a size.
        Wait.until(item::isEnabled);
        assertEquals(View.VISIBLE, item.getEndText().getVisibility());
        assertFalse(item.getEndText().getText().toString().isEmpty());

        item.performClick();
        // While clearing runs, the row is disabled and shows its progress bar.
        assertFalse(item.isEnabled());
        assertEquals(View.VISIBLE, item.getEndProgressbar().getVisibility());
        Wait.until(() -> item.getEndImage().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, item.getEndProgressbar().getVisibility());
        // When the end image appears, the progress bar is gone and the row stays disabled, so the
        // clear can't be started a second time.
        assertFalse(item.isEnabled());
        for (File dir : dirs) {
            assertFalse(new File(dir, "a.bin").exists());
        }
        // The entry stored before the activity started must be gone, and the disk cache must still
        // be open for later reads.
        assertNull(RxDiskCache.INSTANCE.getFromDisk("answer"));
        assertFalse(RxDiskCache.INSTANCE.getDiskCache().isClosed());
    }

    /**
     * Walks a fixed view tree: the content view's first child, then that child's second child,
     * then that child's first child, then the row at the given index. A layout change that moves
     * the rows breaks every test that calls this.
     */
    private static SettingItemView row(SettingActivity activity, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (SettingItemView) ((ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).getChildAt(index);
    }
}
