/*
 * Describes a sticker pack's metadata and stickers, and moves the metadata across a Parcel with a
 * CREATOR that reads fields in exactly the order writeToParcel writes them. totalSize is kept in
 * step with the stickers list by that property's setter instead of being set directly. equals,
 * hashCode and toString all cover the same twelve constructor fields. The stickers list is in none
 * of them and is not parceled, so a pack read back from a Parcel has an empty list.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import android.os.Parcel
import android.os.Parcelable

class StickerPack(
    val identifier: String?,
    val name: String?,
    var trayImageFile: String?,
    var publisher: String?,
    val publisherEmail: String?,
    val publisherWebsite: String?,
    val privacyPolicyWebsite: String?,
    val licenseAgreementWebsite: String?,
    var iosAppStoreLink: String?,
    private var totalSize: Long,
    var androidPlayStoreLink: String?,
    private var isWhitelisted: Boolean
) : Parcelable {
    // Replacing the stickers recomputes the total size of the pack
    var stickers: List<Sticker> = arrayListOf()
        set(value) {
            // Each assignment resets and re-adds the sizes: stickers of 10 and 20 bytes give 30,
            // and an empty list gives 0. Changing a Sticker's size later does not update the
            // total.
            field = value
            totalSize = 0
            for (sticker in value) {
                totalSize += sticker.size
            }
        }

    /**
     * Short form: email, the websites and the iOS link become empty strings, totalSize is 0 and
     * the pack is not whitelisted.
     */
    constructor(
        identifier: String?,
        name: String?,
        trayImageFile: String?,
        publisher: String?,
        androidPlayStoreLink: String?
    ) : this(
        identifier,
        name,
        trayImageFile,
        publisher,
        "",
        "",
        "",
        "",
        "",
        0,
        androidPlayStoreLink,
        false
    )

    /**
     * The field order here is the wire format, so adding or moving a field must be mirrored in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(name)
        parcel.writeString(trayImageFile)
        parcel.writeString(publisher)
        parcel.writeString(publisherEmail)
        parcel.writeString(publisherWebsite)
        parcel.writeString(privacyPolicyWebsite)
        parcel.writeString(licenseAgreementWebsite)
        parcel.writeString(iosAppStoreLink)
        parcel.writeLong(totalSize)
        parcel.writeString(androidPlayStoreLink)
        // The flag travels as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (isWhitelisted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two packs are equal when all twelve constructor fields match, with null matching null.
     * Stickers are ignored, so packs with different lists but the same totalSize compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerPack) return false
        return identifier == other.identifier &&
                name == other.name &&
                trayImageFile == other.trayImageFile &&
                publisher == other.publisher &&
                publisherEmail == other.publisherEmail &&
                publisherWebsite == other.publisherWebsite &&
                privacyPolicyWebsite == other.privacyPolicyWebsite &&
                licenseAgreementWebsite == other.licenseAgreementWebsite &&
                iosAppStoreLink == other.iosAppStoreLink &&
                totalSize == other.totalSize &&
                androidPlayStoreLink == other.androidPlayStoreLink &&
                isWhitelisted == other.isWhitelisted
    }

    /**
     * Folds the same fields as equals with the 31 multiplier, counting a null string as 0, so
     * equal packs hash equally.
     */
    override fun hashCode(): Int {
        var result = identifier?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (trayImageFile?.hashCode() ?: 0)
        result = 31 * result + (publisher?.hashCode() ?: 0)
        result = 31 * result + (publisherEmail?.hashCode() ?: 0)
        result = 31 * result + (publisherWebsite?.hashCode() ?: 0)
        result = 31 * result + (privacyPolicyWebsite?.hashCode() ?: 0)
        result = 31 * result + (licenseAgreementWebsite?.hashCode() ?: 0)
        result = 31 * result + (iosAppStoreLink?.hashCode() ?: 0)
        result = 31 * result + totalSize.hashCode()
        result = 31 * result + (androidPlayStoreLink?.hashCode() ?: 0)
        result = 31 * result + (if (isWhitelisted) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "StickerPackModel(" +
                "identifier=$identifier, " +
                "name=$name, " +
                "trayImageFile=$trayImageFile, " +
                "publisher=$publisher, " +
                "publisherEmail=$publisherEmail, " +
                "publisherWebsite=$publisherWebsite, " +
                "privacyPolicyWebsite=$privacyPolicyWebsite, " +
                "licenseAgreementWebsite=$licenseAgreementWebsite, " +
                "iosAppStoreLink=$iosAppStoreLink, " +
                "totalSize=$totalSize, " +
                "androidPlayStoreLink=$androidPlayStoreLink, " +
                "isWhitelisted=$isWhitelisted" +
                ")"
    }

    companion object CREATOR : Parcelable.Creator<StickerPack> {
        override fun createFromParcel(parcel: Parcel): StickerPack {
            return StickerPack(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<StickerPack?> {
            return arrayOfNulls(size)
        }
    }
}
