/*
 * Runs StickerRepository against the test Backend, with RxDiskCache as a memory and disk cache in
 * front of the network. It checks that a cached tag list is emitted before the network's, which
 * then replaces it. A server error on a pack evicts its cache entry but a connection error keeps
 * it, even when the disk cache was never reopened. pullPackage keeps a contentUrl already set by a
 * download. Square stickers page by cursor, and the end cursor gives one empty page.
 */
package com.velbeno.gifshow.whatsappsticker.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache;
import com.velbeno.gifshow.whatsappsticker.framework.network.response.ApiException;
import com.velbeno.gifshow.whatsappsticker.model.StickerModel;
import com.velbeno.gifshow.whatsappsticker.network.dto.Page;
import com.velbeno.gifshow.whatsappsticker.network.dto.SquareSticker;
import com.velbeno.gifshow.whatsappsticker.network.dto.TagResp;
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack;
import com.velbeno.gifshow.whatsappsticker.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class StickerRepositoryTest {
    /**
     * A new repository for each test, since JUnit makes a new instance per test.
     */
    private final StickerRepository repository = new StickerRepository();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // reopened in this test app's cache folder
        if (RxDiskCache.INSTANCE.getDiskCache() != null) RxDiskCache.INSTANCE.getDiskCache().close();
    }

    /**
     * Writes to both memory and disk, so whichever layer the repository reads first finds the
     * JSON.
     */
    private static void cache(String key, String json) {
        RxDiskCache.INSTANCE.getMemoryCache().put(key, json);
        RxDiskCache.INSTANCE.put(key, json);
    }

    private static Object cached(String key, Class<?> type) {
        // An empty Maybe makes blockingGet return null, which is what the eviction checks assert.
        return RxDiskCache.INSTANCE.loadMaybe(key, type).blockingGet();
    }

    @Test
    public void cachedTagComesFirstThenTheNetworksWhichIsStored() {
        // The cached list holds only "Cached" with id 7; getPacks emits it, then the network's
        // list of two packs starting at 101, which also overwrites the cache entry.
        cache("key_tag_resp_1", "{\"packages\":[{\"name\":\"Cached\",\"package_id\":7}]}");
        List<List<StickerModel>> lists = repository.getPacks(1).toList().blockingGet();
        assertEquals(2, lists.size());
        assertEquals("Cached", lists.get(0).get(0).getName());
        assertEquals(101, lists.get(1).get(0).getPackageId());
        assertEquals(2, lists.get(1).size());
        TagResp stored = (TagResp) cached("key_tag_resp_1", TagResp.class);
        assertEquals(101, stored.getPackages().get(0).getPackageId());
    }

    @Test
    public void serverErrorEvictsTheCacheAndNetworkErrorKeepsIt() throws Exception {
        String json = "{\"name\":\"Old\",\"package_id\":999}";
        cache("key_pack_resp_999", json);
        // Id 999 is unknown to the backend: the cached pack is still emitted once, then the
        // ApiException ends the stream and the entry is deleted.
        TestObserver<StickerModel> pulled = repository.pullPackage(999).test();
        pulled.awaitTerminalEvent();
        pulled.assertValueCount(1).assertError(ApiException.class);
        assertNull(cached("key_pack_resp_999", TagResp.Package.class));

        cache("key_pack_resp_5", json);
        // Builds the loader and error handler by hand with a ConnectException: the cached value is
        // still emitted, the error passes through, and the entry stays.
        TestObserver<TagResp.Package> offline = Observable.<TagResp.Package>error(new ConnectException())
                .compose(new StickerRepository.CachedPackLoader("key_pack_resp_5"))
                .doOnError(new StickerRepository.PackCacheErrorHandler("key_pack_resp_5")).test();
        offline.awaitTerminalEvent();
        offline.assertValueCount(1).assertError(ConnectException.class);
        assertEquals("Old", ((TagResp.Package) cached("key_pack_resp_5", TagResp.Package.class)).getName());

        // as after a restart: evicting before anything opened the disk cache still reaches it
        RxDiskCache.INSTANCE.getDiskCache().close();
        RxDiskCache.INSTANCE.setDiskCache(null);
        new StickerRepository.PackCacheErrorHandler("key_pack_resp_5").accept(new ApiException(1, "gone"));
        assertNull(RxDiskCache.INSTANCE.getFromDisk("key_pack_resp_5"));
    }

    @Test
    public void pullPackageStoresThePackAndKeepsADownloadedOne() {
        // blockingLast takes the final emission, the network result.
        StickerModel model = repository.pullPackage(102).blockingLast();
        assertEquals("Cool Colours", model.getName());
        StickerPack pack = StickerRepository.Companion.getPackById(102);
        assertTrue(pack.contentUrl, pack.contentUrl.endsWith("/pack/102.zip"));
        // what StickerPackLoader leaves after a download: the cover file's path
        pack.contentUrl = "/stickers/remote/102/imgs/cover.webp";
        // After saving the downloaded state, a second pull must leave this path in place rather
        // than restore the zip URL.
        pack.save();
        repository.pullPackage(102).blockingLast();
        assertEquals("/stickers/remote/102/imgs/cover.webp", StickerRepository.Companion.getPackById(102).contentUrl);
    }

    @Test
    public void squarePagesByCursor() {
        // Cursor 0 asks for the first page; its first four items are packs 101 to 104, with webp
        // URLs.
        Page<SquareSticker> first = repository.getSquareStickers(0).blockingLast();
        List<Long> ids = new ArrayList<>();
        for (SquareSticker s : first.getItems()) ids.add(s.getPackId());
        assertEquals(List.of(101L, 102L, 103L, 104L), ids.subList(0, 4));
        assertTrue(first.getItems().get(0).getUrl().endsWith(".webp"));

        // Asking again from the end cursor gives one empty page with the same end cursor, so
        // paging on stays at the end.
        List<Page<SquareSticker>> next = repository.getSquareStickers(first.getEndCursor()).toList().blockingGet();
        assertEquals(1, next.size());
        assertTrue(next.get(0).getItems().isEmpty());
        assertEquals(first.getEndCursor(), next.get(0).getEndCursor());
    }
}
