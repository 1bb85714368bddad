/*
 * Checks that saving a pack writes each column from the matching field, through both insert and
 * update, and that reading the pack back gives the same record. row() reads the raw SQL values and
 * columns() builds the expected list from the model in the same order, so a swapped binding shows
 * up at one position. The other tests cover package_id uniqueness, deletion by package id, which
 * packs the "mine" list includes, and the upgrade of an older table to the current columns.
 */
package com.velbeno.gifshow.whatsappsticker.pack2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository;
import com.velbeno.gifshow.whatsappsticker.model.StickerModel;
import com.velbeno.gifshow.whatsappsticker.sticker.AddStickerCallable;
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pack table as the app reads and writes it through PackAdapter. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {

    /**
     * Raw SQL goes through the model adapter's own database definition, so it sees exactly the
     * rows the model writes.
     */
    private static DatabaseWrapper database() {
        return FlowManager.getModelAdapter(StickerPack.class).getDatabaseDefinition().getWritableDatabase();
    }

    /** The one stored row of this package id, in the table's column order. */
    private static List<String> row(long packageId) {
        // Exactly one row must match. getString turns integer columns into decimal text, which is
        // why columns() renders numbers with "" + value.
        FlowCursor cursor = database().rawQuery("SELECT * FROM pack WHERE package_id=" + packageId);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            List<String> row = new ArrayList<>();
            for (int c = 0; c < cursor.getColumnCount(); c++) row.add(cursor.getString(c));
            return row;
        } finally {
            cursor.close();
        }
    }

    /** The record under the app's names, in the column order of PackAdapter's pairing. */
    private static List<String> columns(StickerPack p) {
        // Lists are joined with "$$", booleans become "1" or "0", and nulls stay null. So
        // ["/a.webp", "/b.webp"] is expected as "/a.webp$$/b.webp", and an empty list as "".
        return Arrays.asList("" + p.rowId, "" + p.getOnlineId(), p.name, p.getCover(),
                String.join("$$", p.getStickers()), b(p.isOfficial()), b(p.isEnabled()), p.coverUrl,
                "" + p.updatedTime, String.join("$$", p.getRemoteImgs()), b(p.getUsedToAdded()),
                p.author, "" + p.size, b(p.autoPublic), p.tags);
    }

    private static String b(boolean value) {
        return value ? "1" : "0";
    }

    @Test
    public void savedPackKeepsEveryColumnInItsPairingThroughInsertAndUpdate() throws Exception {
        StickerPack pack = new StickerPack();
        pack.setOnlineId(42);
        pack.name = "Warm";
        pack.setCover("/cover.webp");
        pack.setStickers(Arrays.asList("/a.webp", "/b.webp"));
        pack.isRemote = true;
        pack.setEnabled(false);
        pack.coverUrl = "http://h/c.webp";
        pack.updatedTime = 123;
        pack.setRemoteImgs(Arrays.asList("http://h/1.webp", "http://h/2.webp"));
        pack.setUsedToAdded(true);
        pack.author = "Au";
        pack.size = 77;
        pack.autoPublic = false;
        pack.tags = "t1,t2";
        // save() on a new pack inserts it and fills in the auto-increment rowId.
        assertTrue(pack.save());
        assertTrue(pack.rowId > 0);
        // Only the online id was set to 42, yet the row is found by package_id 42, so the online
        // id is the package_id column.
        assertEquals(columns(pack), row(42));
        StickerPack read = StickerPack.FINDER.findByPackageId(42);
        assertEquals(columns(pack), columns(read));
        assertEquals(Arrays.asList("/a.webp", "/b.webp"), read.getStickers());
        assertEquals(Arrays.asList("http://h/1.webp", "http://h/2.webp"), read.getRemoteImgs());

        // save() of a stored pack rewrites its row (the UPDATE's own bindings)
        read.isRemote = false;
        read.setEnabled(true);
        read.setStickers(new ArrayList<>());
        read.coverUrl = null;
        read.author = null;
        read.autoPublic = true;
        read.size = 5;
        // A second save of a read-back pack updates the same row, since row(42) still finds
        // exactly one match; the empty sticker list comes back empty.
        assertTrue(read.save());
        assertEquals(columns(read), row(42));
        StickerPack again = StickerPack.FINDER.findByPackageId(42);
        assertEquals(columns(read), columns(again));
        assertTrue(again.getStickers().isEmpty());
    }

    @Test
    public void packageIdFindsRefusesASecondInsertAndDeletes() {
        StickerPack first = new StickerPack();
        first.packageId = 7;
        first.name = "first";
        // insert() always adds a row, unlike save(), which is why the twin below fails on the
        // unique package_id.
        first.insert();
        StickerPack other = new StickerPack();
        other.packageId = 8;
        other.save();
        assertEquals("first", StickerPack.FINDER.findByPackageId(7).name);
        assertNull(StickerPack.FINDER.findByPackageId(9));

        StickerPack twin = new StickerPack();
        twin.packageId = 7;
        twin.name = "twin";
        // The rejected twin leaves the first row's name untouched.
        assertThrows(SQLiteConstraintException.class, twin::insert);
        assertEquals("first", StickerPack.FINDER.findByPackageId(7).name);

        // Deleting an id with no row, such as 12345, must not throw. Once 7 is gone, its id is
        // free for the twin's insert.
        StickerRepository.Companion.deletePack(7);
        StickerRepository.Companion.deletePack(12345);
        assertNull(StickerPack.FINDER.findByPackageId(7));
        assertEquals(8, StickerPack.FINDER.findByPackageId(8).packageId);
        twin.insert();
        assertEquals("twin", StickerPack.FINDER.findByPackageId(7).name);
    }

    private static List<Long> mine() {
        List<Long> ids = new ArrayList<>();
        // Package ids are taken in order from the first list that getPacks(-1) emits.
        for (StickerModel m : new StickerRepository().getPacks(-1).blockingFirst()) ids.add(m.getPackageId());
        return ids;
    }

    @Test
    public void mineHoldsOwnPacksAndStorePacksOnlyOnceAdded() throws Exception {
        Backend.start();
        StickerPack own = (StickerPack) new AddStickerCallable(new StickerManager()).call();
        // blockingLast waits until pack 101 is fetched and stored as official. It stays out of
        // "mine" until it is marked as added, and then it follows the own pack.
        new StickerRepository().pullPackage(101).blockingLast();
        assertTrue(StickerPack.FINDER.findByPackageId(101).isOfficial());
        assertEquals(Arrays.asList(own.packageId), mine());

        // WhatsApp accepted the pack (StickerSettings.handleResult)
        StickerRepository.Companion.setUsedToAdded(101, true);
        assertEquals(Arrays.asList(own.packageId, 101L), mine());
    }

    @Test
    public void anOlderTableGainsTheMigrationColumns() throws Exception {
        DatabaseWrapper db = database();
        // The table is rebuilt in an older form at user_version 1, and FlowManager is initialised
        // again so its migrations add the newer columns.
        db.execSQL("DROP TABLE pack");
        db.execSQL("CREATE TABLE pack(id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER UNIQUE ON CONFLICT FAIL,"
                + " name TEXT, cover TEXT, sticker TEXT, readonly INTEGER, need_refresh INTEGER, remote_source TEXT, update_time INTEGER)");
        db.execSQL("INSERT INTO pack(package_id, name, readonly) VALUES (5, 'old', 1)");
        db.execSQL("PRAGMA user_version = 1");
        FlowManager.init(RuntimeEnvironment.getApplication(), new StickerAppDatabase());

        StickerPack old = StickerPack.FINDER.findByPackageId(5);
        assertEquals("old", old.name);
        // readonly = 1 reads as official, and the added used-to-added column starts false.
        assertTrue(old.isOfficial());
        assertFalse(old.getUsedToAdded());
        old.setUsedToAdded(true);
        old.author = "Au";
        old.autoPublic = false;
        old.tags = "t";
        old.size = 3;
        old.setRemoteImgs(Arrays.asList("http://h/1.webp"));
        assertTrue(old.save());
        assertEquals(columns(old), columns(StickerPack.FINDER.findByPackageId(5)));
    }
}
