/*
 * Serves sticker packs to other apps through a read-only content provider. onCreate registers the
 * URI routes. query matches a URI to a route and builds a MatrixCursor of pack metadata or of one
 * pack's stickers, and openAssetFile streams a single sticker file. Data comes from a
 * StickerRepository that each subclass supplies through createFetcher, built lazily on first use.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.crashlytics.android.Crashlytics
import com.velbeno.gifshow.whatsappsticker.framework.device.util.parseLongOrZero
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import java.io.FileNotFoundException

abstract class StickerProvider : ContentProvider() {

    // Columns of the sticker pack metadata cursor
    private val packIdentifierColumn = "sticker_pack_identifier"
    private val packNameColumn = "sticker_pack_name"
    private val publisherColumn = "sticker_pack_publisher"
    private val iconColumn = "sticker_pack_icon"
    private val playStoreLinkColumn = "android_play_store_link"
    private val iosDownloadLinkColumn = "ios_app_download_link"
    private val publisherEmailColumn = "sticker_pack_publisher_email"
    private val publisherWebsiteColumn = "sticker_pack_publisher_website"
    private val privacyPolicyColumn = "sticker_pack_privacy_policy_website"
    private val licenseAgreementColumn = "sticker_pack_license_agreement_website"

    // Columns of the stickers cursor
    private val fileNameColumn = "sticker_file_name"
    private val emojiColumn = "sticker_emoji"
    private val metadataFileName = "contents.json"
    /**
     * Starts with NO_MATCH, so any URI not registered in onCreate matches to that value and falls
     * to the else branches.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private val metadataPath = "metadata"
    /**
     * Route codes returned by uriMatcher.match and dispatched in query and getType. Each one must
     * be distinct.
     */
    private val metadataCode = 1
    private val metadataIdentifierCode = 2
    private val stickersPath = "stickers"
    private val stickersCode = 3
    private val stickersAssetPath = "stickers_asset"
    private val stickersAssetCode = 4
    private val stickerPngCode = 5
    /**
     * Deferred so that the abstract createFetcher, a subclass override, does not run while this
     * class is still being constructed. The first access through stickerFetcher creates the
     * repository once.
     */
    private val stickerFetcherLazy = lazy { createFetcher() }
    private val contentUri = Uri.Builder().scheme("content")
            .authority("com.kwai.sticker.stickercontentprovider")
            .appendPath(metadataPath).build()

    abstract fun createFetcher(): StickerRepository

    /**
     * Routes: metadata lists every pack, metadata/<id> one pack, stickers/<id> the stickers of a
     * pack, stickers_asset/<id>/<name> a file.
     */
    override fun onCreate(): Boolean {
        // Each * matches exactly one path segment, so metadata/<id> and stickers/<id> take one id,
        // while stickers_asset needs both a pack id and a file name.
        uriMatcher.addURI("com.kwai.sticker.stickercontentprovider", metadataPath, metadataCode)
        uriMatcher.addURI("com.kwai.sticker.stickercontentprovider", "$metadataPath/*", metadataIdentifierCode)
        uriMatcher.addURI("com.kwai.sticker.stickercontentprovider", "$stickersPath/*", stickersCode)
        uriMatcher.addURI("com.kwai.sticker.stickercontentprovider", "$stickersAssetPath/*/*", stickersAssetCode)
        return true
    }

    /**
     * Writes are not supported: insert returns no URI, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    @Throws(FileNotFoundException::class)
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        // The requested mode is not checked. The file is opened read-only and exposed from offset
        // 0 with unknown length, meaning the whole file.
        val parcelFileDescriptor = openStickerFile(uri)
        return if (parcelFileDescriptor != null) {
            AssetFileDescriptor(parcelFileDescriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH)
        } else {
            // Reached when the path is too short, a segment is not plain, or the file fails to
            // open. ContentProvider's default path ends in FileNotFoundException.
            super.openAssetFile(uri, mode)
        }
    }

    /**
     * Any exception, including an unknown URI, is logged to Crashlytics and leaves the result null
     * instead of propagating. For example, metadata/42 gives a cursor holding pack 42's row, or no
     * rows if the repository has no such pack.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        var cursor: Cursor? = null
        try {
            when (uriMatcher.match(uri)) {
                metadataCode -> {
                    cursor = queryPacks(uri, stickerFetcher.getPacks().orEmpty())
                }
                metadataIdentifierCode -> {
                    val param = uri.lastPathSegment!!
                    StickerAnalytics.logWaQuerySingle(param.parseLongOrZero())
                    val pack = stickerFetcher.getPack(param)
                    cursor = queryPacks(uri, if (pack == null) mutableListOf() else listOf(pack))
                }
                stickersCode -> {
                    cursor = queryStickers(uri)
                }
                else -> {
                    throw IllegalArgumentException("Unknown URI: $uri")
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        return cursor
    }

    /**
     * Listing routes return directory MIME types, a single pack returns an item type, and sticker
     * files return image/webp. Unlike query, an unknown URI throws to the caller here.
     */
    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            metadataCode -> "vnd.android.cursor.dir/vnd.com.kwai.sticker.stickercontentprovider." + metadataPath
            metadataIdentifierCode -> "vnd.android.cursor.item/vnd.com.kwai.sticker.stickercontentprovider." + metadataPath
            stickersCode -> "vnd.android.cursor.dir/vnd.com.kwai.sticker.stickercontentprovider." + stickersPath
            stickersAssetCode -> "image/webp"
            stickerPngCode -> "image/png"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }


    /**
     * Reads the last two path segments as the pack identity and the file name without checking the
     * route. For example, stickers_asset/12/a.webp gives identity 12 and file a.webp. A URI
     * shorter than two segments yields null.
     */
    private fun openStickerFile(uri: Uri): ParcelFileDescriptor? {
        val pathSegments = uri.pathSegments
        if (pathSegments.size < 2) {
            return null
        }
        val identity = pathSegments[pathSegments.size - 2]
        val fileId = pathSegments[pathSegments.size - 1]
        // Rejecting such segments keeps the repository lookup from being steered outside the named
        // pack and file.
        if (!isPlainSegment(identity) || !isPlainSegment(fileId)) {
            return null
        }
        return try {
            ParcelFileDescriptor.open(stickerFetcher.getPackFile(identity, fileId), ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * True only for a non-empty name that is not . or .. and contains no slash, backslash or NUL
     * character.
     */
    private fun isPlainSegment(segment: String?): Boolean {
        return segment != null && segment.isNotEmpty() && segment != "." && segment != ".." &&
                !segment.contains('/') && !segment.contains('\\') && !segment.contains('\u0000')
    }

    /**
     * Produces one row per sticker with its file name and emojis. An unknown pack gives an empty
     * cursor, not null.
     */
    private fun queryStickers(uri: Uri): Cursor {
        val param = uri.lastPathSegment!!
        StickerAnalytics.logWaQueryStickers(param.parseLongOrZero())
        val cursor = MatrixCursor(arrayOf(fileNameColumn, emojiColumn))
        val pack = stickerFetcher.getPack(param)

        pack?.stickers?.forEach { sticker ->
            cursor.addRow(arrayOf(sticker.imageFileName, sticker.emojis))
        }

        cursor.setNotificationUri(context!!.contentResolver, uri)

        return cursor
    }

    /**
     * Builds one row per pack. The add calls below must follow the column order declared here,
     * since newRow fills columns left to right.
     */
    private fun queryPacks(uri: Uri, packs: List<StickerPack>): Cursor {
        val cursor = MatrixCursor(arrayOf(
                packIdentifierColumn,
                packNameColumn,
                publisherColumn,
                iconColumn,
                playStoreLinkColumn,
                iosDownloadLinkColumn,
                publisherEmailColumn,
                publisherWebsiteColumn,
                privacyPolicyColumn,
                licenseAgreementColumn))

        packs.forEach { stickerPack ->
            cursor.newRow().apply {
                add(stickerPack.identifier)
                add(stickerPack.name)
                add(stickerPack.publisher)
                add(stickerPack.trayImageFile)
                add(stickerPack.androidPlayStoreLink)
                add(stickerPack.iosAppStoreLink)
                add(stickerPack.publisherEmail)
                add(stickerPack.publisherWebsite)
                add(stickerPack.privacyPolicyWebsite)
                add(stickerPack.licenseAgreementWebsite)
            }
        }

        cursor.setNotificationUri(context!!.contentResolver, uri)
        // Also runs for the single-pack route, so that route logs both its own event and this one.
        StickerAnalytics.logWaQueryAll()
        return cursor
    }

    private val stickerFetcher: StickerRepository
        get() {
            return stickerFetcherLazy.value
        }
}
