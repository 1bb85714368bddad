/*
 * Hosts the index screen, with home and me tabs under a bottom bar, and starts sticker pack
 * creation from an add button. Tapping add requests storage permissions, then opens a single-item
 * media picker. Its result arrives in onActivityResult, which runs AddStickerCallable on an IO
 * thread, opens the pack screen for the returned pack, switches to the me tab and posts
 * PackEvents. onPostCreate dispatches a supported launch URL, schedules the uploader after five
 * seconds and may show a tip over the add button. Each tab's fragment is created the first time it
 * is shown and found by tag after that.
 */
package com.velbeno.gifshow.whatsappsticker.index

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.kwai.sticker.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velbeno.gifshow.design.widget.RippleClickableImageView
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs
import com.velbeno.gifshow.whatsappsticker.event.PackEvents
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.UrlUtils
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseActivity
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findActivityView
import com.velbeno.gifshow.whatsappsticker.image.GlideImageEngine
import com.velbeno.gifshow.whatsappsticker.index.home.HomeFragment
import com.velbeno.gifshow.whatsappsticker.index.me.MeFragment
import com.velbeno.gifshow.whatsappsticker.job.StickerUploader
import com.velbeno.gifshow.whatsappsticker.pack.StickerPackActivity
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.route.StickerRouteRegistry
import com.velbeno.gifshow.whatsappsticker.sticker.AddStickerCallable
import com.velbeno.gifshow.whatsappsticker.sticker.StickerManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.SelectionSpec
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.toptas.fancyshowcase.FancyShowCaseView

class MainActivity : BaseActivity() {
    private val mBtnAdd by findActivityView<RippleClickableImageView>(R.id.btn_add)
    private val mBtnMe by findActivityView<RippleClickableImageView>(R.id.btn_me)
    private val mBtnHome by findActivityView<RippleClickableImageView>(R.id.btn_home)
    /**
     * Links the picker launched in openImagePicker to the check in onActivityResult, so both
     * places must use this same value.
     */
    private val matisseRequestCode = 10010
    /**
     * Lazy, so the registry is built only when onPostCreate reads its value.
     */
    private val deeplinkHandler = lazy { StickerRouteRegistry() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_index)
        setStatusBarColorRes(R.color.white)
        setLightStatusBar()
        showTab(homeTag)
        mBtnMe.setOnClickListener {
            showTab(meTag)
        }
        mBtnHome.setOnClickListener {
            showTab(homeTag)
        }
        mBtnAdd.setOnClickListener {
            // The picker opens only when both permissions are granted. A denial does nothing, and
            // an error is only logged to Crashlytics.
            addOptionalDisposable(RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe({ granted: Boolean ->
                        if (granted) {
                            openImagePicker()
                        }
                    }, { e: Throwable ->
                        Crashlytics.logException(e)
                    })
            )
            // Logged on every tap, whatever the permission outcome.
            StickerAnalytics.logClickCreatePack()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Creates the deep link handler before the launch url is dispatched
        deeplinkHandler.value
        // The intent may carry no data. Only URIs that isSupportedUri accepts reach canHandleUrl,
        // and its result is ignored.
        val url = intent?.data?.toString()
        if (url != null && UrlUtils.isSupportedUri(url)) {
            UrlUtils.canHandleUrl(this, url)
        }
        // Posted on the decor view, so scheduling waits 5000 ms after this point.
        window.decorView.postDelayed({
            StickerUploader.schedule()
        }, 5000)
        if (!StickerPrefs.showNewCustomPackTips) {
            // Posted so the tip runs after layout, when mBtnAdd has a position and size to focus
            // on.
            mBtnAdd.post { showAddStickerTip() }
        }
    }

    private fun showTab(tag: String) {
        if (tag == homeTag) {
            // Alpha 255 marks the active tab, and 76 (about 30% of 255) dims the other one.
            mBtnHome.imageAlpha = 255
            mBtnMe.imageAlpha = 76
        } else if (tag == meTag) {
            mBtnHome.imageAlpha = 76
            mBtnMe.imageAlpha = 255
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        var fragment = manager.findFragmentByTag(tag)
        // Every fragment with a different tag is hidden and its visible hint is cleared, so only
        // the requested tab shows.
        for (f in manager.fragments) {
            if (f.tag != tag) {
                if (f is BaseFragment) {
                    f.setUserVisibleHint(false)
                }
                transaction.hide(f)
            }
        }
        if (fragment == null) {
            fragment = when(tag) {
                homeTag -> HomeFragment()
                meTag -> MeFragment()
                else -> {
                    // An unknown tag throws only when no fragment with that tag exists yet.
                    throw IllegalArgumentException("not valid tab $tag")
                }
            }
            transaction.add(R.id.container, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        if (fragment is BaseFragment) {
            fragment.setUserVisibleHint(true)
        }
        // Allowing state loss lets a switch run even after state is saved, for example from the
        // async callback below. The change may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == matisseRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val files = Matisse.obtainPathResult(data)
                // The picker allows one item, so only the first path is used.
                val path = files.map { it.toString() }[0]
                // The callable is not given the path. It runs on IO and returns the new pack, and
                // the path goes to StickerPackActivity together with that pack's id. Any failure
                // shows a toast.
                addOptionalDisposable(Observable.fromCallable(AddStickerCallable(StickerManager()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            StickerPackActivity.start(this, (it as StickerPack).packageId, path)
                            showTab(meTag)
                            EventBus.post(PackEvents())
                        }, { Toast.makeText(this, "add fail", Toast.LENGTH_SHORT).show() }))

            }
        }
    }

    private fun showAddStickerTip() {
        FancyShowCaseView.Builder(this)
                .focusOn(mBtnAdd)
                .title(getString(R.string.add_your_first_stickerpack))
                .titleGravity(Gravity.CENTER)
                .enableAutoTextPosition()
                .build()
                .show()
        // Set once the tip is shown, so the check in onPostCreate skips it on later launches.
        StickerPrefs.showNewCustomPackTips = true
    }

    private fun openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.allOf())
                .countable(true)
                .capture(false)
                .maxSelectable(1)
                .autoHideToolbarOnSingleTap(true)
                .thumbnailScale(0.85f)
                .imageEngine(GlideImageEngine())
                .forResult(matisseRequestCode)

        // Applied to the shared SelectionSpec singleton that the picker reads its settings from.
        SelectionSpec.getInstance().themeId = R.style.Matisse_Zhihu_ME
    }

    companion object {
        /**
         * These tags are used both as fragment manager tags and to choose which button is
         * highlighted.
         */
        private var homeTag = "home"
        private var meTag = "me"
    }

    override fun getScreenName(): String {
        return "index"
    }
}
