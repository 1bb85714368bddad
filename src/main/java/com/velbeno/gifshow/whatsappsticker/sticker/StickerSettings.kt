/*
 * Builds WhatsApp's add-pack intent from a pack and starts it from a fragment or an activity. It
 * turns the returned result into a repository flag, an event and an analytics record. The caller
 * must forward its onActivityResult to handleResult with the same pack, since nothing about the
 * pack is read back from the result. isAdded works on its own, by querying a WhatsApp content
 * provider with our authority and the pack's identifier.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.Fragment
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.event.PackAddedEvent
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.device.DeviceInfo
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack

/**
 * Talks to WhatsApp: asks it to add a pack (its documented enable-sticker-pack intent, answered
 * through onActivityResult with request code 200) and asks its whitelist provider whether a pack
 * has been added.
 */
object StickerSettings {

    /**
     * Checked before any intent is built, and used to read WhatsApp's version for the log.
     */
    private const val whatsappPackage = "com.whatsapp"
    /**
     * Our provider's authority, the one StickerProvider answers on.
     */
    private const val providerAuthority = "com.kwai.sticker.stickercontentprovider"
    const val addRequestCode = 200

    /**
     * Share targets only WhatsApp when it is installed.
     */
    fun isWhatsappOnly(): Boolean = DeviceInfo.isAppEnabled(whatsappPackage)

    /**
     * Without WhatsApp nothing is sent. The page names the caller for the result's log.
     */
    fun addStickerPack(fragment: Fragment, pack: StickerPack, page: String) {
        // A null intent, meaning WhatsApp is not enabled, starts nothing.
        createAddIntent(pack)?.let { fragment.startActivityForResult(it, addRequestCode) }
    }

    /**
     * Same request as the overload above, for the stored pack with this package id; an unknown id
     * sends nothing.
     */
    fun addStickerPack(activity: Activity, packageId: Long, page: String) {
        // An unknown id returns before WhatsApp's state is even checked.
        val pack = StickerRepository.getPackById(packageId) ?: return
        createAddIntent(pack)?.let { activity.startActivityForResult(it, addRequestCode) }
    }

    private fun createAddIntent(pack: StickerPack): Intent? {
        if (!DeviceInfo.isAppEnabled(whatsappPackage)) {
            return null
        }
        val intent = Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
        intent.putExtra("sticker_pack_id", pack.toIdentifier())
        intent.putExtra("sticker_pack_authority", providerAuthority)
        intent.putExtra("sticker_pack_name", pack.name)
        return intent
    }

    /**
     * Handles WhatsApp's answer to request 200 and ignores other request codes. OK marks the pack
     * added and posts PackAddedEvent; a cancel is logged with WhatsApp's validation error.
     */
    fun handleResult(page: String, requestCode: Int, resultCode: Int, data: Intent?, pack: StickerPack) {
        if (requestCode != addRequestCode) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK writes to the repository; the same pack id goes to the event and to
            // the log.
            StickerRepository.setUsedToAdded(pack.packageId, true)
            EventBus.post(PackAddedEvent(pack.packageId))
            logAdd("success", "", pack, page)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logAdd("cancel", data?.getStringExtra("validation_error") ?: "", pack, page)
        }
    }

    /**
     * A second name for handleResult, taking the same arguments.
     */
    fun onActivityResult(page: String, requestCode: Int, resultCode: Int, data: Intent?, pack: StickerPack) =
        handleResult(page, requestCode, resultCode, data, pack)

    private fun logAdd(result: String, errmsg: String, pack: StickerPack, page: String) {
        val versionName = try {
            // Empty both when WhatsApp is not installed and when it reports no version name.
            AppHolder.context.packageManager.getPackageInfo(whatsappPackage, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // The sticker count is the size of the pack's local image list.
        StickerAnalytics.logAddPackToWhatsapp(result, errmsg, pack.packageId, pack.name,
            pack.getLocalImgs().size, page, versionName)
    }

    /**
     * Asks WhatsApp's whitelist provider; without WhatsApp (no provider, no cursor) the pack is not
     * added.
     */
    fun isAdded(context: Context, identifier: String): Boolean {
        val uri = Uri.Builder().scheme("content")
            .authority("com.whatsapp.provider.sticker_whitelist_check")
            .appendPath("is_whitelisted")
            .appendQueryParameter("authority", providerAuthority)
            .appendQueryParameter("identifier", identifier)
            .build()
        // query gives null when no provider answers, which falls through to false. use closes the
        // cursor even when returning from inside the block.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Only a result of 1 counts as added; a cursor without that column throws
                // IllegalArgumentException.
                return cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1
            }
        }
        return false
    }
}
