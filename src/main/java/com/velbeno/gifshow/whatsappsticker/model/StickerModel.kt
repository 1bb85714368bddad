/*
 * Wraps sticker pack data for display, built either from a server TagResp.Package or from a stored
 * StickerPack row. Both factories take the status from StickerRepository.getPackRank, but the
 * remote path calls it only when a local row with the same packageId exists. The alias properties
 * expose the same constructor values under other names, so a write through state changes status.
 */
package com.velbeno.gifshow.whatsappsticker.model

import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.network.dto.TagResp
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack

data class StickerModel(val packageID: Long,                           // 贴纸包ID
                             val name: String?,                         // 贴纸包名字
                             val imgs: List<String>?,                   // 贴纸预览列表
                             val author: String?,                       // 贴纸包作者
                             val isRemote: Boolean,                     // 是否为远程贴纸包
                             var status: Int,                           // 贴纸包下载状态
                             val updatedTime: Long,                     // 贴纸包更新时间
                             val size: Long,                          // 贴图包大小
                             val addedCount: Long,                      // 正在使用这些贴纸包的用户数量
                             val autoPublic: Boolean = false,           // 是否支持自动公开
                             var tags: String? = null) {

    /**
     * packageId and id both read packageID and keep no value of their own.
     */
    val packageId: Long
        get() = packageID

    val id: Long
        get() = packageID

    /**
     * Never null: a null imgs list yields an empty list.
     */
    val localImgs: List<String>
        get() = imgs.orEmpty()

    /**
     * Reads and writes status itself, so a change made here also shows in equals and hashCode,
     * since status is a constructor property.
     */
    var state: Int
        get() = status
        set(value) {
            status = value
        }

    companion object {
        /**
         * One repository instance is shared by every model, and Java callers reach it through the
         * static getter.
         */
        private val repository = StickerRepository()
        @JvmStatic fun getRepository() = repository

        /**
         * A remote model always gets isRemote = true from the secondary constructor, and
         * autoPublic and tags keep their defaults, false and null.
         */
        fun fromRemotePackage(pack: TagResp.Package): StickerModel {
            val localPack = StickerPack.findByPackageId(pack.packageId)
            // A package with no local row gets status 0. Otherwise StickerRepository.getPackRank works out the status
            // from the local row.
            val status = if (localPack == null) 0 else StickerRepository.getPackRank(localPack)
            // The named argument contentSize exists only on the secondary constructor, so this
            // call resolves there, and that constructor puts the value into size.
            return StickerModel(packageID = pack.packageId,
                    name = pack.name,
                    imgs = pack.coverUrls,
                    author = pack.author,
                    status = status,
                    updatedTime = pack.updateTime,
                    contentSize = pack.contentSize,
                    addedCount = pack.added)
        }

        /**
         * Uses the remote preview URLs when the pack is set to remote files, otherwise the local
         * paths; addedCount is fixed at 0, as StickerPack has no such field.
         */
        fun fromLocalPack(pack: StickerPack): StickerModel {
            val status = StickerRepository.getPackRank(pack)
            return StickerModel(packageID = pack.packageId,
                    name = pack.name,
                    imgs = if (pack.isRemote) pack.getRemoteImgs() else pack.getLocalImgs(),
                    author = pack.author,
                    isRemote = pack.isRemote,
                    status = status,
                    updatedTime = pack.updatedTime,
                    size = pack.size,
                    addedCount = 0L,
                    autoPublic = pack.autoPublic,
                    tags = pack.tags)
        }
    }

    /**
     * Passes true for isRemote and keeps every other value in order, so contentSize fills size.
     */
    constructor(packageID: Long,
                name: String?,
                imgs: List<String>?,
                author: String?,
                status: Int,
                updatedTime: Long,
                contentSize: Long,
                addedCount: Long) : this(packageID, name, imgs, author,
            true, status, updatedTime, contentSize, addedCount)
}
