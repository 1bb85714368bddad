/*
 * Builds the settings screen in code: a vertical root holds a toolbar and a scroll view with four
 * rows, which are feedback, share, clear cache and privacy. During onCreate an Rx lookup of the
 * cache size starts, and its result or error updates the clear-cache row through CacheSizeConsumer
 * or ClearErrorConsumer. Tapping that row runs ClearCacheTask, and ClearDoneConsumer then shows
 * the done state. The helper classes share the row's enabled flag and its end text, progress bar
 * and image. Both subscriptions are registered with addOptionalDisposable.
 */
package com.velbeno.gifshow.whatsappsticker.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.sticker.R
import com.velbeno.gifshow.design.widget.ObservableNestedScrollView
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseActivity
import com.velbeno.gifshow.whatsappsticker.framework.device.RxCacheHelper
import com.velbeno.gifshow.whatsappsticker.share.ShareHelper
import com.velbeno.gifshow.whatsappsticker.storage.cache.CacheSizeCalculator
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/** 设置 Activity — 程序化创建视图 */
class SettingActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var scrollView: ObservableNestedScrollView
    /**
     * Internal so the consumer classes in this package can change it. It is assigned in onCreate,
     * and reading it before then throws because it is lateinit.
     */
    internal lateinit var clearCacheItem: SettingItemView

    /**
     * Created with the activity; CacheSizeCallable and ClearCacheTask read it.
     */
    internal val cacheSizeCalculator: CacheSizeCalculator = CacheSizeCalculator()

    override fun getScreenName() = "setting"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColorRes(R.color.white)
        setLightStatusBar()

        // Root Layer
        val root = LinearLayout(this).apply {
            // The root fills the window; the app bar and scroll view are stacked vertically inside
            // it.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
        }

        // Toolbar Layer
        root.addView(AppBarLayout(this).apply {
            // Kept in a field so setSupportActionBar can use the same instance after
            // setContentView.
            toolbar = Toolbar(this@SettingActivity).apply {
                title = "Setting"
                setBackgroundColor(resources.getColor(R.color.white))
            }
            addView(toolbar)
        })

        // ScrollView Layer
        scrollView = ObservableNestedScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            isVerticalScrollBarEnabled = false
            // This inner layout is the scroll view's only child. Each row is added to it through
            // getChildAt(0), so the cast depends on nothing else being added to the scroll view
            // first.
            addView(LinearLayout(this@SettingActivity).apply {
                orientation = LinearLayout.VERTICAL
            })
        }

        root.addView(scrollView)

        // Feedback item
        val feedback = SettingItemView(this).apply {
            title.text = context.getString(R.string.feedback)
            icon.setImageResource(R.drawable.setting_icon_feedback_black_normal)
            // Each row's tap calls a private action method below.
            setOnClickListener { sendFeedbackEmail() }
        }
        (scrollView.getChildAt(0) as LinearLayout).addView(feedback)

        // Share item
        val share = SettingItemView(this).apply {
            title.text = context.getString(R.string.share_with_friends)
            icon.setImageResource(R.drawable.ic_share)
            setOnClickListener { shareApp() }
        }
        (scrollView.getChildAt(0) as LinearLayout).addView(share)

        // Clear Cache item
        clearCacheItem = SettingItemView(this).apply {
            title.text = context.getString(R.string.clear_cache)
            icon.setImageResource(R.drawable.setting_icon_clearcache_black_normal)
            endArrow.visibility = View.GONE
        }
        (scrollView.getChildAt(0) as LinearLayout).addView(clearCacheItem)

        // Privacy item
        val privacy = SettingItemView(this).apply {
            title.text = context.getString(R.string.privacy_policy)
            icon.setImageResource(R.drawable.setting_icon_privacy_black_normal)
            setOnClickListener { openPrivacyPolicy() }
        }
        (scrollView.getChildAt(0) as LinearLayout).addView(privacy)

        setContentView(root)
        // setSupportActionBar runs after setContentView, so the toolbar is already part of the
        // shown layout.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()

        // The row stays disabled until CacheSizeConsumer sees a positive size. For example, a size
        // of 0 goes straight to showCacheCleared, and an error keeps the row disabled.
        clearCacheItem.isEnabled = false
        addOptionalDisposable(RxCacheHelper.compose(
            Observable.fromCallable(CacheSizeCallable(this))
        ).subscribe(CacheSizeConsumer(this), ClearErrorConsumer(this)))
        clearCacheItem.setOnClickListener { clearCache() }
    }

    /**
     * The toolbar's up arrow closes the screen.
     */
    override fun onSupportNavigateUp(): Boolean { finish(); return true }

    // ────────────── Actions ──────────────

    private fun sendFeedbackEmail() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a mailto URI is handled only by apps that register for email.
            data = Uri.parse("mailto:feedback@support.example")
            putExtra(Intent.EXTRA_SUBJECT, "Feedback")
        }
        // Without a mail app there is nothing to send with.
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {}
    }

    private fun shareApp() { ShareHelper.shareApp(this) }

    private fun openPrivacyPolicy() {
        try {
            // 优先使用 Custom Tabs
            val customTabsIntent = CustomTabsIntent.Builder().build()
            // Custom Tabs is tried first. Any exception falls back to a plain ACTION_VIEW intent,
            // and if that also throws, the tap does nothing.
            customTabsIntent.launchUrl(this, Uri.parse("http://www.policy-host.example/privacy"))
        } catch (e: Exception) {
            // 回退到普通浏览器
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.policy-host.example/privacy"))
                startActivity(intent)
            } catch (_: Exception) {}
        }
    }

    /**
     * Disabling blocks a second clear while one runs. An error puts the item back as it was, so
     * the clear can be tried again.
     */
    private fun clearCache() {
        // The end text is swapped for a progress bar while the task runs.
        clearCacheItem.isEnabled = false
        clearCacheItem.endProgressbar.visibility = View.VISIBLE
        clearCacheItem.endText.visibility = View.GONE
        // ClearCacheTask sleeps for one second at its end, so the progress bar stays up at least
        // that long even when there is little to delete.
        addOptionalDisposable(RxCacheHelper.compose(
            Observable.fromCallable(ClearCacheTask(this))
        ).subscribe(ClearDoneConsumer(this), Consumer<Throwable> {
            clearCacheItem.endProgressbar.visibility = View.GONE
            clearCacheItem.endText.visibility = View.VISIBLE
            clearCacheItem.isEnabled = true
        }))
    }

    /**
     * Used both after a successful clear and when the measured size is zero. The row is disabled,
     * the text and progress bar are hidden, and the completion image is shown.
     */
    internal fun showCacheCleared() {
        clearCacheItem.isEnabled = false
        clearCacheItem.endText.visibility = View.GONE
        clearCacheItem.endProgressbar.visibility = View.GONE
        clearCacheItem.endImage.visibility = View.VISIBLE
        clearCacheItem.endImage.setImageResource(R.drawable.add_complete)
    }
}
