/*
 * Loads the home screen's tag list as a LiveData resource. The tag API response passes through a
 * cache loader and a cache error handler, both keyed by "key_tags_resp", then through
 * PrependPopularTagMapper with the repository, network schedulers and fetchResource.
 */
package com.velbeno.gifshow.whatsappsticker.index.home

import android.arch.lifecycle.MutableLiveData
import com.velbeno.gifshow.whatsappsticker.download.StickerApi
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.BaseViewModel
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.applyNetworkSchedulers
import com.velbeno.gifshow.whatsappsticker.network.dto.Tag

class HomeViewModel : BaseViewModel() {

  private val stickerRepository = StickerRepository()
  lateinit var tags: MutableLiveData<Resource<List<Tag>>>

  fun fetchTags() {
    // Each call assigns a new LiveData, so observers of an earlier instance receive nothing more.
    tags = StickerApi.getAllTags()
        .compose(StickerRepository.CachedTagListLoader("key_tags_resp"))
        .doOnError(StickerRepository.TagListCacheErrorHandler("key_tags_resp"))
        .map(StickerRepository.PrependPopularTagMapper(stickerRepository))
        .applyNetworkSchedulers()
        .let { fetchResource(it) }
  }
}
