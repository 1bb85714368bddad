/*
 * Shows the sticker packs of one category in a sticky-header list. setCategoryId swaps the
 * LiveData observed from CategoryViewModel and routes its loading, error and success states to the
 * content container. Successful lists are mapped to adapter rows on an IO thread, and for category
 * -1 section headers are inserted before the first local and the first remote pack. Pack click and
 * add events from the EventBus are handled only while the fragment is user-visible. Adding a
 * disabled pack goes through StickerSettings, whose result returns in onActivityResult using the
 * pack saved in selectedPack.
 */
package com.velbeno.gifshow.whatsappsticker.index.packages

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.kwai.sticker.R
import com.smilehacker.lego.util.StickyHeaderRecyclerViewContainer
import com.velbeno.gifshow.design.widget.container.ContentContainer
import com.velbeno.gifshow.whatsappsticker.adapter.HeaderDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.StickerPackAdapter as PackDelegate
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter as CommonAdapter
import com.velbeno.gifshow.whatsappsticker.event.PackEvents
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findFragmentView
import com.velbeno.gifshow.whatsappsticker.framework.device.util.setPaddingTop
import com.velbeno.gifshow.whatsappsticker.framework.device.util.subscribeLogged
import com.velbeno.gifshow.whatsappsticker.model.StickerModel
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.sticker.StickerSettings
import org.jetbrains.anko.dip

class CategoryFragment : BaseFragment() {
    private val mContainer: ContentContainer by findFragmentView(R.id.container)
    private val mHeaderContainer: StickyHeaderRecyclerViewContainer by findFragmentView(R.id.container_sticker_header)
    private val mRvStickers: RecyclerView by findFragmentView(R.id.rv_stickers)
    private val mAdapter: CommonAdapter by lazy { CommonAdapter().apply { setAddEnabled(false) } }
    private val mViewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }

    // -1 selects the user's own packs
    private var categoryId: Long = -100
    /**
     * Held so the previous category's observers can be removed before a new category is observed.
     */
    private var categoryLiveData: LiveData<Resource<List<StickerModel>>>? = null

    companion object {
        @JvmStatic
        fun getPageName() = "Home"
    }

    private var selectedPack: StickerPack? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frg_stickerpackage_items, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mRvStickers.adapter = mAdapter
        mHeaderContainer.setHeaderComponent(HeaderDelegate())
        // The warning tap retries loading whatever category is current at click time.
        mContainer.setWarningClickListener {
            mViewModel.loadCategory(categoryId)
        }

        // The userVisible filter makes a hidden fragment ignore bus events that a visible one
        // should handle.
        addDisposable(EventBus.observe(PackDelegate.ClickPackEvent::class.java)
                .filter { userVisible }
                .subscribe {
                    StickerPackActivity.start(hostActivity, it.id)
                })

        addDisposable(EventBus.observe(PackDelegate.AddPackEvent::class.java)
                .filter { userVisible }
                .subscribe {
                    val pack = StickerPack.findByPackageId(it.id)
                    if (pack != null) {
                        // An enabled pack just opens its page; only a disabled pack is offered for
                        // adding.
                        if (pack.enabled) {
                            StickerPackActivity.start(hostActivity, pack.packageId)
                        } else {
                            // Packs with fewer than 3 local images are refused. For example, with
                            // 2 images the toast is shown and the handler returns before
                            // selectedPack is set.
                            if (pack.getLocalImgs().size < 3) {
                                Toast.makeText(requireActivity(), getString(R.string.sticker_count_limit), Toast.LENGTH_SHORT).show()
                                return@subscribe
                            }
                            // This is kept so onActivityResult can pass the pack to handleResult
                            // when StickerSettings.addRequestCode returns.
                            selectedPack = pack
                            StickerSettings.addStickerPack(this, pack, getPageName())
                        }
                    } else StickerPackActivity.start(hostActivity, it.id)
                })

        // Any PackEvents refreshes the list, but only while the user's own packs are shown.
        addDisposable(subscribeLogged(EventBus.observe(PackEvents::class.java), Consumer {
            if (categoryId == -1L) {
                mViewModel.loadCategory(categoryId)
            }
        }))
    }

    override fun notifyShown() {
        super.notifyShown()
        // Refreshes the user category each time the fragment is shown, so changes made elsewhere
        // appear.
        reloadUserPacks()
    }

    override fun notifyHidden() {
        super.notifyHidden()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == StickerSettings.addRequestCode) {
            // A matching request code with no saved pack is ignored. A saved pack is not cleared
            // here.
            selectedPack?.let { pack ->
                StickerSettings.handleResult("Home", requestCode, resultCode, data, pack)
                reloadUserPacks()
            }
        }
    }

    fun setCategoryId(categoryId: Long) {
        // Repeating the current id returns early, keeping the existing observer and starting no
        // reload.
        if (categoryId == this.categoryId) return
        this.categoryId = categoryId

        categoryLiveData?.removeObservers(this)
        categoryLiveData = mViewModel.getCategoryLiveData(categoryId)
        // The observer is bound to this fragment's lifecycle. A null resource, or one with none of
        // the three flags set, changes nothing on screen.
        categoryLiveData?.observe(this@CategoryFragment, Observer {
            when {
                it?.isLoading ?: false -> {
                    mContainer.showLoading()
                }
                it?.isError ?: false -> {
                    mContainer.showEmpty(getString(R.string.network_error))
                }
                it?.isSuccess ?: false -> {
                    showPacks(it?.data ?: emptyList())
                }
            }
        })
    }

    private fun reloadUserPacks() {
        if (categoryId == -1L) {
            mViewModel.loadCategory(categoryId)
        }
    }

    private fun showPacks(models: List<StickerModel>) {
        // Other categories get 15dp of top padding; the user category gets none.
        when (categoryId != -1L) {
            true -> mRvStickers.setPaddingTop(requireActivity().dip(15))
            else -> mRvStickers.setPaddingTop(requireActivity().dip(0))
        }

        // An empty result clears stale rows and shows a message that depends on whether the user
        // category is shown.
        if (models.isEmpty()) {
            mAdapter.setItems(emptyList())
            if (categoryId == -1L) {
                mContainer.showError(getString(R.string.no_user_pack))
            } else {
                mContainer.showError(getString(R.string.no_pack))
            }
            return
        }
        mContainer.showContent()
        // Mapping runs on the IO scheduler and the result is applied on the main thread; errors
        // are swallowed by the empty consumer.
        addDisposable(Observable.fromCallable {
            var firstUserIndex = -1
            var firstRemoteIndex = -1
            // One pass maps each StickerModel and records the first local and first remote index.
            models.mapIndexed { index, pack ->
                if (firstUserIndex < 0 && !pack.isRemote) {
                    firstUserIndex = index
                }
                if (firstRemoteIndex < 0 && pack.isRemote) {
                    firstRemoteIndex = index
                }
                PackDelegate.PackModel().also { model ->
                    model.id = pack.packageId
                    model.name = pack.name
                    model.images = pack.imgs.orEmpty()
                    // Only status 1000 marks a pack as checked.
                    model.checked = pack.status == 1000
                }
            }.toMutableList<Any>().apply {
                if (categoryId == -1L) {
                    if (firstUserIndex >= 0) {
                        add(firstUserIndex, HeaderDelegate.Model(getString(R.string.header_created), R.drawable.me_icon_created))
                    }
                    if (firstRemoteIndex >= 0) {
                        // The +1 accounts for the created header inserted earlier. For [local,
                        // local, remote], firstUserIndex is 0 and firstRemoteIndex is 2. The
                        // created header goes to 0, giving [H1, l, l, r], then the store header
                        // goes to 3, giving [H1, l, l, H2, r].
                        add(if (firstUserIndex >= 0) firstRemoteIndex + 1 else firstRemoteIndex,
                                HeaderDelegate.Model(getString(R.string.header_store), R.drawable.me_icon_store))
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    mAdapter.setItems(it)
                    // Item decorations are recomputed because header rows shift positions.
                    mRvStickers.invalidateItemDecorations()
                }, Consumer {}))
    }
}
