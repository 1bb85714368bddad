/*
 * Shows the sticker square as a single-column list that the user can refresh, page through and tap
 * to open a pack. onActivityCreated connects the RecyclerView, LoadMoreHelper and the container's
 * retry click to SquareViewModel, then starts the first refresh. ResourceObserver sends each
 * Resource the view model posts to showStickers, showError or showLoading. Each of these methods
 * chooses between a full-screen container state and the list, depending on whether the carried
 * list is empty. Item clicks arrive through EventBus and open StickerPackActivity, which gets the
 * pack name from the view model's current list.
 */
package com.velbeno.gifshow.whatsappsticker.index.square

import io.reactivex.functions.Consumer
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.kwai.sticker.R
import com.smilehacker.lego.util.NoAlphaDefaultItemAnimator
import com.velbeno.gifshow.design.widget.container.ContentContainer
import com.velbeno.gifshow.design.widget.loadmore.LoadMoreHelper
import com.velbeno.gifshow.whatsappsticker.network.dto.SquareSticker
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.util.ActivityUtils
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter as CommonAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.SquareStickerDelegate

class SquareFragment : BaseFragment() {

    private val rvStickers: RecyclerView by bindView(R.id.rv)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.v_refresh)
    private val container: ContentContainer by bindView(R.id.container)
    /**
     * Created on first access, which is in onActivityCreated when the adapter is set on the
     * RecyclerView.
     */
    private val adapter: CommonAdapter by lazy(AdapterFactory)
    private val viewModel: SquareViewModel by lazy {
        ViewModelProviders.of(this).get(SquareViewModel::class.java)
    }
    private val refreshHelper: LoadMoreHelper by lazy(RefreshHelperFactory)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.frg_square, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A span count of 1 puts one item in each row.
        rvStickers.layoutManager = GridLayoutManager(context, 1)
        rvStickers.adapter = adapter
        rvStickers.itemAnimator = NoAlphaDefaultItemAnimator()
        // The helper gets the list and the swipe layout here, and its listener sends refresh and
        // load-more gestures to the view model.
        refreshHelper.setRecyclerView(rvStickers)
        refreshHelper.setRefreshLayout(refreshLayout)
        refreshHelper.setListener(RefreshListener())
        container.setWarningClickListener(RetryClickListener())
        // Bound to the view's lifecycle, so delivery stops when the view is destroyed and a
        // recreated view subscribes again.
        viewModel.resultLiveData.observe(viewLifecycleOwner, ResourceObserver())
        // Every click on a square item goes to OpenPackObserver.
        addDisposable(EventBus.observe(SquareStickerDelegate.ClickEvent::class.java)
                .subscribe(OpenPackObserver()))
        // Starts the first load: the view model posts a loading Resource at once, then success or
        // error when the request finishes.
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An empty result replaces the list with the no-data message. A non-empty result is mapped to
     * adapter models that hold only pack id and url. Both paths then clear the helper's refresh
     * and footer state.
     */
    private fun showStickers(stickers: List<SquareSticker>) {
        if (stickers.isEmpty()) {
            container.showError(getString(R.string.no_data))
        } else {
            container.showContent()
            adapter.setData(stickers.map {
                SquareStickerDelegate.Model(it.packId, it.url)
            })
        }
        refreshHelper.hideRefresh()
        refreshHelper.removeFooter()
    }

    /**
     * With nothing loaded yet, the network error takes over the container. With stickers already
     * shown, only a toast appears and the list stays in place.
     */
    private fun showError(stickers: List<SquareSticker>) {
        if (stickers.isEmpty()) {
            container.showEmpty(getString(R.string.network_error))
        } else {
            Toast.makeText(requireActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show()
        }
        refreshHelper.hideRefresh()
        refreshHelper.removeFooter()
    }

    /**
     * Only a load that starts with an empty list shows the container's loading state. A refresh
     * over existing stickers leaves the list visible.
     */
    private fun showLoading(stickers: List<SquareSticker>) {
        if (stickers.isEmpty()) {
            container.showLoading()
        }
    }

    private inner class ResourceObserver : Observer<Resource<List<SquareSticker>>> {

        override fun onChanged(resource: Resource<List<SquareSticker>>?) {
            if (resource != null) {
                when {
                    // The data!! calls depend on SquareViewModel always passing its stickers list,
                    // which may be empty but is never null. A null resource is ignored.
                    resource.isSuccess -> showStickers(resource.data!!)
                    resource.isError -> showError(resource.data!!)
                    else -> showLoading(resource.data!!)
                }
            }
        }
    }


    private object AdapterFactory : () -> CommonAdapter {
        override fun invoke() = CommonAdapter()
    }

    private inner class OpenPackObserver : Consumer<SquareStickerDelegate.ClickEvent> {
        override fun accept(event: SquareStickerDelegate.ClickEvent) {
            // No activity is started once the host activity is finishing.
            if (ActivityUtils.isFinishing(hostActivity)) return

            val packId = event.id
            // The name is looked up in the view model's current list. If no entry has this id,
            // null is passed as the name.
            val name = viewModel.stickers.firstOrNull { it.packId == packId }?.name
            StickerPackActivity.start(hostActivity, packId, null, name)
        }
    }

    private object RefreshHelperFactory : () -> LoadMoreHelper {
        override fun invoke(): LoadMoreHelper {
            return LoadMoreHelper()
        }
    }

    /**
     * The refresh callback reloads through refresh, and the load-more callback appends a page
     * through loadMore.
     */
    private inner class RefreshListener : LoadMoreHelper.LoadMoreListener {
        override fun onRefresh() {
            viewModel.refresh()
        }

        override fun onLoadMore() {
            viewModel.loadMore()
        }

    }

    /**
     * Tapping the container's warning view runs refresh again.
     */
    private inner class RetryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            viewModel.refresh()
        }
    }
}
