package com.velbeno.gifshow.whatsappsticker.framework.data

import android.support.v4.util.LruCache
import com.google.gson.Gson
import com.jakewharton.disklrucache.DiskLruCache
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.device.GsonProvider
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Type

/**
 * Provides Reactive Observables (using RxJava2)
 * to effectively save and retrieve objects from the cache.
 */
object RxDiskCache {
    /**
     * Kept as bytes for reference only; the cache is built from this value once, so changing it
     * later has no effect.
     */
    private var memoryCacheSize = 2 * 1024 * 1024 //2mb

    private var diskCacheSize = 30 * 1024 * 1024L //30MB

    // Each value counts its UTF-8 bytes against the limit, not one per entry.
    private val memoryCache: LruCache<String, String> = object : LruCache<String, String>(memoryCacheSize) {
        override fun sizeOf(key: String, value: String) = value.toByteArray().size
    }

    private val gson: Gson = GsonProvider.getGson()

    var diskCache: DiskLruCache? = null

    fun getMemoryCache() = memoryCache

    fun getGson(): Gson = gson

    fun getFromDisk(key: String): String? = readDisk(key)

    fun <T> loadMaybe(key: String, type: Type): Maybe<T> {
        val fromMem = Maybe.fromCallable<String> { getMemoryCache()[key] }
                .subscribeOn(Schedulers.computation())

        val fromDisk = Maybe.fromCallable<String> { getFromDisk(key) }
                .subscribeOn(Schedulers.io())

        // Memory is tried first and disk is read only when memory has nothing, because a null from
        // either callable gives an empty Maybe. A Gson parse failure is swallowed, so the result
        // just completes with no value.
        return Maybe.concat(fromMem, fromDisk)
                .firstElement()
                .map { getGson().fromJson<T>(it, type) }
                .observeOn(Schedulers.computation())
                .doOnError {
                    //No need to notify anyone.
                }
                .onErrorComplete()
    }

    @Synchronized
    @Throws(IOException::class)
    fun remove(key: String) {
        getMemoryCache().remove(key)
        // Opened here as in put, so an entry written before a restart is removed too.
        if (diskCache?.isClosed != false) {
            diskCache = open()
        }
        diskCache?.remove(key)
    }

    @Synchronized
    fun put(key: String, value: String): Boolean {
        // The check is true both when no cache exists and when it was closed, so the cache is
        // reopened lazily.
        if (diskCache?.isClosed != false) {
            diskCache = open()
        }

        try {
            // DiskLruCache returns no editor while another edit of the same key is open; the value
            // is then not written, and neither is it without a disk cache.
            val editor = diskCache?.edit(key)
            if (editor != null) {
                if (writeEntry(value, editor)) {
                    editor.commit()
                } else {
                    editor.abort()
                    return false
                }
            } else {
                return false
            }
            // Flushing writes the journal so a committed entry survives a process restart.
            diskCache?.flush()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    private fun writeEntry(value: String, editor: DiskLruCache.Editor): Boolean {
        var success = false
        var outputStream: OutputStream? = null

        try {
            // Index 0 is the only value slot, because open() passes valueCount 1.
            outputStream = editor.newOutputStream(0)
            outputStream!!.write(value.toByteArray())
            success = true
        } catch (e: Exception) {
            // The entry is reported as not written.
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                // A failed close marks the entry as unwritten, so the caller aborts the edit
                // instead of committing it.
                success = false
            }
        }

        return success
    }

    @Synchronized
    private fun readDisk(key: String): String? {
        if (diskCache?.isClosed != false) {
            diskCache = open()
        }

        try {
            // open() may have returned null, so a cache that still cannot be used is treated as a
            // miss.
            if (diskCache?.isClosed != false) {
                return null
            } else {
                var snapshot = diskCache?.get(key) ?: return null
                return snapshot.getString(0)
            }
        } catch (e: Exception) {
            // Treated as a cache miss.
        }

        return null
    }

    fun open(): DiskLruCache? {
        var diskCache: DiskLruCache? = null
        try {
            // The 1, 1 are the app version and values per entry. DiskLruCache clears entries
            // written under a different app version. The size limit is 30 MB.
            diskCache = DiskLruCache.open(getDiskCacheDir(), 1, 1, diskCacheSize)
        } catch (e: Exception) {
            // No disk cache is available; null is returned.
        }

        return diskCache
    }

    fun getDiskCacheDir(): File {
        val cacheDir = AppHolder.app.getCacheDir()
        return File(cacheDir, "diskcache")
    }
}
