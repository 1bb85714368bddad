/*
 * Starts FreeCropActivity with a dist_file path and, optionally, a 200x200 blue source_file, then
 * drives FreeCropView with a synthetic finger loop. open keeps the output file and the
 * ActivityController in fields so tests can read the written result and recreate the screen. The
 * view loads its image only when drawn, so open keeps drawing it into an offscreen canvas until
 * isReady. The tests cover the preview after a loop, the written result on confirm, reset,
 * cancelling before any loop, finishing without a source, and keeping a single fragment across
 * recreation.
 */
package com.velbeno.gifshow.imageeditor.crop.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.imageeditor.ImageEditorActivityTest;
import com.velbeno.gifshow.imageeditor.R;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropActivityTest {

    private File dist;
    private ActivityController<FreeCropActivity> controller;

    private FreeCropActivity open(boolean withSource) throws Exception {
        // A nanoTime name gives every open its own output file, so the open(false) later in a test
        // does not share the first one's path.
        dist = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + "-crop.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class).putExtra("dist_file", dist.getPath());
        if (withSource) {
            intent.putExtra("source_file", ImageEditorActivityTest.png(200, 200, Color.BLUE).getPath());
        }
        controller = Robolectric.buildActivity(FreeCropActivity.class, intent).setup();
        FreeCropActivity activity = controller.get();
        if (withSource) {
            FreeCropView view = activity.findViewById(R.id.crop_view);
            // the image loads once the view is drawn
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            Wait.until(() -> {
                view.draw(canvas);
                return view.isReady();
            });
        }
        return activity;
    }

    /** One finger draws a loop of twelve points around the middle of the view. */
    private static void drawLoop(View view) {
        long t = SystemClock.uptimeMillis();
        // Loop steps i=0 to 12 make 13 events 30 degrees apart on a circle of radius 50: DOWN at
        // i=0, MOVE for 1 to 11, UP at i=12, whose angle of 2π brings it back to the starting
        // point and closes the path.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            double a = 2 * Math.PI * i / 12;
            // Each event is one millisecond after the previous, so the move sequence is ordered in
            // time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, cx + 50 * (float) Math.cos(a), cy + 50 * (float) Math.sin(a), 0));
        }
    }

    @Test
    public void loopShowsCutOutAndConfirmWritesIt() throws Exception {
        FreeCropActivity activity = open(true);
        View preview = activity.findViewById(R.id.iv_preview);
        drawLoop(activity.findViewById(R.id.crop_view));
        // The preview is visible straight after the loop, with no waiting.
        assertEquals(View.VISIBLE, preview.getVisibility());

        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirm finishes only after the file is written off the main thread, so the test waits
        // for isFinishing.
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(dist.getPath(), result.getStringExtra("dist_file"));
        assertNotNull(result.getStringExtra("source_file"));
        // Blue at (50,50) in the written file shows source pixels made it into the cut-out.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(dist.getPath()).getPixel(50, 50));
    }

    @Test
    public void resetCancelAndMissingSource() throws Exception {
        FreeCropActivity activity = open(true);
        drawLoop(activity.findViewById(R.id.crop_view));
        // Reset hides the preview and shows the crop view again, with no loop kept.
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_preview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_view).getVisibility());
        // confirm before a loop cancels
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        assertTrue(open(false).isFinishing());
    }

    @Test
    public void recreatedScreenKeepsItsOneCropFragment() throws Exception {
        open(true);
        // recreate destroys and rebuilds the activity while the fragment manager restores its
        // fragments, so exactly one fragment tagged "one" shows the new instance does not add a
        // second.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> "one".equals(f.getTag())).count());
    }
}
