/*
 * Carries one sticker's image file name, emoji string and byte size, and writes them to a Parcel
 * and reads them back in the same order: two strings, then a long.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import android.os.Parcel
import android.os.Parcelable

data class Sticker(
    val imageFileName: String?,
    var emojis: String?,
    var size: Long
) : Parcelable {

    /**
     * Size starts at 0 here; StickerPack adds up sizes only at the moment its stickers list is
     * assigned.
     */
    constructor(imageFileName: String?, emojis: String?) : this(imageFileName, emojis, 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageFileName)
        parcel.writeString(emojis)
        parcel.writeLong(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sticker> {
        override fun createFromParcel(parcel: Parcel): Sticker {
            return Sticker(parcel.readString(), parcel.readString(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<Sticker?> {
            return arrayOfNulls(size)
        }
    }
}
