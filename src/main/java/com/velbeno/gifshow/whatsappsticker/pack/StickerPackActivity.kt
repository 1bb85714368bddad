/*
 * Shows one sticker pack, local or remote, as a grid, and runs its actions: edit and rename,
 * delete, add to the messenger, publish, share, report and picking images into the editor.
 * onCreate reads the pack id, starts StickerPackViewModel loading and observes packLiveData, whose
 * loaded value drives onPackLoaded and bindPack. Delete, add-cell and sticker-click events arrive
 * through EventBus, and results from the picker and ImageEditorActivity return through
 * onActivityResult. The deleteMode flag is shared by the binding, the bottom button and back
 * navigation, so btnEditClicked and saveAndExitEdit must alternate.
 */
package com.velbeno.gifshow.whatsappsticker.pack

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.customtabs.CustomTabsIntent
import android.support.transition.TransitionManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.kwai.sticker.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velbeno.gifshow.design.widget.WaterFallCardView
import com.velbeno.gifshow.design.widget.container.ContentContainer
import com.velbeno.gifshow.imageeditor.ImageEditorActivity
import com.velbeno.gifshow.whatsappsticker.analytics.StickerAnalytics
import com.velbeno.gifshow.whatsappsticker.api.ApiClient
import com.velbeno.gifshow.whatsappsticker.data.StickerPrefs
import com.velbeno.gifshow.whatsappsticker.pack2.StickerPack
import com.velbeno.gifshow.whatsappsticker.model.StickerModel
import com.velbeno.gifshow.whatsappsticker.download.StickerRepository
import com.velbeno.gifshow.whatsappsticker.framework.EventBus
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseActivity
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.ResourceMessageException
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.ViewController
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm.Resource
import com.velbeno.gifshow.whatsappsticker.framework.device.AppResources
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView
import com.velbeno.gifshow.whatsappsticker.image.GlideImageEngine
import com.velbeno.gifshow.whatsappsticker.job.StickerUploader
import com.velbeno.gifshow.whatsappsticker.share.ShareHelper
import com.velbeno.gifshow.whatsappsticker.sticker.StickerPackLoader
import com.velbeno.gifshow.whatsappsticker.sticker.StickerSettings
import com.velbeno.gifshow.whatsappsticker.home.StickerHomeAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.AddStickerDelegate
import com.velbeno.gifshow.whatsappsticker.adapter.StickerHeaderAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerItemAdapter
import com.velbeno.gifshow.whatsappsticker.adapter.StickerTailAdapter
import com.velbeno.gifshow.whatsappsticker.uninstall.UninstallTipsDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.SelectionSpec
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class StickerPackActivity : BaseActivity() {

    /**
     * ViewModelProviders scopes the view model to this activity, so it and its loaded pack outlive
     * configuration changes. Creation is deferred until first use in onCreate.
     */
    private val mViewModel by lazy { ViewModelProviders.of(this).get(StickerPackViewModel::class.java) }

    /**
     * Set once in onCreate and used for retry, the add request, reporting, upload and settings
     * results. Deletes and DB writes use mViewModel.packId instead, after checkPackId.
     */
    private var packageId: Long = 0

    private val mRvStickers: RecyclerView by bindView(R.id.rv_stickers)
    private val mWaterFallCardView: WaterFallCardView by bindView(R.id.toolbar_waterfall)
    private val mBtnAdd: View by bindView(R.id.btn_add)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnEdit: ImageView by bindView(R.id.btn_edit)
    private val mBtnShare: View by bindView(R.id.btn_share)
    private val mBtnMenu: View by bindView(R.id.btn_menu)
    private val mContainer: ContentContainer by bindView(R.id.container)
    private val mGroupPublic: Group by bindView(R.id.group_public)
    private val mVgEdit: ViewGroup by bindView(R.id.vg_edit)
    private val mBtnDone: TextView by bindView(R.id.btn_done)
    private val mEtRename: EditText by bindView(R.id.et_rename)
    private val mCbPublic: CheckBox by bindView(R.id.cb_public)
    private val mBtnPrivacy: View by bindView(R.id.iv_public_faq)

    private val mBodyContainer: ConstraintLayout by bindView(R.id.vg_body)
    /**
     * Holds the normal and edit ConstraintSets for the body, swapped by btnEditClicked and
     * saveAndExitEdit.
     */
    private val mBottomPanelViewController by lazy { BottomPanelViewController(mBodyContainer) }

    private val mRvAdapter by lazy {
        StickerHomeAdapter()
    }

    /**
     * True only between btnEditClicked and saveAndExitEdit. It marks every bound sticker
     * removable, turns the bottom button into delete, and makes back leave edit mode instead of
     * closing.
     */
    private var deleteMode = false
    /**
     * Progress dialog of addToWhatsapp. dismissDialog always resets it to null.
     */
    private var dialog: AlertDialog? = null
    /**
     * Subscription of the running add request, kept so the dialog's cancel button can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Image path passed through start(), opened in the editor on first creation.
     */
    private var pendingImagePath: String? = null

    /**
     * Request code of the image picker, matched in onActivityResult.
     */
    private val requestCodePick = 10010

    override fun getScreenName(): String {
        return "Pack"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.act_pack_detail)

        // Tries a string id first. When the extra is absent or not a String, getStringExtra gives
        // null and !! throws, and when it is not a number toLong throws. Both fall back to the
        // long extra that start() writes, or 0 if none.
        packageId = try {
            intent.getStringExtra("id")!!.toLong()
        } catch (e: Exception) {
            intent.getLongExtra("id", 0)
        }

        // Loading starts before the observer is attached. LiveData hands the latest value to the
        // observer when it registers, so no state is missed.
        mViewModel.loadPack(packageId)
        pendingImagePath = intent.getStringExtra(imgToAddKey)

        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Header and tail rows take all 3 columns, and stickers and the add cell take one each.
        // Example: a remote pack with size > 0 and 4 stickers lays out as header, a row of 3
        // stickers, a row of 1, then the tail.
        val manager = GridLayoutManager(this, 3)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = mRvAdapter.items[position]
                return if (item is StickerTailAdapter.Model || item is StickerHeaderAdapter.Model) {
                    3
                } else {
                    1
                }
            }
        })

        mRvStickers.layoutManager = manager
        mRvStickers.adapter = mRvAdapter
        mRvStickers.itemAnimator = com.smilehacker.lego.util.NoAlphaDefaultItemAnimator()

        // Links the collapsing toolbar card to the list's scrolling.
        mWaterFallCardView.setComponent(mRvStickers)

        mBtnEdit.setOnClickListener { btnEditClicked() }
        mBtnAdd.setOnClickListener { addClicked() }
        mBtnShare.setOnClickListener { shareClicked() }
        mContainer.setWarningClickListener(View.OnClickListener { retryLoad() })
        mBtnMenu.setOnClickListener {
            showMenu()
        }

        mBtnDone.setOnClickListener {
            saveAndExitEdit()
        }

        mCbPublic.setOnCheckedChangeListener { _, isChecked ->
            onPublicChanged(isChecked)
        }

        mBtnPrivacy.setOnClickListener {
            openPrivacyPolicy()
        }

        // Starts in the loading state until packLiveData delivers a result.
        hideActionButtons()

        // Provisional title from the caller, replaced by the pack name in onPackLoaded. A missing
        // name gives a single space.
        val name = intent.getStringExtra(nameKey) ?: " "
        supportActionBar?.title = name

        // Loading shows the spinner and error shows the retry view. A success without data changes
        // nothing.
        mViewModel.packLiveData.observe(this, Observer<Resource<StickerModel>> {
            if (it == null) return@Observer

            if (it.isLoading) {
                hideActionButtons()
            } else if (it.isError) {
                showLoadError()
            } else {
                it.data?.also { onPackLoaded(it) }
            }
        })

        // Removes the first matching image path from the stored StickerPack and saves it.
        // loadFromDB then re-emits through packLiveData, which rebinds the grid. An unknown pack
        // id ignores the event.
        addDisposable(EventBus.observe(StickerItemAdapter.DeleteStickerEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val path = it.img
                    val pack = StickerPack.findByPackageId(mViewModel.packId) ?: return@subscribe
                    val stickers = pack.stickers.toMutableList()
                    stickers.remove(path)
                    pack.stickers = stickers
                    pack.save()
                    mViewModel.loadFromDB()
                })

        // The add cell starts the permission request, then the picker.
        addDisposable(EventBus.observe(AddStickerDelegate.ClickEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requestPickImage()
                })

        // Opens the tapped sticker in the editor. The flag is true only when a pack is loaded and
        // it is local.
        addDisposable(EventBus.observe(StickerItemAdapter.StickerClickEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val pack = mViewModel.getPack()
                    ImageEditorActivity.start(this, it.img, pack != null && !pack.isRemote)
                })

        // An image passed through start() opens in the editor straight away, once: not again when
        // the activity is recreated.
        if (savedInstanceState == null && !pendingImagePath.isNullOrEmpty()) {
            editImage(pendingImagePath!!)
        }

        // register the bottom panel once so it follows this activity's lifecycle
        val controller: ViewController = mBottomPanelViewController
        // The guard stops the controller from being added and observed twice.
        if (!mControllers.contains(controller)) {
            mControllers.add(controller)
            lifecycle.addObserver(controller)
        }
    }

    private fun setupWindow() {
        setStatusBarColorRes(R.color.white)
        setLightStatusBar()
    }

    /**
     * Hides only the edit button and shows the loading view. Share, menu and the public group keep
     * their last visibility.
     */
    private fun hideActionButtons() {
        mBtnEdit.visibility = View.GONE
        mContainer.showLoading()
    }

    private fun showLoadError() {
        mBtnEdit.visibility = View.GONE
        mContainer.showError("Ops, please try again")
    }

    /**
     * Remote packs get share and menu. Local packs get edit and the public toggle.
     */
    private fun onPackLoaded(pack: StickerModel) {
        mBtnEdit.visibility = if (pack.isRemote) View.GONE else View.VISIBLE
        mBtnShare.visibility = if (pack.isRemote) View.VISIBLE else View.GONE
        mBtnMenu.visibility = if (pack.isRemote) View.VISIBLE else View.GONE
        mGroupPublic.visibility = if (!pack.isRemote) View.VISIBLE else View.GONE
        supportActionBar?.title = pack.name
        bindPack(pack)
        mContainer.showContent()
    }

    /**
     * Wired to the error view's warning click. It shows loading again and reloads by the intent
     * id.
     */
    private fun retryLoad() {
        hideActionButtons()
        mViewModel.loadPack(packageId)
    }

    private fun checkUninstallTips() {
        val showTipsTimes = StickerPrefs.showAddPackTipsTimes
        // The tips dialog appears at most 3 times and only while isTipsShown is false, and the
        // count goes up before showing. Every path ends with WhatsApp's add request: after confirm, when
        // showing throws, or when no tips are due.
        if (showTipsTimes < 3 && !StickerPrefs.isTipsShown) {
            // showAddPackTipsTimes: 0, 1 and 2 each show the dialog once more. Once it reaches 3,
            // later adds go straight to the request.
            StickerPrefs.showAddPackTipsTimes = showTipsTimes + 1
            StickerPrefs.showNewCustomPackTips()

            try {
                UninstallTipsDialog().apply {
                    listener = object : UninstallTipsDialog.OnConfirmListener {
                        override fun onConfirm() {
                            dismiss()
                            addPackToWhatsApp()
                        }
                    }
                }.show(supportFragmentManager, "uninstall_tips")
            } catch (e: Exception) {
                addPackToWhatsApp()
            }
        } else {
            addPackToWhatsApp()
        }
    }


    /**
     * Uses the activity's packageId and the same "Pack" screen tag that onActivityResult passes to
     * StickerSettings.onActivityResult.
     */
    private fun addPackToWhatsApp() {
        StickerSettings.addStickerPack(this, packageId, "Pack")
    }

    /**
     * Rebuilds the whole list from localImgs. Local packs get [add cell, stickers…]. Remote packs
     * get [header if size > 0, stickers…, tail]. Example: remote, 2 stickers, size 5 gives header,
     * s1, s2, tail, because the header is inserted at index 0 after the tail is appended.
     * removable copies deleteMode at call time, so toggling edit mode needs a rebind.
     */
    private fun bindPack(pack: StickerModel) {
        val stickers = pack.localImgs.map {
            StickerItemAdapter.StickerModel().apply {
                img = it
                removable = deleteMode
            }
        }

        val items = ArrayList<Any>()

        // 本地
        if (!pack.isRemote) {
            items.add(AddStickerDelegate.Model())
        }

        items.addAll(stickers)

        // 远程
        if (pack.isRemote) {
            items.add(StickerTailAdapter.Model(author = pack.author ?: "", updatedTime = pack.updatedTime))
            val size = pack.size
            if (size > 0) {
                items.add(0, StickerHeaderAdapter.Model(size = size, addedCount = pack.addedCount))
            }
        }

        // Setting isChecked fires onPublicChanged, and its comparison with pack.autoPublic skips
        // the write when nothing changed.
        mCbPublic.isChecked = pack.autoPublic
        mRvAdapter.submit(items)
    }

    /**
     * Throws if no pack is loaded. The edit button becomes visible only after onPackLoaded for a
     * local pack. deleteMode is set before bindPack so the rebound stickers come out removable.
     */
    private fun btnEditClicked() {
        StickerAnalytics.logClickEdit()
        deleteMode = true
        val pack = mViewModel.getPack() ?: throw NullPointerException()
        bindPack(pack)

        val controller = mBottomPanelViewController
        // Starting the delayed transition before applying the constraints animates the change
        // between the two layouts.
        TransitionManager.beginDelayedTransition(controller.rootLayout)
        controller.editConstraints.applyTo(controller.rootLayout)
        // While in edit mode the same bottom button routes to confirmDelete through addClicked.
        controller.mBtnAddText.text = AppResources.getString(R.string.delete_pack)
        mEtRename.setText(mViewModel.getPack()?.name ?: "")
        mToolbar.visibility = View.GONE
        mVgEdit.visibility = View.VISIBLE
    }

    /**
     * Reverses btnEditClicked: clears deleteMode, rebinds without delete marks and restores the
     * normal layout, toolbar and title.
     */
    private fun saveAndExitEdit() {
        deleteMode = false
        val pack = mViewModel.getPack() ?: throw NullPointerException()
        bindPack(pack)

        val controller = mBottomPanelViewController
        TransitionManager.beginDelayedTransition(controller.rootLayout)
        controller.normalConstraints.applyTo(controller.rootLayout)
        controller.mBtnAddText.text = AppResources.getString(R.string.add_to_whatsapp)
        mToolbar.visibility = View.VISIBLE
        mVgEdit.visibility = View.GONE

        // The trimmed text is passed on even if unchanged or empty. updatePackInfo decides what to
        // store.
        val newName = mEtRename.text.toString().trim()
        mViewModel.updatePackInfo(newName)

        // hide ime
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard left open by the rename field.
        imm.hideSoftInputFromWindow(mEtRename.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun addClicked() {
        if (deleteMode) {
            confirmDelete()
            return
        }
        addToWhatsapp()
    }

    /**
     * A pack whose state is 1000 gets the delete_tips_added text, and any other state gets
     * delete_tips. Without a loaded pack nothing happens.
     */
    private fun confirmDelete() {
        val pack = mViewModel.getPack() ?: return
        val builder = AlertDialog.Builder(this)
        if (pack.state == 1000) {
            builder.setMessage(getString(R.string.delete_tips_added))
        } else {
            builder.setMessage(getString(R.string.delete_tips))
        }
        builder.setPositiveButton(getString(R.string.delete), DialogInterface.OnClickListener { di, _ ->
            deletePack()
            di.dismiss()
        })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        // If the dialog cannot be shown, the exception is dropped and the pack stays.
        try {
            builder.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Deletes through the repository by the view model's id, then closes the screen.
     */
    private fun deletePack() {
        mViewModel.checkPackId()
        StickerRepository.deletePack(mViewModel.packId)
        finish()
    }

    /**
     * Shows a non-cancelable progress dialog and decides how the pack gets ready before the add
     * request. Any earlier dialog is dismissed first.
     */
    private fun addToWhatsapp() {
        if (dialog != null) {
            dismissDialog()
        }
        dialog = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { di, _ ->
                    if (disposable != null) {
                        if (!disposable!!.isDisposed) {
                            disposable!!.dispose()
                            disposable = null
                        }
                    }
                    di.dismiss()
                }).create()
        try {
            dialog!!.show()
        } catch (e: Exception) {
        }

        // Branch order matters. Example: missing pack → sticker_not_fount; a non-official pack
        // with 2 stickers → sticker_count_limit; any pack with 3 or more → done at once; only an
        // official pack with fewer than 3 reaches downloadPack.
        mViewModel.checkPackId()
        val pack = StickerRepository.getPackById(mViewModel.packId)
        val completable: Completable = if (pack == null) {
            Completable.error(ResourceMessageException(R.string.sticker_not_fount))
        } else if (!pack.isOfficial && pack.stickers.size < 3) {
            Completable.error(ResourceMessageException(R.string.sticker_count_limit))
        } else if (pack.stickers.size >= 3) {
            Completable.complete()
        } else {
            StickerPackLoader.downloadPack(pack)
        }

        // Success and error both dismiss the progress dialog. A ResourceMessageException shows
        // its own message; any other error, such as a failed download, the network error.
        disposable = completable.subscribe({
            dismissDialog()
            onPackAdded()
        }, {
            dismissDialog()
            if (it is ResourceMessageException) {
                Toast.makeText(this, it.message!!, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        })
        // Also handed to addDisposable, so it is disposed along with the activity's other
        // subscriptions.
        addDisposable(disposable!!)
    }

    /**
     * A local pack with autoPublic first gets the publish dialog. Every other pack goes straight
     * to checkUninstallTips.
     */
    private fun onPackAdded() {
        val pack = mViewModel.getPack() ?: return
        if (!pack.isRemote && pack.autoPublic) {
            val builder = AlertDialog.Builder(this)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_public, null, false)
            val etName = view.findViewById<View>(R.id.et_name) as EditText
            val etTag = view.findViewById<View>(R.id.et_tag) as EditText
            val btnAdd = view.findViewById<View>(R.id.btn_add) as View
            val btnCancel = view.findViewById<View>(R.id.btn_cancel) as View
            etName.setText(mViewModel.getPack()!!.name)
            etTag.setText(mViewModel.getPack()!!.tags)
            builder.setView(view)
            val publicDialog = builder.create()
            btnAdd.setOnClickListener {
                val name = etName.text.toString()
                val tag = etTag.text.toString()
                // The name must be 1 to 30 characters. Example: a 31-character name keeps the
                // dialog open with an error on the field, and the tag is not checked.
                if (name.isNotEmpty() && name.length <= 30) {
                    publish(name, tag)
                    publicDialog.dismiss()
                } else {
                    etName.error = "Invalid name"
                }
            }
            // Cancel closes the dialog without calling publish, so checkUninstallTips is not
            // reached on this path.
            btnCancel.setOnClickListener { publicDialog.cancel() }
            try {
                publicDialog.show()
            } catch (e: Exception) {
            }
            return
        }
        checkUninstallTips()
    }

    /**
     * Stores name and tag in the view model, runs the tips and add flow, then queues the upload by
     * the intent id.
     */
    private fun publish(name: String, tag: String) {
        mViewModel.submitPublicInfo(name, tag)
        checkUninstallTips()
        StickerUploader.uploadPack(packageId)
    }

    /**
     * Builds the share text from the loaded pack's own id, formatted with %d, and logs the share.
     */
    private fun shareClicked() {
        val pack = mViewModel.getPack() ?: return
        val id = pack.id
        val url = String.format("http://www.sticker.example/sticker/share_html?package_id=%d", id)
        ShareHelper.shareText(this, getString(R.string.share_pkg_content) + " " + url)
        StickerAnalytics.logSharePack(id)
    }

    /**
     * Writes only when the value differs from the loaded pack, or when no pack is loaded yet. The
     * rebind after loadFromDB sets the same value back, and the comparison stops it from writing
     * again.
     */
    private fun onPublicChanged(isChecked: Boolean) {
        val pack = mViewModel.getPack()
        if (pack == null || isChecked != pack.autoPublic) {
            mViewModel.checkPackId()
            StickerRepository.setAutoPublic(mViewModel.packId, isChecked)
            mViewModel.loadFromDB()
        }
    }

    /**
     * The listener is set after show() but before any tap can arrive. Returning false leaves the
     * menu's default handling in place.
     */
    private fun showMenu() {
        val popupMenu = PopupMenu(this, mBtnMenu)
        popupMenu.menuInflater.inflate(R.menu.sticker_detail, popupMenu.menu)
        popupMenu.show()
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.report) {
                showReportDialog()
            }
            false
        }
    }

    /**
     * which is the index of the tapped reason, 0 to 3, in the array's order, and it is sent with
     * the intent's pack id. The toast appears before the request, and the request's result and
     * errors are ignored.
     */
    private fun showReportDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.report)
        val reasons = arrayOf<CharSequence>(
                getString(R.string.report_terms_of_service),
                getString(R.string.report_nudity),
                getString(R.string.report_spam),
                getString(R.string.report_copyright))
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        builder.setItems(reasons, DialogInterface.OnClickListener { _, which ->
            Toast.makeText(this, R.string.report_result, Toast.LENGTH_SHORT).show()
            ApiClient.getAppService().fetchReport(which, packageId)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { })
        })
        try {
            builder.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Tries a Custom Tab first, then any app handling ACTION_VIEW. If both fail, nothing is shown.
     */
    private fun openPrivacyPolicy() {
        try {
            CustomTabsIntent.Builder().build()
                    .launchUrl(this, Uri.parse("http://www.sticker.example/sticker/privacy"))
        } catch (e: Exception) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sticker.example/sticker/privacy")))
            } catch (e2: Exception) {
            }
        }
    }

    /**
     * RxPermissions emits true only when both storage permissions are granted. A denial just ends
     * with no picker.
     */
    private fun requestPickImage() {
        addDisposable(RxPermissions(this)
                .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe { granted ->
                    if (granted) {
                        pickImage()
                    }
                })
    }

    /**
     * One item of any MIME type, no camera capture, Glide thumbnails, result under
     * requestCodePick.
     */
    private fun pickImage() {
        Matisse.from(this).choose(MimeType.allOf()).countable(true).capture(false).maxSelectable(1).autoHideToolbarOnSingleTap(true).thumbnailScale(0.85f)
                .imageEngine(GlideImageEngine()).forResult(requestCodePick)
        SelectionSpec.getInstance().themeId = R.style.Matisse_Zhihu_ME
    }

    /**
     * Three independent checks run on every result: picker → editor, any result → StickerSettings
     * when the pack exists, editor → save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCodePick && resultCode == Activity.RESULT_OK) {
            val paths = Matisse.obtainPathResult(data).map { it.toString() }

            // maxSelectable(1) in pickImage limits the result to a single path.
            val path = paths[0]
            editImage(path)
        }

        try {
            // Failures here are logged to Crashlytics instead of ending the activity.
            StickerRepository.getPackById(packageId)?.let {
                StickerSettings.onActivityResult("Pack", requestCode, resultCode, data, it)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

        if (requestCode == ImageEditorActivity.editRequestCode &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            // The editor returns the source image and the edited file. Both are required with !!.
            val originUrl = data.getStringExtra(ImageEditorActivity.imgUrlKey)
            val distUrl = data.getStringExtra(ImageEditorActivity.keyFileKey)
            mViewModel.saveStickerImage(originUrl!!, distUrl!!)
        }
    }

    private fun editImage(path: String): Unit {
        ImageEditorActivity.start(this, path, true, true)
    }

    /**
     * In edit mode, back saves and leaves edit mode instead of closing the screen.
     */
    override fun onBackPressed() {
        if (deleteMode) {
            saveAndExitEdit()
            return
        }

        super.onBackPressed()
    }

    /**
     * The toolbar's up arrow follows the same path as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        private const val imgToAddKey = "key_img_to_add"
        private const val nameKey = "key_name"

        /**
         * Puts the id as a long extra, which onCreate reads through its fallback. Null image or
         * name extras are read as absent.
         */
        fun start(context: Context, id: Long, imgToAdd: String? = null, name: String? = null) {
            context.startActivity<StickerPackActivity>("id" to id, imgToAddKey to imgToAdd, nameKey to name)
        }
    }

    /**
     * The field is cleared in finally, so a failing dismiss still lets the next addToWhatsapp
     * create a fresh dialog.
     */
    private fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // ignore
        } finally {
            dialog = null
        }
    }
}
