/*
 * Exercises ImageEditorActivity under Robolectric, launching it with an intent holding img_url,
 * editable and edit_mode, then clicking its buttons, sending touch events and answering dialogs as
 * a user would. Helpers write one-colour PNGs into the cache dir, wait for the editorDir the
 * activity creates in the background, and reach into the latest dialog to type text, pick colours
 * or choose sheet items. Results are read from the activity shadow's result code and intent, the
 * intents started for result toward the crop screens, and the drawable PhotoEditorView shows. png
 * is public and FreeCropActivityTest reuses it.
 */
package com.velbeno.gifshow.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.imageeditor.crop.free.FreeCropActivity;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode gives bitmaps real pixels, so compress, decode and getPixel see actual
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {

    /** A w x h PNG of one colour in the app's cache dir. */
    public static File png(int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The nanoTime name keeps files from several calls in one test apart, such as the blue
        // source and a red crop result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoded pixels match the erased colour exactly and can be
            // compared to Color constants.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String blueUrl() throws Exception {
        return Uri.fromFile(png(100, 100, Color.BLUE)).toString();
    }

    /**
     * setup() takes the activity through create, start and resume, so the views and extras are
     * applied before the tests touch them.
     */
    private static ImageEditorActivity open(String url, boolean editable, boolean editMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("img_url", url).putExtra("editable", editable).putExtra("edit_mode", editMode);
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        // An empty url makes the activity finish at once, as the first test asserts, so there is
        // no editorDir to wait for.
        if (!url.isEmpty()) {
            // the editor cache dir is made in the background; save and crops wait for it
            Wait.until(() -> ReflectionHelpers.getField(activity, "editorDir") != null);
        }
        return activity;
    }

    /**
     * Returns the drawable on PhotoEditorView's source image, which the crop tests use to see
     * which picture replaced the original.
     */
    private static Drawable shown(Activity activity) {
        return ((PhotoEditorView) activity.findViewById(R.id.editor)).getSource().getDrawable();
    }

    private static void pickFromSheet(int position) throws Exception {
        // The sheet is whatever dialog was shown last; the wait covers both its appearance and the
        // RecyclerView binding the wanted row after layout.
        Wait.until(() -> sheet() != null && sheet().findViewHolderForAdapterPosition(position) != null);
        sheet().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView sheet() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvEmoji);
    }

    /** Writes the text, picks red from the palette and answers OK. */
    private static void addText(String text) {
        // Idles first so the dialog opened by the preceding text button click is shown before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(text);
        ((RecyclerView) dialog.findViewById(R.id.rv_colors)).findViewHolderForAdapterPosition(4).itemView.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles after the click so the dialog's listener and the work it posts finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewsAnImageAndEntersEditModeOnlyWhenEditable() throws Exception {
        String url = blueUrl();
        // Editable but opened for viewing: the edit button shows and the bottom bar stays hidden
        // until edit is clicked.
        ImageEditorActivity editable = open(url, true, false);
        assertNotNull(shown(editable));
        View edit = editable.findViewById(R.id.btn_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, editable.findViewById(R.id.vg_bottom).getVisibility());
        edit.performClick();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.VISIBLE, editable.findViewById(R.id.vg_bottom).getVisibility());
        assertEquals(View.VISIBLE, editable.findViewById(R.id.btn_confirm).getVisibility());

        // A non-editable image never offers edit, and an empty url finishes the activity.
        assertEquals(View.GONE, open(url, false, false).findViewById(R.id.btn_edit).getVisibility());
        assertTrue(open("", true, true).isFinishing());
    }

    @Test
    public void brushTextEmojiAndStickerAreSavedAsPngOnConfirm() throws Exception {
        String url = blueUrl();
        ImageEditorActivity activity = open(url, true, true);
        PhotoEditorView editor = activity.findViewById(R.id.editor);

        activity.findViewById(R.id.btn_brush).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_brush).getVisibility());
        // One timestamp serves all three events; down at (10,10), move to (40,10) and up draw a
        // horizontal stroke on y=10, which the saved file must show in black at (25,10), between
        // x=10 and x=40.
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 10, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 10, 0));
        // Closing the brush panel before using the other tools keeps the next touches from adding
        // strokes.
        activity.findViewById(R.id.btn_close).performClick();

        activity.findViewById(R.id.btn_text).performClick();
        addText("hi");
        activity.findViewById(R.id.btn_emoji).performClick();
        pickFromSheet(0);
        activity.findViewById(R.id.btn_sticker).performClick();
        pickFromSheet(0);
        // The sticker sheet lists 17 entries.
        assertEquals(17, sheet().getAdapter().getItemCount());
        // the picture, the brush layer, then the text, the emoji and the sticker
        assertEquals(5, editor.getChildCount());
        TextView text = (TextView) editor.getChildAt(2);
        assertEquals("hi", text.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.red_color_picker), text.getCurrentTextColor());

        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirm returns RESULT_OK together with the original url and, under key_file, the path
        // of the written PNG.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(url, result.getStringExtra("img_url"));
        File saved = new File(result.getStringExtra("key_file"));
        assertEquals(ImageEditorActivity.getEditorCacheDir(), saved.getParentFile());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The saved width equals the editor view's width, so the touch coordinates map one to one
        // onto the file's pixels.
        assertEquals(editor.getWidth(), bitmap.getWidth());
        assertEquals(Color.BLACK, bitmap.getPixel(25, 10));
    }

    @Test
    public void backWhileEditingAsksBeforeDiscarding() throws Exception {
        String url = blueUrl();
        ImageEditorActivity viewing = open(url, true, false);
        viewing.findViewById(R.id.btn_edit).performClick();
        // Back after entering edit mode from viewing asks first; the negative answer keeps
        // editing, and the positive one leaves edit mode but keeps the activity open.
        viewing.onBackPressed();
        assertEquals("Discard ?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, viewing.findViewById(R.id.vg_bottom).getVisibility());
        viewing.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(viewing.isFinishing());
        assertEquals(View.GONE, viewing.findViewById(R.id.vg_bottom).getVisibility());

        // Opened straight in edit mode, discarding has no viewing state to return to, so the
        // activity finishes.
        ImageEditorActivity editing = open(url, true, true);
        editing.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editing.isFinishing());
    }

    @Test
    public void cropOpensUCropOnACopyAndShowsItsResult() throws Exception {
        ImageEditorActivity activity = open(blueUrl(), true, true);
        activity.findViewById(R.id.btn_crop).performClick();
        // Takes the intent the crop button started for result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // uCrop reads a copy; its centre pixel being blue shows the source's content was copied
        // into it.
        Bitmap copy = BitmapFactory.decodeFile(((Uri) crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        assertEquals(Color.BLUE, copy.getPixel(copy.getWidth() / 2, copy.getHeight() / 2));

        // uCrop writes its output and answers with its URI
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File cropped = png(30, 60, Color.RED);
        // Renaming the 30x60 red PNG onto the output path puts a crop result there, and
        // receiveResult delivers it to onActivityResult.
        assertTrue(cropped.renameTo(new File(output.getPath())));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Drawable shown = shown(activity);
        // The source was 100x100, so a height twice the width means the 30x60 result is now shown.
        assertEquals(2 * shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
    }

    @Test
    public void freeCropOpensFreeCropActivityAndShowsTheCutOut() throws Exception {
        ImageEditorActivity activity = open(blueUrl(), true, true);
        activity.findViewById(R.id.btn_text).performClick();
        addText("hi");
        activity.findViewById(R.id.btn_free_crop).performClick();
        Intent freeCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FreeCropActivity.class.getName(), freeCrop.getComponent().getClassName());
        // The source_file handed to FreeCropActivity already exists on disk when the screen is
        // started.
        assertTrue(new File(freeCrop.getStringExtra("source_file")).exists());

        String dist = freeCrop.getStringExtra("dist_file");
        assertTrue(png(30, 60, Color.RED).renameTo(new File(dist)));
        shadowOf(activity).receiveResult(freeCrop, Activity.RESULT_OK, new Intent()
                .putExtra("dist_file", dist).putExtra("source_file", freeCrop.getStringExtra("source_file")));
        // the text is in the cut-out now, not over it
        assertEquals(2, ((PhotoEditorView) activity.findViewById(R.id.editor)).getChildCount());
        Drawable shown = shown(activity);
        assertEquals(2 * shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
    }
}
