/*
 * Shows a home screen with a category tab strip above a container that holds either the square
 * page or one reused category page as child fragments. Setup starts the tag fetch, wires the
 * search and share buttons, and observes the tag resource to toggle the progress bar and refill
 * the tabs. Tab selections go to showSquareFragment or showCategory. Each adds its child under a
 * fixed tag on first use and hides every other child. The square page is shown at the end of
 * setup.
 */
package com.velbeno.gifshow.whatsappsticker.index.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.ViewController
import com.velbeno.gifshow.whatsappsticker.framework.device.util.ActivityUtils
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView
import com.velbeno.gifshow.whatsappsticker.index.CategoryViewController
import com.velbeno.gifshow.whatsappsticker.index.packages.CategoryFragment
import com.velbeno.gifshow.whatsappsticker.index.square.SquareFragment
import com.velbeno.gifshow.whatsappsticker.network.dto.Tag
import com.velbeno.gifshow.whatsappsticker.search.SearchActivity
import com.velbeno.gifshow.whatsappsticker.share.ShareHelper
import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment() {

  private val searchButton: View by bindView(R.id.btn_search)
  private val progressBar: ProgressBar by bindView(R.id.pb_loading)
  private val shareButton: View by bindView(R.id.btn_share)
  private val categoriesView: RecyclerView by bindView(R.id.tab_categories)

  /**
   * ViewModelProviders.of(this) scopes the model to this fragment, so it is kept across
   * configuration changes.
   */
  private val viewModel by lazy {
    ViewModelProviders.of(this).get(HomeViewModel::class.java)
  }
  /**
   * Lazy because it reads categoriesView, which can only be resolved once the content view exists;
   * its first access happens in onActivityCreated.
   */
  private val categoryController by lazy {
    CategoryViewController(categoriesView)
  }

  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
    return inflater.inflate(R.layout.frg_home_new, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Must run before tags is observed below, because tags is a lateinit assigned here and reading
    // it earlier would throw.
    viewModel.fetchTags()

    searchButton.setOnClickListener {
      StickerAnalytics.logClickSearch()
      requireActivity().startActivity<SearchActivity>()
    }
    shareButton.setOnClickListener {
      // Sharing is skipped when the fragment is detached or the host activity is no longer alive.
      if (activity != null && ActivityUtils.isActivityAlive(activity!!)) {
        ShareHelper.shareApp(activity!!)
      }
    }
    categoryController.listener = object : CategoryViewController.OnCategorySelectedListener {
      override fun onCategorySelected(categoryId: Long) {
        // -2 selects the square page
        if (categoryId == -2L) {
          showSquareFragment()
        } else {
          showCategory(categoryId)
        }
      }
    }
    // Tied to viewLifecycleOwner so the observer goes away with the view. The bar shows only while
    // loading, tabs are replaced only on success with non-null data, and an error just hides the
    // bar.
    viewModel.tags.observe(viewLifecycleOwner, Observer { tags ->
      tags?.let { resource ->
        progressBar.visibility = if (resource.isLoading) View.VISIBLE else View.GONE
        if (resource.isSuccess) {
          resource.data?.let { updateCategories(it) }
        }
      }
    })

    val controller: ViewController = categoryController
    // Guarded so the controller is registered and observed only once even if onActivityCreated
    // runs again.
    if (!mControllers.contains(controller)) {
      mControllers.add(controller)
      if (!getVisibleChangeListeners().contains(controller)) {
        getVisibleChangeListeners().add(controller)
      }
      lifecycle.addObserver(controller)
    }
    showSquareFragment()
  }

  private fun showCategory(categoryId: Long) {
    val transaction = childFragmentManager.beginTransaction()
    // A single category fragment is reused for every category id rather than one per tab.
    var fragment = childFragmentManager.findFragmentByTag("category") as? CategoryFragment
    if (fragment == null) {
      fragment = CategoryFragment()
      transaction.add(R.id.container_stickers, fragment, "category")
    } else {
      transaction.show(fragment)
    }
    // Hides every other child, including the square page, so only the category page stays visible.
    for (item in childFragmentManager.fragments) {
      if (item.tag != "category") {
        transaction.hide(item)
      }
    }
    // Runs the transaction synchronously, so the fragment is attached before setCategoryId is
    // called on it.
    transaction.commitNowAllowingStateLoss()
    fragment.setCategoryId(categoryId)
  }

  private fun showSquareFragment() {
    val transaction = childFragmentManager.beginTransaction()
    childFragmentManager.findFragmentByTag("square").run {
      if (this == null) {
        transaction.add(R.id.container_stickers, SquareFragment(), "square")
      } else {
        transaction.show(this)
      }
    }
    for (item in childFragmentManager.fragments) {
      if (item.tag != "square") {
        transaction.hide(item)
      }
    }
    // Unlike showCategory, this commit is asynchronous and is not allowed after state has been
    // saved.
    transaction.commit()
  }

  /**
   * Replaces the tab list. An empty list clears the selection to -1, and a non-negative selection
   * is kept. Any negative selection switches to the first tag: selectedId -1 with tags of ids 7
   * and 9 becomes 7.
   */
  private fun updateCategories(tags: List<Tag>) {
    categoryController.let {
      it.categories.clear()
      it.categories.addAll(tags)
      if (tags.isEmpty()) {
        it.selectedId = -1L
      } else if (it.selectedId < 0) {
        it.selectedId = tags.first().id
      }
      it.refreshCategories()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
  }
}
