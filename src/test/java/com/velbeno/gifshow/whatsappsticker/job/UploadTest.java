/*
 * Exercises the hourly sticker upload: opening the main activity enqueues unique periodic work, a
 * second schedule() call must keep that same work, and the worker, run directly, turns queued pack
 * ids into zips on the test backend and empties the queue. Backend.start() supplies the server and
 * the data directory that uploadedStickers inspects. The upload tests clear preferences first so
 * the waiting list starts empty. pack() writes real sticker files so the worker has something to
 * zip, and run() drives doWork on the test thread so its result can be asserted at once.
 */
package com.velbeno.gifshow.whatsappsticker.job;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.job.*;
import android.content.*;
import android.os.Looper;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs;
import com.velbeno.gifshow.whatsappsticker.download.StickerPackDownloader;
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs;
import com.velbeno.gifshow.whatsappsticker.index.MainActivity;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.sticker.StickerImages;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;
import com.velbeno.gifshow.whatsappsticker.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void homeSchedulesOneHourlyUpload() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Five seconds of virtual main-looper time let the activity's startup work reach
        // WorkManager before the unique work is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The id recorded here is compared after the repeated schedule(), so the test fails if the
        // existing periodic work was replaced instead of kept.
        UUID first = WorkManager.getInstance(context).getWorkInfosForUniqueWork("upload_stickers").get().get(0).getId();
        StickerUploader.INSTANCE.schedule();
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("upload_stickers").get();
        assertEquals(1, infos.size());
        assertEquals(first, infos.get(0).getId());
        assertTrue(infos.get(0).getTags().contains("upload_stickers"));
        // The DAO query runs on its own single-thread executor, and get() blocks until the stored
        // WorkSpec comes back, so the interval and constraints asserted below are the persisted
        // ones.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(context)
                .getWorkDatabase().workSpecDao().getWorkSpec(infos.get(0).getId().toString())).get();
        // One hour is 3,600,000 ms, the repeat interval the stored spec must carry.
        assertEquals(TimeUnit.HOURS.toMillis(1), spec.intervalDuration);
        assertEquals(NetworkType.UNMETERED, spec.constraints.getRequiredNetworkType());
        // Battery-not-low and device-idle must both be required, not just one of them.
        assertTrue(spec.constraints.requiresBatteryNotLow() && spec.constraints.requiresDeviceIdle());
        // the system runs the job through the service it names, so that service must be declared
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertTrue(context.getPackageManager().getServiceInfo(job.getService(), 0).enabled);
    }

    @Test
    public void workerUploadsQueuedPacksOfThreeStickers() throws Exception {
        Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        // Each call gets a fresh package id. After one run the three-sticker pack's zip holds 3
        // entries, the two-sticker pack has no zip at all, and the waiting list reads empty.
        long full = pack(3), small = pack(2);
        assertEquals(ListenableWorker.Result.success(), run());
        assertEquals(3, uploadedStickers(full));
        assertEquals(0, uploadedStickers(small));
        assertEquals("", StickerPrefs.INSTANCE.getWaitingUploadStickerIDs());

        // A queued pack gone from the database leaves the queue; the others go on.
        PendingUploads.Companion.getSTORE().savePackIds(List.of(77L, small));
        assertEquals(ListenableWorker.Result.success(), run());
        assertEquals("", StickerPrefs.INSTANCE.getWaitingUploadStickerIDs());
    }

    @Test
    public void packMadeFromWebSearchUploadsItsStickers() throws Exception {
        String base = Backend.start();
        AppPrefs.getPreferences().edit().clear().commit();
        List<StickerPack> made = new ArrayList<>();
        // The three image URLs are served by the test backend, and the subscriber saves the
        // finished pack and records it so the test can wait on the list.
        new StickerPackDownloader().createStickerPack("My Sticker 1", List.of(base + "files/img/red.webp",
                base + "files/img/cyan.webp", base + "files/img/blue.webp")).subscribe(pack -> { pack.save(); made.add(pack); });
        // Pack creation completes asynchronously, so the test polls until the subscriber has added
        // the pack.
        Wait.until(() -> !made.isEmpty());
        long id = made.get(0).packageId;
        PendingUploads.Companion.getSTORE().savePackIds(List.of(id));
        assertEquals(ListenableWorker.Result.success(), run());
        // its three stickers and the cover made beside them
        assertEquals(4, uploadedStickers(id));
    }

    /**
     * Tags are empty, the run attempt is 0 and Runnable::run is the executor, so all work runs
     * inline and doWork returns only after every queued pack is handled.
     */
    private static ListenableWorker.Result run() {
        return new UploadStickerWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
    }

    private static long pack(int stickers) throws Exception {
        StickerPack pack = new StickerPack();
        // System.nanoTime gives each call a distinct package id, so two packs in one test never
        // share a package_id or a zip suffix.
        pack.packageId = System.nanoTime();
        pack.name = "pack " + stickers;
        File dir = StickerImages.INSTANCE.getStickerDirectory("Mine", String.valueOf(pack.packageId), true);
        List<String> files = new ArrayList<>();
        for (int i = 0; i < stickers; i++) {
            File file = new File(dir, i + ".webp");
            // Three placeholder bytes are enough because the upload tests count zip entries and
            // never decode the images.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            files.add(file.getPath());
        }
        pack.setLocalImgs(files);
        pack.save();
        return pack.packageId;
    }

    private static int uploadedStickers(long packageId) throws Exception {
        // Uploaded zips in uploads/created end with "_" plus the package id, so id 123 matches
        // "x_123.zip" but not "x_1123.zip".
        File[] zips = Backend.data().resolve("uploads/created").toFile().listFiles((d, n) -> n.endsWith("_" + packageId + ".zip"));
        // listFiles gives null when the directory does not exist yet, and that case counts as
        // nothing uploaded, like an empty match.
        if (zips == null || zips.length == 0) return 0;
        try (ZipFile zip = new ZipFile(zips[0])) {
            // The entry count is the sticker count, so a three-sticker pack yields 3.
            return zip.size();
        }
    }
}
