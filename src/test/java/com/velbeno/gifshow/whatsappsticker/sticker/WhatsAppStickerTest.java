/*
 * Tests carry a sticker pack through its path to WhatsApp. localPack writes a pack's files and
 * stores it, meRow opens the Me tab and finds that pack's row, and the tests then check the add
 * button's intent and how its result is handled, the download and unzip of a store pack, cover
 * resizing, and the sticker content provider's queries and file access. Tests that reach the API
 * call Backend.start first, before anything uses the network. logged reads the analytics lines
 * that the add flow writes to the log.
 */
package com.velbeno.gifshow.whatsappsticker.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kwai.sticker.R;
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository;
import com.velbeno.gifshow.whatsappsticker.event.PackAddedEvent;
import com.velbeno.gifshow.whatsappsticker.framework.EventBus;
import com.velbeno.gifshow.whatsappsticker.framework.device.Md5Hasher;
import com.velbeno.gifshow.whatsappsticker.index.MainActivity;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;

/** Packs for WhatsApp; WhatsApp's part (its intent, result, whitelist provider and queries) is played here. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppStickerTest {
    /**
     * Base of the provider's URIs. The tests append metadata, metadata/<id>, stickers/<id> and
     * stickers_asset/<id>/<name> to it.
     */
    private static final String AUTHORITY = "content://com.kwai.sticker.stickercontentprovider/";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A user pack with n sticker files (and a cover file) of its own bytes. */
    private StickerPack localPack(long id, int n) throws Exception {
        File dir = new File(app.getFilesDir(), "p" + id);
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        // The loop runs n + 1 times. File 0 becomes the cover through paths.remove(0), and the
        // rest become the stickers. Each file holds bytes unique to its id and index, so byte
        // comparisons can tell files apart. For n = 3, 0.webp is the cover and 1.webp to 3.webp
        // are the stickers.
        for (int i = 0; i <= n; i++) {
            File f = new File(dir, i + ".webp");
            Files.write(f.toPath(), ("img" + id + "_" + i).getBytes());
            paths.add(f.getAbsolutePath());
        }
        StickerPack pack = new StickerPack();
        pack.packageId = id;
        pack.name = "Pack " + id;
        pack.enabled = false;
        pack.contentUrl = paths.remove(0);
        pack.setLocalImgs(paths);
        // insert() stores the pack, so StickerPack.FINDER and the content provider can find it by
        // packageId.
        pack.insert();
        return pack;
    }

    /**
     * Registers an enabled package named com.whatsapp with Robolectric's package manager. The add
     * button checks for it: before this call a tap starts nothing.
     */
    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Opens the Me tab (window made visible, as Robolectric leaves it gone) and returns the pack's row. */
    private static View meRow(MainActivity activity, String name) throws Exception {
        // getViewRootImpl and dispatchAppVisibility are hidden framework methods, so they are
        // called through reflection.
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        activity.findViewById(R.id.btn_me).performClick();
        View[] row = new View[1];
        // Retries until the fragment tagged "me" has a view whose list holds a row with tv_name
        // equal to name. A lambda can't assign a local variable, so the match goes through a
        // one-element array. If several rows match, the last one wins.
        Wait.until(() -> {
            Fragment me = activity.getSupportFragmentManager().findFragmentByTag("me");
            RecyclerView rv = me == null || me.getView() == null ? null : me.getView().findViewById(R.id.rv_stickers);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                TextView tv = rv.getChildAt(i).findViewById(R.id.tv_name);
                if (tv != null && name.contentEquals(tv.getText())) {
                    row[0] = rv.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * ShadowLog keeps android.util.Log calls by tag, so this checks whether any FirebaseAnalytics
     * line contains text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void rowAddButtonSendsTheEnableIntentAndWhatsAppsOkMarksThePackAdded() throws Exception {
        Backend.start();
        localPack(501, 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View add = meRow(activity, "Pack 501").findViewById(R.id.btn_add);
        add.performClick();
        // WhatsApp isn't installed yet, so the tap must not start anything for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installWhatsApp();
        List<Object> events = new ArrayList<>();
        // Collects PackAddedEvent posts. Only the RESULT_OK round below may add one, so the count
        // at the end is 1.
        EventBus.observe(PackAddedEvent.class).subscribe(events::add);
        add.performClick();
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a support Fragment
        // carries the fragment's index in the high bits. 200 is the add request's own code.
        assertEquals(200, sent.requestCode & 0xffff);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals("501", sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.kwai.sticker.stickercontentprovider", sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Pack 501", sent.intent.getStringExtra("sticker_pack_name"));

        // A cancel that carries validation_error must be logged with both the message and the
        // cancel result, and it must leave getUsedToAdded false.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", "too small"));
        assertTrue(logged("errmsg=too small") && logged("result=cancel"));
        assertFalse(StickerPack.FINDER.findByPackageId(501L).getUsedToAdded());

        add.performClick();
        // The OK result is sent back for the intent just started. It marks the pack added, posts
        // exactly one event and logs success.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(StickerPack.FINDER.findByPackageId(501L).getUsedToAdded());
        assertEquals(1, events.size());
        assertTrue(logged("result=success"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storePackDownloadUnzipsItsStickersAndCover() throws Exception {
        Backend.start();
        // pullPackage fetches pack 102 from the backend and stores it, and blockingFirst waits for
        // that, so FINDER can load the pack on the next line.
        new StickerRepository().pullPackage(102).blockingFirst();
        StickerPack pack = StickerPack.FINDER.findByPackageId(102L);
        Completable first = StickerPackLoader.INSTANCE.downloadPack(pack);
        // A second downloadPack call while the download is running returns the same Completable,
        // so callers share one download.
        assertSame(first, StickerPackLoader.INSTANCE.downloadPack(pack));
        boolean[] done = new boolean[1];
        // A lambda can't assign a local variable, so the one-element array carries the done flag
        // that Wait.until polls.
        first.subscribe(() -> done[0] = true);
        Wait.until(() -> done[0]);

        StickerPack stored = StickerPack.FINDER.findByPackageId(102L);
        List<String> imgs = stored.getLocalImgs();
        // Each sticker_N.webp entry must end up among the stored image paths. imgs.toString() is
        // the failure message, so a failure lists what was stored.
        for (String name : new String[]{"sticker_1.webp", "sticker_2.webp", "sticker_3.webp", "sticker_4.webp"}) {
            assertTrue(imgs.toString(), imgs.stream().anyMatch(p -> p.endsWith(name)));
        }
        for (String p : imgs) {
            assertTrue(new File(p).isFile());
        }
        assertTrue(stored.contentUrl.endsWith("cover.webp") && new File(stored.contentUrl).isFile());
        // No cache folder may remain beside the stickers' parent folder once the download has
        // completed.
        assertFalse(new File(new File(imgs.get(0)).getParentFile().getParentFile(), "cache").exists());
        // After completion the loader no longer reports the pack as downloading.
        assertFalse(StickerPackLoader.INSTANCE.isDownloading(stored));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverOfAZipWithoutCoverIsA96PxPngOfTheFirstSticker() throws Exception {
        File sticker = new File(app.getFilesDir(), "wide.webp");
        // A 300x150 lossless WebP goes in. NATIVE graphics mode makes Robolectric really encode
        // and decode bitmaps, which this needs.
        Bitmap bitmap = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        BitmapFactory.Options cover = new BitmapFactory.Options();
        cover.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the file's header. The check shows resizeToPng writes a
        // 96x96 PNG even though the source is twice as wide as it is tall.
        BitmapFactory.decodeFile(StickerImages.INSTANCE.resizeToPng(sticker.getPath(), app.getFilesDir().getPath()), cover);
        assertEquals("image/png 96x96", cover.outMimeType + " " + cover.outWidth + "x" + cover.outHeight);
    }

    @Test
    public void providerAnswersWhatsAppsQueriesAndOpensTheFiles() throws Exception {
        StickerPack pack = localPack(7, 3);
        // Pack 8 has a cover but no stickers. The metadata query must leave it out, so the count
        // below is 1, for pack 7 alone.
        localPack(8, 0);
        ContentResolver resolver = app.getContentResolver();
        try (Cursor all = resolver.query(Uri.parse(AUTHORITY + "metadata"), null, null, null, null)) {
            assertEquals(1, all.getCount());
            assertEquals(10, all.getColumnCount());
            all.moveToFirst();
            assertEquals("7", all.getString(all.getColumnIndex("sticker_pack_identifier")));
            assertEquals("Pack 7", all.getString(all.getColumnIndex("sticker_pack_name")));
            assertEquals(app.getString(R.string.app_name), all.getString(all.getColumnIndex("sticker_pack_publisher")));
            // The icon column holds the MD5 hex of the cover's path, not a file name. The same
            // hash names the cover in stickers_asset URIs.
            assertEquals(Md5Hasher.INSTANCE.md5Hex(pack.contentUrl), all.getString(all.getColumnIndex("sticker_pack_icon")));
            assertTrue(all.getString(all.getColumnIndex("android_play_store_link")).endsWith("id=com.kwai.sticker"));
        }
        try (Cursor one = resolver.query(Uri.parse(AUTHORITY + "metadata/7"), null, null, null, null);
             Cursor none = resolver.query(Uri.parse(AUTHORITY + "metadata/99"), null, null, null, null)) {
            assertEquals(1, one.getCount());
            assertEquals(0, none.getCount());
        }
        List<String> names = new ArrayList<>();
        // Each sticker row gives the file name in column 0. Column 1 must be an empty string for
        // every sticker.
        try (Cursor stickers = resolver.query(Uri.parse(AUTHORITY + "stickers/7"), null, null, null, null)) {
            while (stickers.moveToNext()) {
                names.add(stickers.getString(0));
                assertEquals("", stickers.getString(1));
            }
        }
        List<String> files = new ArrayList<>(pack.getLocalImgs());
        assertEquals(3, names.size());
        // Index 0 of both lists becomes the cover, named by its hash. The loop below then opens
        // the cover and each sticker and compares their bytes with the files on disk, which relies
        // on the query giving stickers in getLocalImgs order.
        files.add(0, pack.contentUrl);
        names.add(0, Md5Hasher.INSTANCE.md5Hex(pack.contentUrl));
        for (int i = 0; i < files.size(); i++) {
            try (InputStream in = resolver.openInputStream(Uri.parse(AUTHORITY + "stickers_asset/7/" + names.get(i)))) {
                assertArrayEquals(Files.readAllBytes(new File(files.get(i)).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void providerGivesNothingForParentSegmentsOrFilesThePackDoesNotHold() throws Exception {
        StickerPack pack = localPack(7, 3);
        // Four paths that must all be refused: a parent segment after the pack id, a parent
        // segment in place of the pack id, the hash of a file pack 7 doesn't hold, and pack 7's
        // cover hash under pack 9. Each must raise FileNotFoundException instead of opening a
        // file.
        for (String path : new String[]{"7/..", "../" + Md5Hasher.INSTANCE.md5Hex(pack.contentUrl),
                "7/" + Md5Hasher.INSTANCE.md5Hex("/other.webp"), "9/" + Md5Hasher.INSTANCE.md5Hex(pack.contentUrl)}) {
            try {
                app.getContentResolver().openInputStream(Uri.parse(AUTHORITY + "stickers_asset/" + path)).close();
                fail(path);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    /** WhatsApp's whitelist provider: pack 601 of our authority is added, any other is not. */
    public static class Whitelist extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            boolean ours = "com.kwai.sticker.stickercontentprovider".equals(uri.getQueryParameter("authority"));
            // Answers a single result column: 1 only when both the authority and identifier query
            // parameters match, and 0 for any other pack or authority.
            cursor.addRow(new Object[]{ours && "601".equals(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void packWhitelistedByWhatsAppShowsChecked() throws Exception {
        Backend.start();
        StickerPack added = localPack(601, 3);
        localPack(602, 3);
        // With no whitelist provider registered, the pack ranks 100. Once the provider answers 1
        // for pack 601, the pack ranks 1000.
        assertEquals(100, StickerRepository.Companion.getPackRank(added));
        Robolectric.setupContentProvider(Whitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        assertEquals(1000, StickerRepository.Companion.getPackRank(added));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = meRow(activity, "Pack 601");
        // The whitelisted pack shows its check mark in place of the add button, while pack 602
        // keeps its add button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, meRow(activity, "Pack 602").findViewById(R.id.btn_add).getVisibility());
    }
}
