/*
 * Loads sticker packs and popular stickers by combining StickerApi network responses with a disk
 * response cache and the local StickerPack table. Each remote call is composed with a cache
 * transformer keyed per request and a doOnError handler that drops that key on non-IO failures.
 * pullPackage also writes each fetched package to the database through updatePack before mapping
 * it to a StickerModel. Tag id -1 skips the network and reads stored packs instead. Companion
 * functions read or change stored packs directly by package id.
 */
package com.velbeno.gifshow.whatsappsticker.download

import com.google.gson.reflect.TypeToken
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.pack2.PackAdapter
import com.velbeno.gifshow.whatsappsticker.network.dto.Page
import com.velbeno.gifshow.whatsappsticker.network.dto.SquareSticker
import com.velbeno.gifshow.whatsappsticker.network.dto.Tag
import com.velbeno.gifshow.whatsappsticker.network.dto.TagResp
import com.velbeno.gifshow.whatsappsticker.model.StickerModel
import com.velbeno.gifshow.whatsappsticker.framework.App
import com.velbeno.gifshow.whatsappsticker.framework.data.RxDiskCache
import com.velbeno.gifshow.whatsappsticker.framework.device.RxCacheHelper
import com.velbeno.gifshow.whatsappsticker.sticker.StickerPackLoader
import com.velbeno.gifshow.whatsappsticker.sticker.StickerSettings
import com.velbeno.gifshow.whatsappsticker.sticker.toIdentifier
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.IOException
import java.net.ConnectException
import java.util.concurrent.Callable

class StickerRepository {

    companion object {

        fun getPackById(id: Long): StickerPack? {
            return StickerPack.findByPackageId(id)
        }

        /**
         * Does nothing when no pack has this id. updatePack compares updatedTime with the server's
         * updateTime, so after this stamp a later refresh rewrites the pack only if the server
         * time is newer than this moment or another checked field differs.
         */
        fun setUsedToAdded(id: Long, usedToAdded: Boolean) {
            val pack = StickerPack.findByPackageId(id) ?: return
            pack.usedToAdded = usedToAdded
            pack.updatedTime = System.currentTimeMillis()
            pack.update()
        }

        /**
         * Scores packs for ordering, and the checks run in this order. A pack with no local images
         * scores 0 even if added, and a downloading pack scores 10. Any other pack scores 1000 if
         * StickerSettings reports its identifier as added, else 100.
         */
        fun getPackRank(pack: StickerPack): Int {
            if (pack.getLocalImgs().isEmpty()) {
                return 0
            }
            if (StickerPackLoader.isDownloading(pack)) {
                return 10
            }
            val ctx = App.INSTANCE
            val isAdded = StickerSettings.isAdded(ctx, pack.toIdentifier())
            return if (isAdded) 1000 else 100
        }

        /**
         * Errors on pages after the first pass through with no cache handling.
         */
        fun getPopular(cursor: Long): Observable<Page<SquareSticker>> {
            return StickerApi.getSquareStickers(cursor).run {
                // only the first page (cursor 0) goes through the response cache
                if (cursor != 0L) return@run this
                this.compose(PopCachedLoader()).doOnError(PopCacheErrorHandler())
            }
        }

        fun setAutoPublic(id: Long, on: Boolean) {
            // Does nothing when no pack has this id, and leaves updatedTime unchanged.
            StickerPack.findByPackageId(id)?.apply { autoPublic = on }?.update()
        }

        /**
         * Deletes every stored row whose package id matches, and nothing if none does.
         */
        fun deletePack(packId: Long) {
            (SQLite.delete(StickerPack::class.java) where PackAdapter.PACKAGE_ID.eq(packId)).execute()
        }

        /**
         * Inserts the package when no row has its id. Otherwise it rewrites the stored row only
         * when one of the checks below holds, and returns it untouched when none does. A null name
         * or cover list is stored as empty.
         */
        private fun updatePack(pkg: TagResp.Package): StickerPack {
            var storedPack = StickerPack.findByPackageId(pkg.packageId)
            if (storedPack == null) {
                storedPack = StickerPack().apply {
                    packageId = pkg.packageId
                    name = pkg.name.orEmpty()
                    setRemoteImgs(pkg.coverUrls.orEmpty())
                    contentUrl = pkg.contentUrl
                    updatedTime = pkg.updateTime
                    author = pkg.author
                    isRemote = true
                    size = pkg.contentSize
                    insert()
                }
            } else if (storedPack.updatedTime < pkg.updateTime || storedPack.getRemoteImgs().size < pkg.coverUrls.orEmpty().size || storedPack.author != pkg.author || storedPack.size != pkg.contentSize) {
                storedPack.apply {
                    name = pkg.name.orEmpty()
                    setRemoteImgs(pkg.coverUrls.orEmpty())
                    contentUrl = pkg.contentUrl
                    updatedTime = pkg.updateTime
                    author = pkg.author
                    isRemote = true
                    size = pkg.contentSize
                    update()
                }
            }
            return storedPack
        }
    }

    private val api = StickerApi()
    private val localSource = Defaults()
    /**
     * -1 is the id getPacks treats as local. popularTag's -2 is prepended to tag lists by
     * PrependPopularTagMapper.
     */
    private val mineTag = Tag("Mine", -1)
    private val popularTag = Tag("POPULAR", -2)

    fun getPacks(tagId: Long): Observable<List<StickerModel>> {
        // -1 is the local "Mine" tag: stored packs plus read-only packs that were added before
        if (tagId == -1L) {
            // fromCallable defers both database reads until subscription, then emits the joined
            // list once as StickerModels.
            return Observable.fromCallable(Callable {
                        localSource.run {
                            StickerPack.findAll() +
                                    (SQLite.select() from StickerPack::class
                                            where PackAdapter.USED_TO_ADDED.eq(true))
                                        .and(PackAdapter.READONLY.eq(true)).queryList()
                        }.map {
                            StickerModel.fromLocalPack(it)
                        }
                    }
            )
        }
        return StickerApi.getPackResponse(tagId).run {
            // Each tag has its own cache entry, so tag 7 uses key_tag_resp_7. The error handler
            // gets the same key, so a failure removes only that tag's cached response.
            val key = "key_tag_resp_$tagId"
            compose(CachedTagLoader(key)).doOnError(TagCacheErrorHandler(key))
        }.map(PackListMapper)
    }

    fun getSquareStickers(cursor: Long) = getPopular(cursor)

    /**
     * doOnNext runs PackSaver before map, so the package is inserted or updated in the database
     * before its StickerModel is emitted.
     */
    fun pullPackage(id: Long): Observable<StickerModel> = StickerApi.getPackInfo(id).run {
        val key = "key_pack_resp_$id"
        compose(CachedPackLoader(key)).doOnError(PackCacheErrorHandler(key))
    }.doOnNext(PackSaver(this)).map(PackEntityMapper)

    object PackListMapper : Function<TagResp, List<StickerModel>> {
        // A null package list yields an empty model list.
        override fun apply(t: TagResp): List<StickerModel> = t.packages.orEmpty().map { StickerModel.fromRemotePackage(it) }
    }

    object PackEntityMapper : Function<TagResp.Package, StickerModel> {
        override fun apply(t: TagResp.Package): StickerModel = StickerModel.fromRemotePackage(t)
    }

    class PackSaver(private val repo: StickerRepository) : Consumer<TagResp.Package> {
        override fun accept(t: TagResp.Package) {
            updatePack(t)
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic Page<SquareSticker> type for Gson
     * deserialization of the cached response.
     */
    class PopCachedLoader : ObservableTransformer<Page<SquareSticker>, Page<SquareSticker>> {
        override fun apply(upstream: Observable<Page<SquareSticker>>): ObservableSource<Page<SquareSticker>> {
            val key = "key_pop_stickers"
            return RxCacheHelper.loadWithCache(key, upstream, object : TypeToken<Page<SquareSticker>>() {}.type)
        }
    }

    // drops the cached response unless the failure was a network error
    class PopCacheErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is IOException || e is ConnectException) return
            RxDiskCache.remove("key_pop_stickers")
        }
    }

    /**
     * Used by getPacks with the per-tag key. IO failures leave the entry in place.
     */
    class TagCacheErrorHandler(private val key: String) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is IOException || e is ConnectException) return
            RxDiskCache.remove(key)
        }

    }

    class CachedTagLoader(private val key: String) : ObservableTransformer<TagResp, TagResp> {
        override fun apply(upstream: Observable<TagResp>): ObservableSource<TagResp> {
            return RxCacheHelper.loadWithCache(key, upstream, object : TypeToken<TagResp>() {}.type)
        }
    }

    class PrependPopularTagMapper(private val repo: StickerRepository) : Function<List<Tag>, List<Tag>> {
        /**
         * Example: [A, B] becomes [POPULAR, A, B].
         */
        override fun apply(t: List<Tag>): List<Tag> = listOf(repo.popularTag) + t
    }

    class TagListCacheErrorHandler(private val key: String) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is IOException || e is ConnectException) return
            RxDiskCache.remove(key)
        }

    }

    /**
     * Caches a tag list under a key chosen by the caller, restoring List<Tag> through the
     * TypeToken.
     */
    class CachedTagListLoader(private val key: String) : ObservableTransformer<List<Tag>, List<Tag>> {
        override fun apply(upstream: Observable<List<Tag>>): ObservableSource<List<Tag>> {
            return RxCacheHelper.loadWithCache(key, upstream, object : TypeToken<List<Tag>>() {}.type)
        }
    }

    class CachedPackLoader(private val key: String) : ObservableTransformer<TagResp.Package, TagResp.Package> {
        override fun apply(upstream: Observable<TagResp.Package>): ObservableSource<TagResp.Package> {
            return RxCacheHelper.loadWithCache(key, upstream, object : TypeToken<TagResp.Package>() {}.type)
        }
    }

    class PackCacheErrorHandler(private val key: String) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is IOException || e is ConnectException) return
            RxDiskCache.remove(key)
        }

    }
}
