/*
 * Drives the pack screen under Robolectric: opening user-made and store packs, retrying a failed
 * load, adding a picked and edited image, editing and deleting, publishing, sharing and reporting,
 * and handing a downloaded pack to the messaging app. Each test builds the activity from the
 * intent that StickerPackActivity.Companion.start produces, so its extras are the ones real
 * callers send. Store packs need Backend.start() before opening, and local packs come from
 * AddStickerCallable. Wait.until polls the asynchronous loads. The helpers read the adapter's
 * model list, the bound cells and the stored row, so screen and database can be compared.
 */
package com.velbeno.gifshow.whatsappsticker.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.arch.lifecycle.ViewModelProviders;

import com.kwai.sticker.R;
import com.velbeno.gifshow.design.widget.container.RefreshEmptyView;
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs;
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource;
import com.velbeno.gifshow.whatsappsticker.model.StickerModel;
import com.velbeno.gifshow.imageeditor.ImageEditorActivity;
import com.velbeno.gifshow.whatsappsticker.adapter.AddStickerDelegate;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerHeaderAdapter;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerItemAdapter;
import com.velbeno.gifshow.whatsappsticker.adapter.StickerTailAdapter;
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter;
import com.velbeno.gifshow.whatsappsticker.job.PendingUploads;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.sticker.AddStickerCallable;
import com.velbeno.gifshow.whatsappsticker.sticker.StickerImages;
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPackActivityTest {

    /**
     * start() is called on a throwaway activity. The intent it launches is captured and replayed
     * into a real StickerPackActivity, and setup() takes that activity through create, start and
     * resume.
     */
    private static StickerPackActivity open(long id) {
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        StickerPackActivity.Companion.start(caller, id, null, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
    }

    /**
     * These are the adapter's models, not bound views, so a count can be checked before any cell
     * is laid out.
     */
    private static List<Object> items(StickerPackActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_stickers);
        return ((StickerHomeAdapter) rv.getAdapter()).getItems();
    }

    private static View cell(StickerPackActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv_stickers);
        // The view holder is null for positions not yet laid out, so callers first wait for the
        // items to arrive.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static StickerPack localPack(String... stickers) throws Exception {
        // AddStickerCallable creates a new user pack. Its sticker list is then replaced and saved,
        // so the screen has to read those stickers back from the database.
        StickerPack pack = (StickerPack) new AddStickerCallable(new StickerManager()).call();
        pack.setStickers(Arrays.asList(stickers));
        pack.save();
        return pack;
    }

    /**
     * Gives null once the pack's row is gone, which the delete test waits for.
     */
    private static StickerPack stored(long id) {
        return StickerPack.FINDER.findByPackageId(id);
    }

    @Test
    public void opensLocalPack() throws Exception {
        StickerPack pack = localPack("/a.webp", "/b.webp");
        StickerPackActivity activity = open(pack.packageId);
        // Two stickers make three items: the add cell at position 0, then /a.webp and /b.webp, so
        // /b.webp sits at position 2.
        Wait.until(() -> items(activity).size() == 3);
        assertTrue(items(activity).get(0) instanceof AddStickerDelegate.Model);
        assertEquals("/b.webp", ((StickerItemAdapter.StickerModel) items(activity).get(2)).getImg());
        // A user pack shows edit and the public toggle but hides share and menu; the store-pack
        // test checks the reverse for share and menu.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cb_public).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_menu).getVisibility());
        assertEquals(pack.name, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void opensStorePackAndRetriesAFailedLoad() throws Exception {
        Backend.start();
        StickerPackActivity activity = open(102);
        Wait.until(() -> items(activity).size() > 2);
        List<Object> items = items(activity);
        assertTrue(items.get(0) instanceof StickerHeaderAdapter.Model);
        assertTrue(items.get(1) instanceof StickerItemAdapter.StickerModel);
        // The last cell is the tail, and its text must match "By ", some text, a pipe, then more
        // text.
        assertTrue(((TextView) cell(activity, items.size() - 1).findViewById(R.id.tv_content)).getText().toString().matches("By .+\\|.+"));
        assertTrue(stored(102).isRemote);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_share).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu).getVisibility());

        // Id 999 must fail to load, which shows the refresh view with its retry message.
        StickerPackActivity failed = open(999);
        Wait.until(() -> warning(failed) != null);
        assertEquals("Ops, please try again", find(warning(failed), TextView.class).getText().toString());
        List<Resource<StickerModel>> states = new ArrayList<>();
        // LiveData hands a new observer the latest value, so the list is cleared after observing
        // to keep only the states caused by the retry click.
        ViewModelProviders.of(failed).get(StickerPackViewModel.class).getPackLiveData().observeForever(states::add);
        states.clear();
        warning(failed).performClick();
        // A retry must emit loading first and end in another error, since 999 still fails.
        Wait.until(() -> states.size() > 1 && states.get(states.size() - 1).isError());
        assertTrue(states.get(0).isLoading());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsAStickerThroughPickerAndEditor() throws Exception {
        StickerPack pack = localPack();
        StickerPackActivity activity = open(pack.packageId);
        Wait.until(() -> items(activity).size() == 1);
        // Storage permissions are granted up front so tapping the add cell leads straight to the
        // picker.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        cell(activity, 0).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File image = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 300x200 PNG is written, which native graphics mode lets the sticker pipeline
            // decode and rescale.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result carries a file Uri, and the activity forwards its path to the editor
        // as img_url.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEditorActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(image.getPath(), edit.intent.getStringExtra("img_url"));
        // The editor's result points at the picked file. Afterwards the list grows from the add
        // cell alone to 2 items.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_file", image.getPath()).putExtra("img_url", image.getPath()));
        Wait.until(() -> items(activity).size() == 2);

        StickerPack saved = stored(pack.packageId);
        assertNotNull(saved.getCover());
        String sticker = saved.getStickers().get(0);
        assertTrue(sticker.endsWith(".webp") && sticker.contains(String.valueOf(pack.packageId)));
        // The 300-pixel-wide source is stored as a .webp under a path containing the pack id,
        // rescaled to 512 pixels wide.
        assertEquals(512, BitmapFactory.decodeFile(sticker).getWidth());
        // Adding a sticker also puts the pack on the pending upload list.
        assertTrue(PendingUploads.PendingUploadStore.INSTANCE.loadPackIds().contains(pack.packageId));

        // Tapping the new sticker opens the viewer with its stored path and editable set to true,
        // since the pack is a user pack.
        cell(activity, 1).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(sticker, open.getStringExtra("img_url"));
        assertTrue(open.getBooleanExtra("editable", false));
    }

    @Test
    public void editsRemovesRenamesAndDeletes() throws Exception {
        StickerPack pack = localPack("/a.webp", "/b.webp");
        StickerPackActivity activity = open(pack.packageId);
        Wait.until(() -> items(activity).size() == 3);
        activity.findViewById(R.id.btn_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vg_edit).getVisibility());
        // In edit mode the add button becomes "Delete pack", and the rename field starts with the
        // current name.
        assertEquals("Delete pack", ((TextView) activity.findViewById(R.id.btn_add_text)).getText().toString());
        EditText rename = activity.findViewById(R.id.et_rename);
        assertEquals(pack.name, rename.getText().toString());
        // The remove icons show only after the cells rebind for edit mode, so the test waits
        // before clicking.
        Wait.until(() -> cell(activity, 1).findViewById(R.id.iv_remove).getVisibility() == View.VISIBLE);
        // Position 1 is /a.webp, because 0 is the add cell, so removing it leaves only /b.webp in
        // the stored pack.
        cell(activity, 1).findViewById(R.id.iv_remove).performClick();
        Wait.until(() -> items(activity).size() == 2);
        assertEquals(Arrays.asList("/b.webp"), stored(pack.packageId).getStickers());

        // Back leaves edit mode and saves the name trimmed, so "  Cats  " is stored as "Cats".
        rename.setText("  Cats  ");
        activity.onBackPressed();
        assertEquals("Cats", stored(pack.packageId).name);
        assertEquals(View.GONE, activity.findViewById(R.id.vg_edit).getVisibility());

        activity.findViewById(R.id.btn_edit).performClick();
        // In edit mode this button deletes, but only through the confirm dialog; its positive
        // button removes the row and finishes the activity.
        activity.findViewById(R.id.btn_add).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_tips),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> stored(pack.packageId) == null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publishesAnAddedPublicPack() throws Exception {
        Backend.start();
        StickerPack pack = localPack();
        // Three one-byte files become the pack's stickers, which with the add cell makes four
        // items.
        File dir = StickerImages.INSTANCE.getStickerDirectory("Mine", String.valueOf(pack.packageId), false);
        List<String> files = new ArrayList<>();
        for (String name : new String[] {"a.webp", "b.webp", "c.webp"}) {
            files.add(Files.write(new File(dir, name).toPath(), new byte[] {1}).toString());
        }
        pack.setStickers(files);
        pack.save();
        StickerPackActivity activity = open(pack.packageId);
        Wait.until(() -> items(activity).size() == 4);
        View toggle = activity.findViewById(R.id.cb_public);
        StickerPackViewModel model = ViewModelProviders.of(activity).get(StickerPackViewModel.class);
        // Each click writes autoPublic to the row at once, as checked right after it, while the
        // view model catches up later, hence the waits. The first click stores false and the
        // second stores true.
        toggle.performClick();
        assertFalse(stored(pack.packageId).autoPublic);
        Wait.until(() -> !model.getPack().getAutoPublic());
        toggle.performClick();
        assertTrue(stored(pack.packageId).autoPublic);
        Wait.until(() -> model.getPack().getAutoPublic());

        // With three stickers, add opens the publish dialog, whose name field is validated before
        // anything is sent.
        activity.findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_name);
        // Both an empty name and this 31-character name are rejected with "Invalid name".
        for (String bad : new String[] {"", "x123456789x123456789x123456789x"}) {
            name.setText(bad);
            dialog.findViewById(R.id.btn_add).performClick();
            assertEquals("Invalid name", name.getError());
        }
        name.setText("Cats");
        ((EditText) dialog.findViewById(R.id.et_tag)).setText("cute");
        dialog.findViewById(R.id.btn_add).performClick();
        // Tags are stored as soon as the dialog is submitted. The upload reaches the backend later
        // as a properties file holding name and tags, next to a zip named by package id.
        assertEquals("cute", stored(pack.packageId).tags);
        File uploaded = Backend.data().resolve("uploads/user/" + pack.packageId + ".properties").toFile();
        Wait.until(() -> readString(uploaded).contains("name=Cats") && readString(uploaded).contains("tags=cute"));
        assertTrue(new File(uploaded.getParent(), pack.packageId + ".zip").exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sharesReportsAndOpensPrivacy() throws Exception {
        Backend.start();
        StickerPackActivity activity = open(103);
        Wait.until(() -> items(activity).size() > 2);
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the store pack's id as package_id=103.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("package_id=103"));
        cell(activity, 1).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The default is true, so the check fails if the extra is missing. A store pack's sticker
        // must open read-only.
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("editable", true));

        activity.findViewById(R.id.btn_menu).performClick();
        // The popup menu is not a dialog, so the test reads WindowManagerGlobal's mViews list by
        // reflection and takes the newest window's ListView.
        Object windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        List<View> views = (List<View>) windows;
        ListView popup = find(views.get(views.size() - 1), ListView.class);
        popup.performItemClick(null, 0, 0);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Menu item 0 opens the report reasons. Choosing index 2 shows the result toast and makes
        // the backend log type=2 with the pack id.
        reasons.getListView().performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.report_result), ShadowToast.getTextOfLatestToast());
        File log = Backend.data().resolve("reports.log").toFile();
        Wait.until(() -> readString(log).contains("type=2\tpackage_id=103"));

        activity.findViewById(R.id.iv_public_faq).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy link opens through a custom tab, which the session extra identifies.
        assertTrue(privacy.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void addsStorePackToWhatsAppAfterDownloadAndTips() throws Exception {
        Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        // A fake enabled install of the target app's package makes the activity treat the app as
        // present.
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = "com.whatsapp";
        wa.applicationInfo.enabled = true;
        StickerPackActivity activity = open(104);
        shadowOf(activity.getPackageManager()).installPackage(wa);
        Wait.until(() -> items(activity).size() > 2);
        // Add downloads the pack's images. By the time the "uninstall_tips" fragment shows, all
        // four sticker_ files must exist on disk.
        activity.findViewById(R.id.btn_add).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("uninstall_tips") != null);
        List<String> imgs = stored(104).getLocalImgs();
        assertEquals(4, imgs.stream().filter(p -> new File(p).getName().startsWith("sticker_")).count());
        for (String img : imgs) assertTrue(img, new File(img).isFile());
        String enable = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
        // Drains every result-launch made so far and checks that none is the enable action,
        // because that request must wait for the tips dialog.
        for (IntentForResult early; (early = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertFalse(enable.equals(early.intent.getAction()));
        }

        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("uninstall_tips");
        // Only OK on the tips sends the enable intent, with request code 200 and the pack id as a
        // string extra.
        tips.getDialog().findViewById(R.id.btn_ok).performClick();
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(enable, sent.intent.getAction());
        assertEquals(200, sent.requestCode);
        assertEquals("104", sent.intent.getStringExtra("sticker_pack_id"));
    }

    /**
     * A depth-first search that checks the root itself first and returns the first view of the
     * type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A missing or unreadable file reads as "", so Wait.until can poll a file the backend has not
     * written yet.
     */
    private static String readString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * The refresh view counts only while visible; otherwise the method returns null, so waits hold
     * until it actually shows.
     */
    private static View warning(Activity activity) {
        View warning = find(activity.findViewById(R.id.container), RefreshEmptyView.class);
        return warning != null && warning.getVisibility() == View.VISIBLE ? warning : null;
    }
}
