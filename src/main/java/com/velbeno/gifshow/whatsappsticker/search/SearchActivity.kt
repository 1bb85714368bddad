/*
 * Searches the web for images through an off-screen WebView and turns the images the user selects
 * into a new sticker pack. Pressing Enter loads a results page into a lazily created WebView,
 * whose client pushes every matching image request into a serialized subject, while each page
 * start empties the grid. The subject's one-second batches are merged into the result list on the
 * main thread, without duplicates and in first-seen order, and shown in a three-column grid. Taps
 * on grid items arrive through the event bus and toggle the selection, which drives each item's
 * checked state and the add button; the add button builds the pack off the main thread and opens
 * it on success.
 */
package com.velbeno.gifshow.whatsappsticker.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.os.Build
import android.graphics.Bitmap
import android.graphics.Canvas
import com.kwai.sticker.R
import com.velbeno.gifshow.whatsappsticker.adapter.SelectableImageDelegate
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.framework.AppPrefs
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseActivity
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findActivityView
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager
import com.velbeno.gifshow.whatsappsticker.sticker.SuccessIndexConsumer
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.jetbrains.anko.dip
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class SearchActivity : BaseActivity() {
  private val toolbar: Toolbar by findActivityView(R.id.toolbar)
  /**
   * The Lazy is kept as a field of its own so onDestroy can check isInitialized without creating a
   * WebView just to destroy it.
   */
  private val webViewLazy = lazy { createWebView() }
  private val webView by webViewLazy
  private val recyclerImages: RecyclerView by findActivityView(R.id.rv_imgs)
  private val searchInput: EditText by findActivityView(R.id.et_search)
  private val progressBar: ProgressBar by findActivityView(R.id.pb_loading)
  private val addButton: TextView by findActivityView(R.id.btn_add)

  private val adapter = StickerHomeAdapter()

  override fun getScreenName() = "Search"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setLightStatusBar()
    setContentView(R.layout.act_search)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)
    recyclerImages.layoutManager = GridLayoutManager(this, 3)
    recyclerImages.adapter = adapter
    recyclerImages.itemAnimator = com.smilehacker.lego.util.NoAlphaDefaultItemAnimator()

    // Posted, so focus and keyboard are requested after onCreate has returned rather than during
    // it.
    searchInput.post {
      searchInput.requestFocus()
      showKeyboard()
    }

    searchInput.setOnKeyListener { _, keyCode, event ->
      // Enter searches once, on its key down, not again on its key up.
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
        performSearch()
        hideKeyboard()
      }
      // Returning false leaves the key to the EditText's own handling as well.
      false
    }

    addButton.setOnClickListener {
      // With nothing selected the button does nothing, and the spinner stays hidden.
      if (selectedUrls.isNotEmpty()) {
        setLoading(true)
        createStickerPack(selectedUrls)
      }
    }

    // image URLs caught from the search page arrive in batches once per interval
    searchSubject.buffer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
      val merged = imageUrls + list
      // merged was built before the clear, so the old results are not lost here.
      imageUrls.clear()
      // A LinkedHashSet keeps the first copy of each URL in order: old [a, b] plus batch [b, c]
      // gives [a, b, b, c], stored as [a, b, c].
      imageUrls.addAll(LinkedHashSet(merged).toList())
      // buffer also emits empty lists when no URLs came in, so the spinner stays up until at least
      // one result exists, while the grid is still refreshed every second.
      if (imageUrls.isNotEmpty()) {
        setLoading(false)
      }
      updateAdapter()
    }, {
      // errors are ignored
    }).addOptional()

    EventBus.observe(SelectableImageDelegate.ClickEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread()).subscribe {
          toggleSelection(it.img)
        }.addOptional()
  }

  private fun setLoading(loading: Boolean) {
    progressBar.visibility = if (loading) View.VISIBLE else View.GONE
  }

  private fun updateAdapter() {
    // The whole list is rebuilt on each call, and every item's checked state is looked up in
    // selectedUrls.
    adapter.swap(imageUrls.map {
      SelectableImageDelegate.SelectableImageModel().apply {
        img = it
        selected = selectedUrls.contains(it)
      }
    })
  }

  /**
   * The toolbar's up arrow acts like the back key.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  override fun onDestroy() {
    // The off-screen WebView, if a search made it, stops loading and lets go of this activity.
    if (webViewLazy.isInitialized()) {
      webView.stopLoading()
      webView.destroy()
    }
    super.onDestroy()
  }

  private fun showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
  }

  private fun performSearch() {
    val query = searchInput.text
    // An empty or blank query loads nothing, shows no spinner and logs nothing.
    if (!query.isNullOrBlank()) {
      val url = "https://www.google.com/search?tbs=itp%3Aclipart%2Csur%3Afc%2Cic%3Atrans&tbm=isch&sa=1&q=" +
          URLEncoder.encode(query.toString(), "UTF-8")
      // Loading fires onPageStarted in the WebView client, which clears the previous results.
      webView.loadUrl(url)
      setLoading(true)

      StickerAnalytics.logSearch(query.toString())
    }
  }

  private fun hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(searchInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
  }

  /**
   * Kept in tap order, and passed in that order to createStickerPack.
   */
  private val selectedUrls = arrayListOf<String>()
  private val imageUrls = arrayListOf<String>()

  private fun createStickerPack(urls: List<String>) {
    val stickerManager = StickerManager()
    // An empty list fails at once and takes the error path below.
    val single = if (urls.isEmpty()) {
      Single.error(IllegalArgumentException("files empty"))
    } else {
      // The new pack is numbered one past the last stored index and named with that number; once
      // it is stored, the number becomes the last stored index.
      val index = AppPrefs.getLastUserPackId() + 1
      stickerManager.packDownloader.createStickerPack(StickerManager.packNameFormat.format(index), urls)
          .doOnSuccess {
            // save runs before SuccessIndexConsumer, and if save throws, the later doOnSuccess is
            // skipped and the error handler runs instead.
            it.save()
          }
          .doOnSuccess(SuccessIndexConsumer(index))
    }
    // Downloading and saving run on the io scheduler, and the result is handled on the main
    // thread.
    single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // On success the new pack opens and this screen closes.
          StickerPackActivity.start(this, it.packageId)
          finish()
        }, {
          // On failure the selection is kept, so the user can tap add again.
          setLoading(false)
          Toast.makeText(this, "add fail", Toast.LENGTH_SHORT).show()
        }).addOptional()
  }

  private fun toggleSelection(url: String) {
    // A URL is added only when it is absent, so the list never holds duplicates.
    if (!selectedUrls.contains(url)) {
      selectedUrls.add(url)
    } else {
      selectedUrls.remove(url)
    }
    updateAdapter()

    // Any slide still running is cancelled before the new one starts.
    addButton.clearAnimation()
    if (selectedUrls.size > 0) {
      addButton.animate().translationY(0f).setInterpolator(FastOutSlowInInterpolator()).start()
    } else {
      // With nothing selected the button slides down by its own height plus 35dp, e.g. 48px + 70px
      // at density 2 = 118px, out of view below the screen edge.
      addButton.animate().translationY((addButton.height + dip(35)).toFloat()).setInterpolator(FastOutSlowInInterpolator()).start()
    }
    // The label is rewritten with the current count on every toggle.
    addButton.text = getString(R.string.create_sticker_pack, selectedUrls.size)
  }

  // Serialized, as the WebView passes URLs on from several threads at once.
  private val searchSubject: Subject<String> = PublishSubject.create<String>().toSerialized()

  private fun Disposable.addOptional() = addOptionalDisposable(this)

  // image requests of the result page are passed on as search results
  private fun isSearchImageUrl(url: String): Boolean {
    // Any URL containing this text counts as a result image.
    if (url.contains("gstatic.com/images")) {
      // Called on a WebView worker thread, not the main thread.
      searchSubject.onNext(url)

      return true
    } else {
      return false
    }
  }

  private fun clearResults() {
    // selectedUrls is left alone, so picks from an earlier search still count and still show as
    // selected if the same URL comes back.
    imageUrls.clear()
    adapter.swap(listOf())
  }

  // off-screen WebView, given a size so that the result page loads its images
  @SuppressLint("SetJavaScriptEnabled")
  private fun createWebView(): WebView {
    val webView = WebView(this)
    webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    // The view is drawn once into a throwaway 2000 by 5000 RGB_565 bitmap and laid out at the same
    // size, though it is never attached to a window.
    val bitmap = Bitmap.createBitmap(2000, 5000, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmap)
    webView.draw(canvas)
    webView.layout(0, 0, 2000, 5000)
    // Scripts must run and network images must load, or the results page would not request the
    // images that are caught.
    webView.settings.javaScriptEnabled = true
    webView.settings.blockNetworkImage = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // This setting exists only from Lollipop on, so older devices keep their default.
      webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }
    val webViewClient = object : WebViewClient() {
      // Each resource request of the page passes through here, and matching images are reported
      // before the request goes on.
      override fun shouldInterceptRequest(view: WebView, rawUrl: String): WebResourceResponse? {
        if (isSearchImageUrl(rawUrl)) {
          return null
        } else {
          return super.shouldInterceptRequest(view, rawUrl)
        }

      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

      }

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Every page start, a new search included, empties the grid while the spinner stays up.
        clearResults()
      }
    }
    webView.webViewClient = webViewClient
    return webView
  }
}
