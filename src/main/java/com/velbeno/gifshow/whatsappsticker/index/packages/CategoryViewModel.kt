/*
 * Keeps one LiveData of sticker-pack lists per category id. Each list is loaded from
 * StickerRepository the first time it is requested and again on an explicit reload, and is wrapped
 * as a loading, success or error Resource. A PackAddedEvent subscription, registered at
 * construction, marks the matching pack in every cached list with status 1000 and re-emits each
 * list.
 */
package com.velbeno.gifshow.whatsappsticker.index.packages

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.velbeno.gifshow.whatsappsticker.event.PackAddedEvent
import com.velbeno.gifshow.whatsappsticker.model.StickerModel
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.BaseViewModel
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.applySchedulers
import com.velbeno.gifshow.whatsappsticker.framework.device.util.subscribeLogged
import io.reactivex.functions.Consumer
import java.util.HashMap

/**
 * Category ViewModel
 */
class CategoryViewModel: BaseViewModel() {

    private val stickerRepository = StickerRepository()
    /**
     * Entries are created only in getCategoryLiveData and are never removed.
     */
    private val liveDataByCategory = HashMap<Long, MutableLiveData<Resource<List<StickerModel>>>>()

    init {
        // 监听 PackAddedEvent 刷新列表
        EventBus.observe(PackAddedEvent::class.java).subscribeLogged(Consumer<PackAddedEvent> {
            onPackageUpdated(this, it.pkgID)
        }).addIn()
    }

    /**
     * The first call for a category creates, stores and loads its LiveData; later calls return
     * that same instance without reloading, so calling twice with -1 starts one load.
     */
    fun getCategoryLiveData(category: Long): LiveData<Resource<List<StickerModel>>> {
        var result = liveDataByCategory[category]
        if (result == null) {
            result = MutableLiveData()
            liveDataByCategory[category] = result
            loadCategory(category)
        }

        return result
    }

    fun loadCategory(category: Long) {
        // This is null when getCategoryLiveData was never called for the category; the request
        // still runs but its result is dropped.
        val result = liveDataByCategory[category]
        result?.value = Resource.loading(null)

        stickerRepository.getPacks(category)
            .applySchedulers()
            .subscribe({ packs ->
                result?.value = Resource.success(packs)
            }, { e ->
                result?.value = Resource.error(e.message, null)
            })
            .addIn()
    }

    companion object {
        @JvmStatic
        fun onPackageUpdated(model: CategoryViewModel, id: Long) {
            // Every cached list is re-emitted, even one without the pack; within a list only the
            // first matching pack is changed.
            model.liveDataByCategory.forEach { (_, liveData) ->
                liveData.value?.data?.firstOrNull { it.packageId == id }?.let {
                    it.status = 1000
                }
                // Re-post the current value so observers refresh
                liveData.value = liveData.value
            }
        }
    }
}
