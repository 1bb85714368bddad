/*
 * Drives MainActivity's add button through the storage permission request and the image picker to
 * the creation of a new user pack. The first test denies the permissions, then grants them and
 * returns a PNG from the picker. It waits for a PackEvents on the EventBus, then checks the stored
 * pack, its folder, the last-user-pack counter and the pack screen that was opened. The second
 * test builds the home screen twice on the same preferences and checks that the
 * add-your-first-pack tip appears only the first time.
 */
package com.velbeno.gifshow.whatsappsticker.index;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs;
import com.velbeno.gifshow.whatsappsticker.event.PackEvents;
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs;
import com.velbeno.gifshow.whatsappsticker.framework.EventBus;
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import java.io.*;
import java.util.*;
import me.toptas.fancyshowcase.FancyShowCaseView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePackTest {

    @Test
    public void addButtonMakesAPackFromAGalleryImage() throws Exception {
        Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        StickerPrefs.INSTANCE.setShowNewCustomPackTips(true);
        // With the last user pack id at 4, the new pack is expected to be named "My Sticker 5",
        // and the stored counter to become 5.
        AppPrefs.setLastUserPackId(4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Denied: nothing opens.
        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Both requested permissions are answered as denied, so the add flow must stop before the
        // picker.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The only activity-for-result queued is the permission request itself. The null check
        // after it proves that the denial started nothing else, such as the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());

        // Granting through the application shadow makes the next click skip the request and open
        // the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        // A real 40 by 40 PNG in the cache directory gives the picker result a readable file
        // behind its file URI.
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Object> events = new ArrayList<>();
        // The subscription is made before the result is delivered, so the event posted once the
        // pack is saved cannot be missed.
        EventBus.observe(PackEvents.class).subscribe(events::add);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Pack creation finishes off this call, so the test polls until the event list fills.
        Wait.until(() -> !events.isEmpty());

        Intent opened = shadow.getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), opened.getComponent().getClassName());
        // The pack screen receives the picked file's absolute path, not the content URI.
        assertEquals(png.getAbsolutePath(), opened.getStringExtra("key_img_to_add"));
        StickerPack pack = StickerPack.FINDER.findByPackageId(opened.getLongExtra("id", 0));
        assertEquals("My Sticker 5", pack.name);
        assertFalse(pack.enabled);
        // The new pack's folder lies under the external files dir Stickers, at Mine/ followed by
        // the package id.
        assertTrue(new File(activity.getExternalFilesDir("Stickers"), "Mine/" + pack.packageId).isDirectory());
        assertEquals(5, AppPrefs.getLastUserPackId());
        assertEquals(255, ((ImageView) activity.findViewById(R.id.btn_me)).getImageAlpha());
    }

    @Test
    public void firstHomeShowsTheAddTipOnce() throws Exception {
        Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        // Preferences are cleared only once. The second activity therefore sees whatever the first
        // one stored, and is expected to show no tip.
        assertEquals(1, tips(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals(0, tips(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    /**
     * Counts the FancyShowCaseView overlays added to the decor view, and checks that each one
     * carries the add-your-first-pack text.
     */
    private static int tips(Activity activity) {
        // Idling first runs any work posted during setup, so a tip added after the activity was
        // built is still counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) {
                count++;
                assertTrue(shadowOf(decor.getChildAt(i)).innerText().contains(
                        activity.getString(R.string.add_your_first_stickerpack)));
            }
        }
        return count;
    }
}
