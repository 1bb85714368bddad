/*
 * Sends one analytics event per tracked user action or sticker operation by calling logEvent on
 * the object returned by Analytics.getFirebaseAnalytics(). Events without details pass a null
 * Bundle, and the rest put their arguments into a new Bundle under fixed snake_case keys. Each
 * method is @JvmStatic so Java callers can invoke it as a static method on StickerAnalytics. The
 * object keeps no state of its own, so calls may come in any order and from any caller.
 */
package com.velbeno.gifshow.whatsappsticker.analytics

import android.os.Bundle
import com.velbeno.gifshow.whatsappsticker.framework.analytics.Analytics

object StickerAnalytics {

    @JvmStatic
    fun logClickCreatePack() {
        Analytics.getFirebaseAnalytics().logEvent("click_create_pack", null)
    }

    @JvmStatic
    fun logClickSearch() {
        Analytics.getFirebaseAnalytics().logEvent("click_search", null)
    }

    @JvmStatic
    fun logSearch(text: String) {
        val bundle = Bundle()
        bundle.putString("text", text)
        Analytics.getFirebaseAnalytics().logEvent("search", bundle)
    }

    @JvmStatic
    fun logAddPackToWhatsapp(result: String, errmsg: String, packId: Long, name: String, count: Int, page: String, whatsappVersionName: String) {
        val bundle = Bundle()
        bundle.putString("result", result)
        bundle.putLong("pack_id", packId)
        bundle.putString("name", name)
        bundle.putInt("count", count)
        bundle.putString("page", page)
        bundle.putString("errmsg", errmsg)
        bundle.putString("whatsapp_version_name", whatsappVersionName)
        Analytics.getFirebaseAnalytics().logEvent("add_pack_to_whatsapp", bundle)
    }

    @JvmStatic
    fun logClickEdit() {
        Analytics.getFirebaseAnalytics().logEvent("click_edit", null)
    }

    @JvmStatic
    fun logDownloadSticker(packId: Long, url: String, downloadCost: Long, resizeCost: Long, totalCost: Long) {
        val bundle = Bundle()
        bundle.putLong("pack_id", packId)
        bundle.putString("url", url)
        bundle.putLong("download_cost", downloadCost)
        bundle.putLong("resize_cost", resizeCost)
        bundle.putLong("total_cost", totalCost)
        Analytics.getFirebaseAnalytics().logEvent("download_sticker", bundle)
    }

    @JvmStatic
    fun logWaQueryAll() {
        Analytics.getFirebaseAnalytics().logEvent("wa_query_all", null)
    }

    @JvmStatic
    fun logWaQuerySingle(packId: Long) {
        val bundle = Bundle()
        bundle.putLong("pack_id", packId)
        Analytics.getFirebaseAnalytics().logEvent("wa_query_single", bundle)
    }

    @JvmStatic
    fun logWaQueryStickers(packId: Long) {
        val bundle = Bundle()
        bundle.putLong("pack_id", packId)
        Analytics.getFirebaseAnalytics().logEvent("wa_query_stickers", bundle)
    }

    @JvmStatic
    fun logUploadStickers() {
        Analytics.getFirebaseAnalytics().logEvent("upload_stickers", null)
    }

    @JvmStatic
    fun logShareApp() {
        Analytics.getFirebaseAnalytics().logEvent("share_app", null)
    }

    @JvmStatic
    fun logSharePack(packId: Long) {
        val bundle = Bundle()
        bundle.putLong("pack_id", packId)
        Analytics.getFirebaseAnalytics().logEvent("share_pack", bundle)
    }
}
