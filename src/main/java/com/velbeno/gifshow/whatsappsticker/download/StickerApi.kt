/*
 * Thin static wrappers over ApiClient's app service, each returning that service's Observable for
 * the tag list, one tag's packs, one package or a page of square stickers.
 */
package com.velbeno.gifshow.whatsappsticker.download

import com.velbeno.gifshow.whatsappsticker.api.ApiClient
import com.velbeno.gifshow.whatsappsticker.network.dto.Page
import com.velbeno.gifshow.whatsappsticker.network.dto.SquareSticker
import com.velbeno.gifshow.whatsappsticker.network.dto.Tag
import com.velbeno.gifshow.whatsappsticker.network.dto.TagResp
import io.reactivex.Observable

class StickerApi : RepositoryBase() {
    companion object {
        fun getAllTags(): Observable<List<Tag>> = ApiClient.getAppService().fetchTags()

        fun getPackResponse(tag: Long): Observable<TagResp> = ApiClient.getAppService().fetchTag(tag)

        fun getPackInfo(packId: Long): Observable<TagResp.Package> = ApiClient.getAppService().fetchPackage(packId)

        /**
         * Page size is fixed at 30 items per request, and the cursor is passed through unchanged.
         */
        fun getSquareStickers(cursor: Long): Observable<Page<SquareSticker>> = ApiClient.getAppService().fetchSquare(cursor, 30)
    }
}
