/*
 * Loads square stickers page by page from StickerRepository and publishes them as Resource values
 * in resultLiveData. Both refresh and loadMore request the page at the current cursor, then set
 * the cursor to that page's endCursor. refresh replaces the list; loadMore appends to it and also
 * saves endCursor to StickerPrefs. Every Resource carries the same stickers list instance, so an
 * error still gives the fragment whatever was loaded before.
 */
package com.velbeno.gifshow.whatsappsticker.index.square

import android.arch.lifecycle.MutableLiveData
import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.network.dto.SquareSticker
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.BaseViewModel
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.applySchedulers

class SquareViewModel : BaseViewModel() {

    private val repository = StickerRepository()
    internal val resultLiveData = MutableLiveData<Resource<List<SquareSticker>>>()
    /**
     * Starts from the cursor saved by the last loadMore, so a new view model resumes paging there.
     */
    private var cursor = StickerPrefs.lastSquareID
    internal val stickers = ArrayList<SquareSticker>()

    fun refresh() {
        resultLiveData.value = Resource.loading(stickers)
        val disposable = repository.getSquareStickers(cursor)
                .applySchedulers()
                .subscribe({ page ->
                    stickers.clear()
                    // orEmpty treats a missing item list as an empty page, which the fragment
                    // shows as no data.
                    stickers.addAll(page.items.orEmpty())
                    resultLiveData.value = Resource.success(stickers)
                    cursor = page.endCursor

                }, {
                    resultLiveData.value = Resource.error("fail", stickers)
                })
        addDisposable(disposable)
    }

    /**
     * Unlike refresh, this posts no loading Resource before the request.
     */
    fun loadMore() {
        val disposable = repository.getSquareStickers(cursor)
                .applySchedulers()
                .subscribe({ page ->
                    stickers.addAll(page.items.orEmpty())
                    resultLiveData.value = Resource.success(stickers)
                    StickerPrefs.lastSquareID = page.endCursor
                    cursor = page.endCursor
                }, {
                    resultLiveData.value = Resource.error("fail", stickers)

                })
        addDisposable(disposable)
    }
}
