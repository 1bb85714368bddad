/*
 * Holds a tag listing from the server: an optional Tag plus the sticker packages under it. Every
 * Package field is nullable or defaults to zero, so any value can be absent.
 */
package com.velbeno.gifshow.whatsappsticker.network.dto

import com.velbeno.gifshow.whatsappsticker.framework.data.annotation.KeepClassMemberNames

/**
 * tag is private, so outside code reads only packages.
 */
@KeepClassMemberNames
data class TagResp(
        private var tag: Tag? = null,
        var packages: List<TagResp.Package>? = null
) {

    /**
     * fromRemotePackage maps each Package into a StickerModel: contentSize becomes size and added
     * becomes addedCount, while contentUrl is not carried over.
     */
    @KeepClassMemberNames
    data class Package(
            /**
             * 贴图包名字
             */
            var name: String? = null,
            /**
             * 贴图预览URL列表
             */
            var coverUrls: List<String>? = null,
            /**
             * 贴图包下载链接
             */
            var contentUrl: String? = null,
            /**
             * 贴图包作者
             */
            var author: String? = null,
            /**
             * 贴图包ID
             */
            var packageId: Long = 0,
            /**
             * 贴图包更新时间
             */
            var updateTime: Long = 0,
            /**
             * 贴图包有多少人已添加
             */
            var added: Long = 0,
            /**
             * 贴图包大小
             */
            var contentSize: Long = 0
    )
}
