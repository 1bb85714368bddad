/*
 * Shows category tags in a two-row grid that scrolls sideways and tracks which tag is selected.
 * Callers fill categories and then call refreshCategories to rebuild the adapter models. Category
 * click events from the event bus are handled on the main thread while the view is shown and
 * resumed. Each click stores the id, redraws the highlight and then notifies the listener. The
 * subscription is added to compositeDisposable.
 */
package com.velbeno.gifshow.whatsappsticker.index

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.velbeno.gifshow.whatsappsticker.network.dto.Tag
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.ViewController
import com.velbeno.gifshow.whatsappsticker.framework.device.util.subscribeLogged
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter as CommonAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.CategoryDelegate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class CategoryViewController(private val recyclerView: RecyclerView) : ViewController() {

    private val mCategoryAdapter by lazy {
        CommonAdapter()
    }

    val categories = ArrayList<Tag>()
    /**
     * -1 means no tag is selected, because no tag matches unless one has id -1.
     */
    var selectedId: Long = -1L

    override fun onCreate() {
        super.onCreate()
        // With HORIZONTAL orientation the span count of 2 gives two rows that scroll sideways.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mCategoryAdapter
        subscribeLogged(
            EventBus.observe(CategoryDelegate.ClickEvent::class.java)
                .filter {
                    // Clicks that arrive while this controller is hidden or below RESUMED are
                    // dropped, so another screen's clicks don't change this selection.
                    visible && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                }.observeOn(AndroidSchedulers.mainThread()),
            Consumer {
                selectedId = it.id
                refreshCategories()
                listener?.onCategorySelected(it.id)
            }
        )?.also {
            compositeDisposable.add(it)
        }
    }

    fun refreshCategories() {
        // For example, tags A(id 5) and B(id 9) with selectedId 9 give the models (5, A, 0, false)
        // and (9, B, 1, true).
        mCategoryAdapter.setData(categories.mapIndexed { index: Int, tag: Tag ->
            CategoryDelegate.Model(tag.id, tag.name, index, selectedId == tag.id)
        })
    }

    /**
     * If the listener is null, a click still updates the highlight but nobody is told.
     */
    var listener: OnCategorySelectedListener? = null

    interface OnCategorySelectedListener {
        fun onCategorySelected(categoryId: Long)
    }
}
