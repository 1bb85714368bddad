package com.velbeno.gifshow.whatsappsticker.pack2

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.velbeno.gifshow.whatsappsticker.database.queryOrNull
import java.io.File
import java.io.IOException

/**
 * 贴图包信息
 */
@Table(database = StickerAppDatabase::class, name = StickerAppDatabaseHelper.STICKER_PACK_DATA_TABLE,
        cachingEnabled = true, cacheSize = 64)
class StickerPack() : BaseModel() {

    @PrimaryKey(autoincrement = true, quickCheckAutoIncrement = true)
    @Column(name = "rowid")
    @JvmField var rowId: Long = 0

    /**
     * 贴图包名字
     */
    @Column(name = "pack_name") @JvmField var name = ""

    /**
     * 贴图包ID
     */
    @Column(name = "package_id") @JvmField var packageId: Long = 0

    /**
     * 贴图包(后台)用于下载的资源地址
     */
    @Column(name = "lu") @JvmField var contentUrl: String? = null

    /**
     * 是否不采用本地贴图文件
     *     1 --> 采用远程贴图文件
     *     0 --> 采用本地贴图文件
     */
    @Column(name = "use_remote", defaultValue = "1") @JvmField var isRemote = false

    /**
     * 贴图包(平台)主题缩略图
     */
    @Column(name = "la") @JvmField var coverUrl: String? = null

    /**
     * 贴图包更新时间
     */
    @Column(name = "update_time") @JvmField var updatedTime: Long = 0


    @Column(name = "local_data", typeConverter = StickerPackConverters.StringListConverter::class)
    @JvmField var localImgs = ""


    @Column(name = "rc", typeConverter = StickerPackConverters.StringListConverter::class)
    @JvmField var remoteImgs = ""


    /**
     * 贴图包加载状态
     */
    @Column(name = "enabled", defaultValue = "1") @JvmField var enabled: Boolean = true

    /**
     * Whether the pack was once added to WhatsApp (usedToAdded): PackAdapter stores it in used_to_added
     */
    @Column(name = "readonly") @JvmField var readonly: Boolean = false


    @Column(name = "author") @JvmField var author: String? = null


    @Column(name = "auto_public") @JvmField var autoPublic: Boolean = true


    @Column(name = "size") @JvmField var size: Long = 0


    @Column(name = "tags") @JvmField var tags: String? = null

    /**
     * 设置本地文件地址
     */
    @Throws(IOException::class)
    fun setLocalImgs(localImgs: List<String>) {
        this.localImgs = localImgs.joinToString("\$\$")
    }

    /**
     * 获得本地文件地址
     */
    fun getLocalImgs() = localImgs.split("\$\$").filter(String::isNotBlank)

    @Throws(IOException::class)
    fun setRemoteImgs(remoteImgs: List<String>) {
        this.remoteImgs = remoteImgs.joinToString("\$\$")
    }

    fun getRemoteImgs() = remoteImgs.split("\$\$").filter(String::isNotBlank)

    /**
     * The local image list (the sticker column).
     */
    var stickers: List<String>
        get() = getLocalImgs()
        set(value) = setLocalImgs(value)

    /**
     * The cover image path, held in contentUrl (the cover column).
     */
    var cover: String?
        get() = contentUrl
        set(value) {
            contentUrl = value
        }

    /**
     * Whether the pack was once added to WhatsApp, held in readonly (the used_to_added column).
     */
    var usedToAdded: Boolean
        get() = readonly
        set(value) {
            readonly = value
        }

    /**
     * An official pack is one from the server, i.e. isRemote (the readonly column).
     */
    val isOfficial: Boolean
        get() = isRemote

    var onlineId: Long
        get() = packageId
        set(value) {
            packageId = value
        }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /**
     * Sets size to the total length of the local image files.
     */
    fun updateSize() {
        size = getLocalImgs().map { File(it).length() }.sum()
    }

    companion object FINDER {

        fun findAll(): List<StickerPack> = SQLite.select()
                .from(StickerPack::class)
                .where(PackAdapter.READONLY.eq(false)).queryList()

        fun findByPackageId(uniqueId: Long): StickerPack? = queryOrNull(SQLite.select()
                .from(StickerPack::class)
                .where(PackAdapter.PACKAGE_ID.eq(uniqueId)))
    }

}
