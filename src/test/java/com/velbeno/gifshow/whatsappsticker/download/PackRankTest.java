/*
 * Saves a StickerPack with id 55 and reads StickerRepository's rank for it at each stage: no local
 * images, images present with a download pending, the download over, and the pack reported as
 * added. The exact ranks 0, 10, 100 and 1000 are asserted. Whitelist is a ContentProvider that
 * rank() reaches once it is registered under the whitelist authority.
 */
package com.velbeno.gifshow.whatsappsticker.download;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.sticker.StickerPackLoader;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.reactivex.Completable;

@RunWith(RobolectricTestRunner.class)
public class PackRankTest {

    /** WhatsApp's whitelist provider: pack 55 is added. */
    public static class Whitelist extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row in a result column, 1 when the identifier parameter is
         * 55 and 0 otherwise; the write methods do nothing.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{"55".equals(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static int rank() {
        // Looks the pack up by id on every call, so the rank reflects the last save.
        return StickerRepository.Companion.getPackRank(StickerRepository.Companion.getPackById(55));
    }

    @Test
    public void rankFollowsLocalImagesDownloadAndWhatsApp() throws Exception {
        StickerPack pack = new StickerPack();
        pack.packageId = 55;
        pack.save();
        Completable download = StickerPackLoader.INSTANCE.downloadPack(pack);
        // no local images ranks 0 even while downloading
        assertEquals(0, rank());
        // One local sticker path, once saved, raises the rank from 0 to 10 while the download is
        // still pending.
        pack.setStickers(Arrays.asList("/a.webp"));
        pack.save();
        assertEquals(10, rank());
        // the download fails (no content URL) and the loader lets go of it
        download.subscribe(() -> { }, e -> { });
        Wait.until(() -> !StickerPackLoader.INSTANCE.isDownloading(pack));
        assertEquals(100, rank());
        // From here on the whitelist answers 1 for pack 55, and the rank rises to 1000.
        Robolectric.setupContentProvider(Whitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        assertEquals(1000, rank());
    }
}
