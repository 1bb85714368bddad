/*
 * Lets the user cut a freehand region out of an image and hands the result back to the calling
 * activity. The source and destination paths come from the host activity's intent extras.
 * FreeCropView shows the source image, and its onClip callback switches the screen from drawing to
 * previewing the cut bitmap. Confirming in preview writes that bitmap as a PNG through an RxJava
 * Observable, then returns both paths with RESULT_OK. The click and Rx callbacks are small nested
 * classes that hold the fragment and route into the companion functions, which reach its private
 * fields and views.
 */
package com.velbeno.gifshow.imageeditor.crop.free

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.davemorrissey.labs.subscaleview.ImageSource
import com.velbeno.gifshow.imageeditor.R
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseFragment
import com.velbeno.gifshow.whatsappsticker.framework.device.RxCacheHelper
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import com.velbeno.gifshow.whatsappsticker.framework.device.util.ActivityUtils
import com.velbeno.gifshow.whatsappsticker.framework.device.util.bindView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

class FreeCropFragment : BaseFragment(), FreeCropView.OnClipListener {

  private lateinit var mSourceFile: String //扣圖之前
  private lateinit var mDistFile: String

  /**
   * The cut bitmap delivered by onClip, which this fragment owns. releasePreview recycles it on
   * reset or when the view is destroyed, and saveBitmap reads it when confirming.
   */
  private var previewBitmap: Bitmap? = null
  /**
   * True while the user is drawing and false once a preview is shown. ConfirmClickListener uses it
   * to choose between cancelling and saving.
   */
  private var cropMode = true

  private val mVCrop: FreeCropView by bindView(R.id.crop_view)

  private val mIvPreview: ImageView by bindView(R.id.iv_preview)

  private val mBtnCancel: View by bindView(R.id.btn_cancel)

  private val mBtnConfirm: View by bindView(R.id.btn_confirm)

  private val mBtnReset: View by bindView(R.id.btn_reset)

  private val mPbLoading: ProgressBar by bindView(R.id.pb_loading)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val source = activity?.intent?.getStringExtra("source_file")
    // A missing or empty source finishes the host and leaves both lateinit paths unset, which
    // onViewCreated checks for.
    if (source.isNullOrEmpty()) {
      activity?.finish()
      return
    }
    mSourceFile = source //扣圖之前
    mDistFile = activity?.intent?.getStringExtra("dist_file")!!
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.frg_free_crop, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The view is still created after onCreate finished the activity for a missing source_file.
    if (!::mSourceFile.isInitialized) return
    mVCrop.setImage(ImageSource.uri(mSourceFile))
    mVCrop.setOnClipListener(this)
    // Puts the screen into drawing mode before any button listener is attached.
    resetView()
    mBtnConfirm.setOnClickListener(ConfirmClickListener(this))
    mBtnCancel.setOnClickListener(CancelClickListener(this))
    mBtnReset.setOnClickListener(ResetClickListener(this))
  }

  private fun resetView() {
    // The ImageView drops its drawable before releasePreview recycles the bitmap, so it never
    // draws a recycled bitmap.
    mIvPreview.setImageResource(0)
    releasePreview()
    cropMode = true
    mVCrop.visibility = View.VISIBLE
    mIvPreview.visibility = View.GONE
    mBtnReset.visibility = View.GONE
    mVCrop.clearPath()
  }

  /**
   * FreeCropView calls this after a lasso closes. The path is cleared so that a later reset starts
   * with an empty lasso.
   */
  override fun onClip(bitmap: Bitmap) {
    previewBitmap = bitmap
    mIvPreview.setImageBitmap(bitmap)
    cropMode = false
    mVCrop.visibility = View.GONE
    mIvPreview.visibility = View.VISIBLE
    mBtnReset.visibility = View.VISIBLE
    mVCrop.clearPath()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Frees the preview bitmap together with the views that display it.
    releasePreview()
  }

  private fun releasePreview() {
    if (previewBitmap != null) {
      if (!previewBitmap!!.isRecycled) {
        previewBitmap!!.recycle()
      }
      previewBitmap = null
    }
  }

  private class CropCallable(private val fragment: FreeCropFragment) : Callable<String> {
    override fun call(): String {
      // An exception thrown here, including the missing-preview case, reaches CropErrorConsumer
      // because the call is wrapped by Observable.fromCallable.
      saveBitmap(fragment)
      return getDistFile(fragment)
    }
  }

  private class CropSuccessConsumer<T>(private val fragment: FreeCropFragment) : Consumer<T> {
    override fun accept(t: T) {
      // The host may be gone or destroyed by the time the save finishes; in that case the result
      // is dropped silently.
      val activity = fragment.activity ?: return
      if (ActivityUtils.isDestroyed(activity)) {
        return
      }
      val data = Intent()
      data.putExtra("dist_file", getDistFile(fragment))
      data.putExtra("source_file", getSourceFile(fragment))
      activity.setResult(Activity.RESULT_OK, data)
      activity.finish()
    }
  }

  private class CropErrorConsumer<T>(private val fragment: FreeCropFragment) : Consumer<T> {
    override fun accept(e: T) {
      // Any save failure shows a toast and finishes without setting a result, so the caller gets
      // the default RESULT_CANCELED.
      val tips = fragment.getString(R.string.tips_crop_fail)
      Toast.makeText(fragment.requireActivity(), tips, Toast.LENGTH_SHORT).show()
      fragment.activity?.finish()
    }
  }

  private class ResetClickListener(private val fragment: FreeCropFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
      resetCrop(fragment)
    }
  }

  private class CancelClickListener(private val fragment: FreeCropFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
      cancelCrop(fragment)
    }
  }

  private class ConfirmClickListener(private val fragment: FreeCropFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
      // Confirming before any region has been cut behaves exactly like cancel.
      if (isCropMode(fragment)) {
        cancelCrop(fragment)
      } else {
        confirmCrop(fragment)
      }
    }
  }

  companion object {
    fun isCropMode(fragment: FreeCropFragment): Boolean {
      return fragment.cropMode
    }

    fun cancelCrop(fragment: FreeCropFragment) {
      fragment.activity?.setResult(Activity.RESULT_CANCELED)
      fragment.activity?.finish()
    }

    fun confirmCrop(fragment: FreeCropFragment) {
      // Every control is locked and the spinner shown so that a second save, or a reset that would
      // recycle the bitmap being written, cannot start during the save.
      fragment.mBtnReset.isEnabled = false
      fragment.mBtnCancel.isEnabled = false
      fragment.mBtnConfirm.isEnabled = false
      fragment.mVCrop.isEnabled = false
      fragment.mIvPreview.isEnabled = false
      fragment.mPbLoading.visibility = View.VISIBLE
      fragment.addDisposable(
          RxCacheHelper.compose(Observable.fromCallable<String>(CropCallable(fragment)))
              .subscribe(
                  CropSuccessConsumer(fragment), CropErrorConsumer(fragment))
      )
    }

    fun resetCrop(fragment: FreeCropFragment) {
      fragment.resetView()
    }

    @Throws(IOException::class)
    fun saveBitmap(fragment: FreeCropFragment) {
      // Confirm reaches here only in preview mode, so this throws only if the preview was released
      // in between.
      val bitmap = fragment.previewBitmap ?: throw IllegalStateException("preview bitmap is null")
      File(fragment.mDistFile).apply {
        // Clears whatever is at the destination path through ZipUtils.deleteRecursive before
        // writing.
        ZipUtils.deleteRecursive(this)
        FileOutputStream(this).use { fos ->
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
          fos.flush()
        }
      }
    }

    fun getDistFile(fragment: FreeCropFragment) = fragment.mDistFile

    fun getSourceFile(fragment: FreeCropFragment) = fragment.mSourceFile
  }
}
