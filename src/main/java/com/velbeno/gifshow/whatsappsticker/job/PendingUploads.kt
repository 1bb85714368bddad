/*
 * Keeps the queue of sticker pack ids waiting for upload as one semicolon-joined preference
 * string. loadPackIds parses it, savePackIds overwrites it whole, and addPack reads, changes and
 * saves through both.
 */
package com.velbeno.gifshow.whatsappsticker.job

import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs
import com.velbeno.gifshow.whatsappsticker.framework.device.util.parseLongOrZero
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager

class PendingUploads {
    companion object {
        val STORE = PendingUploadStore
    }

    object PendingUploadStore {

        fun loadPackIds(): MutableList<Long> {
            val ids = StickerPrefs.waitingUploadStickerIDs
                    .split(";")
                    .map {
                        it.parseLongOrZero()
                    }

            val result = mutableListOf<Long>()
            ids.forEach {
                // Values not above zero are dropped, so blank or unparsable entries never reach
                // callers.
                if (it > 0)
                    result.add(it)
            }
            return result
        }

        fun savePackIds(packIds: List<Long>) {
            StickerPrefs.waitingUploadStickerIDs = packIds.joinToString(";")
        }

        /**
         * Only adds an id not yet queued, so this path adds no duplicates; the list is saved even
         * when unchanged.
         */
        fun addPack(packageId: Long) {
            val packIds = loadPackIds()
            if (!packIds.contains(packageId)) {
                packIds.add(packageId)
            }
            savePackIds(packIds)
        }

    }


    internal val stickerManager = StickerManager()
}
