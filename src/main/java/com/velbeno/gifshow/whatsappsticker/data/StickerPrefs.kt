/*
 * Exposes flags, counters and ids as typed properties, each reading and writing one
 * AppPrefs.PrefValue built from a key and a starting value. This object keeps no copy of its own,
 * so every access goes through AppPrefs.
 */
package com.velbeno.gifshow.whatsappsticker.data

import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs

/**
 * The app's flags and counters, kept in the "common" preferences file.
 */
object StickerPrefs {
    /**
     * Each starting value's type matches its property: Boolean, Int, Long or String.
     */
    private val showNewCustomPackTipsPref = AppPrefs.PrefValue("showNewCustomPackTips", false)
    private val showAddPackTipsTimesPref = AppPrefs.PrefValue("showAddPackTipsTimes", 0)
    private val isTipsShownPref = AppPrefs.PrefValue("isTipsShown", false)
    /**
     * The start is 0L, not 0, so the value is a Long like its property.
     */
    private val lastSquareIDPref = AppPrefs.PrefValue("lastSquareID", 0L)
    /**
     * Ids 12 and 34 would be stored as "12;34"; the empty start means no pack is waiting.
     */
    private val waitingUploadStickerIDsPref = AppPrefs.PrefValue("waitingUploadStickerIDs", "")
    private val isFirstUploadPref = AppPrefs.PrefValue("isFirstUpload", true)

    /**
     * Whether the tip on the add button has been shown.
     */
    var showNewCustomPackTips: Boolean
        get() = showNewCustomPackTipsPref.get()
        set(value) = showNewCustomPackTipsPref.set(value)

    /**
     * Reads the flag; the result may be ignored.
     */
    fun showNewCustomPackTips() = showNewCustomPackTips

    /**
     * How many times the uninstall tips have been shown.
     */
    var showAddPackTipsTimes: Int
        get() = showAddPackTipsTimesPref.get()
        set(value) = showAddPackTipsTimesPref.set(value)

    /**
     * Its key differs from that of showNewCustomPackTips, so setting one flag leaves the other as
     * it was.
     */
    var isTipsShown: Boolean
        get() = isTipsShownPref.get()
        set(value) = isTipsShownPref.set(value)

    /**
     * The square's cursor after the last page loaded.
     */
    var lastSquareID: Long
        get() = lastSquareIDPref.get()
        set(value) = lastSquareIDPref.set(value)

    /**
     * Package ids of packs waiting for their upload, joined with ";".
     */
    var waitingUploadStickerIDs: String
        get() = waitingUploadStickerIDsPref.get()
        set(value) = waitingUploadStickerIDsPref.set(value)

    /**
     * True until the first upload run has queued every existing pack.
     */
    var isFirstUpload: Boolean
        get() = isFirstUploadPref.get()
        set(value) = isFirstUploadPref.set(value)
}
