/*
 * Holds one sticker pack for a screen and publishes it through packLiveData as a Resource.
 * loadPack records packId and then either wraps a local, non-remote pack directly or feeds a
 * network fetch into the mediator. Every later operation keys off packId: loadFromDB re-reads the
 * stored pack, saveStickerImage writes a resized image into the pack on an IO thread and then
 * reloads, and updatePackInfo saves the name and tags synchronously before reloading. Background
 * subscriptions are registered with addDisposable so the base view model can dispose of them.
 */
package com.velbeno.gifshow.whatsappsticker.pack

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.content.res.Resources
import android.widget.Toast
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.model.StickerModel
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.BaseViewModel
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.applyNetworkSchedulers
import com.velbeno.gifshow.whatsappsticker.framework.device.util.LifecycleObservers
import com.velbeno.gifshow.whatsappsticker.framework.device.util.subscribeLogged
import com.velbeno.gifshow.whatsappsticker.job.PendingUploads
import com.velbeno.gifshow.whatsappsticker.sticker.StickerImages
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager

class StickerPackViewModel : BaseViewModel() {
    /**
     * 0 means no pack has been chosen yet; checkPackId relies on this.
     */
    var packId: Long = 0
    private val stickerManager = StickerManager()

    private val mRepository by lazy { StickerRepository() }

    val packLiveData = MediatorLiveData<Resource<StickerModel>>()
    private val pageLiveData = MutableLiveData<Int>()

    fun loadPack(packId: Long) {
        this.packId = packId
        // 确保 repository 已创建
        mRepository
        val local = StickerRepository.getPackById(packId)
        // A pack that exists locally and is not remote is shown at once, with no network call.
        if (local != null && !local.isRemote) {
            // 本地创建的pack不需要服务端下发信息
            packLiveData.value = Resource.success(StickerModel.fromLocalPack(local))
            return
        }

        val liveData = mRepository.pullPackage(this.packId)
            .applyNetworkSchedulers()
            .applyNetworkSchedulers()
            .let {
                fetchResource(it)
            }
        // The mediator forwards each value from the fetch stream into packLiveData through the
        // observer.
        packLiveData.addSource(liveData, LifecycleObservers.LiveDataObserver(packLiveData))
    }

    fun loadFromDB() {
        super.addDisposable(Observable
            .fromCallable {
                // 确保 repository 已创建
                mRepository
                val pack = StickerRepository.getPackById(packId)
                // A missing pack throws here, so the stream fails and the success lambda never
                // updates packLiveData.
                pack ?: throw Resources.NotFoundException("not found")
            }
            .applyNetworkSchedulers()
            .map(Function<StickerPack, StickerModel> {
                StickerModel.fromLocalPack(it)
            })
            .subscribeLogged {
                packLiveData.value = Resource.success(it)
            }
        )
    }

    /**
     * Returns null until a load has produced a successful resource with data.
     */
    fun getPack(): StickerModel? {
        return packLiveData.value?.data
    }

    /**
     * 当前pack追加/更新 stickers
     *
     * @param sourceImagePath 原avator，在pack中存在则 update,否则 insert in last
     * @param newImagePath 新avator
     */
    fun saveStickerImage(sourceImagePath: String, newImagePath: String) {
        // Returns silently when packId has no stored pack, for example before loadPack has been
        // called.
        val pack = StickerPack.findByPackageId(packId) ?: return
        Completable.fromAction {
            // Reads the pack again inside the action, so the write uses the stored state at the
            // time the action runs on the IO thread.
            val local = StickerPack.findByPackageId(pack.packageId)
                ?: throw Exception("pack not exist")
            val packDir = StickerImages.getStickerDirectory("Mine", local.packageId.toString(), false)
            // Only the first image added to a pack without a cover becomes its PNG cover.
            if (local.cover.isNullOrEmpty()) {
                val coverPath = StickerImages.resizeToPng(newImagePath, packDir.absolutePath)
                    ?: throw Exception("make cover fail")
                local.cover = coverPath
            }
            val imgPath = StickerImages.resizeToWebp(newImagePath, 512, packDir.absolutePath)
                ?: throw Exception("mkdir img fail")
            // For example, with stickers [a, b], a source of b replaces index 1, while a source of
            // c gives [a, b, new].
            val index = local.stickers.indexOf(sourceImagePath)
            val stickers = local.stickers.toMutableList()
            if (index >= 0) {
                stickers[index] = imgPath
            } else {
                stickers.add(imgPath)
            }
            local.stickers = stickers
            local.updatedTime = System.currentTimeMillis()
            local.save()
            // Queues the pack for upload only after the save succeeds; any exception thrown
            // earlier skips this step.
            PendingUploads.STORE.addPack(local.packageId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Reload happens only on success; a failed save shows no change but a toast.
                loadFromDB()
            }, {
                Toast.makeText(AppHolder.context, "add fail", Toast.LENGTH_SHORT).show()
            }).let {
                addDisposable(it)
            }
    }

    fun updatePackInfo(name: String, tags: String? = null) {
        val pack = getPack() ?: return
        // Because tags defaults to null, calling with only a name on a pack tagged "x" counts as a
        // change and clears the tags.
        if (name == pack.name && tags == pack.tags) {
            // nothing is been changed
            return
        }

        // The save runs on the calling thread; only the reload afterwards is asynchronous.
        val local = StickerPack.findByPackageId(packId) ?: return
        local.name = name
        local.tags = tags
        local.updatedTime = System.currentTimeMillis()
        local.save()

        loadFromDB()
    }

    /**
     * Callers use packId right after this, so loadPack must have set it.
     */
    fun checkPackId() {
        // Throws IllegalStateException when packId is still 0.
        check(packId != 0L) { "pack id not set" }
    }

    /**
     * The public dialog's name and tag are stored on the pack before it is uploaded.
     */
    fun submitPublicInfo(name: String, tag: String) {
        updatePackInfo(name, tag)
    }
}
