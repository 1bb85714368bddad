/*
 * Resolves the launcher activity by asking the package manager for MAIN and LAUNCHER in the app's
 * own package, loads that class by name and builds it with Robolectric. It waits until the
 * category chips and the square list have loaded, then checks that each holds four items. When the
 * start.picture property is set, it draws the decor view into a bitmap and writes it out as a PNG.
 */
package com.velbeno.gifshow.whatsappsticker.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.framework.App;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Launches the app as the start command does: the manifest's launcher activity, with App as the
 * Application, against the backend stand-in. With -Dstart.picture=FILE it saves a picture of the
 * first screen there (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensHomeWithTheBackendsCategoriesAndSquare() throws Exception {
        Backend.start();
        // Robolectric builds the Application class named in the manifest, so this checks that App
        // is that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken. If the manifest declared no launcher activity,
        // get(0) would throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        RecyclerView categories = activity.findViewById(R.id.tab_categories);
        RecyclerView square = activity.findViewById(R.id.rv);
        // The wait ends once more than the first chip and some square items are present. Only then
        // are the exact counts asserted.
        Wait.until(() -> categories.getAdapter().getItemCount() > 1 && square.getAdapter().getItemCount() > 0);
        // The square's chip, then the stand-in's three tags; the square's four packs.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals(4, square.getAdapter().getItemCount());

        String picture = System.getProperty("start.picture");
        if (picture != null) {
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view. createBitmap rejects a zero
            // width or height, so the screen must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // The class's NATIVE graphics mode makes draw() produce real pixels in the bitmap.
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(picture))) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
