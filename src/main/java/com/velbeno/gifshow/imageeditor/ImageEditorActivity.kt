/*
 * Shows an image from a web URL or local URI, lets the user draw, add text, emoji and stickers,
 * and crop it through a PhotoEditor built over the layout's PhotoEditorView, then returns the
 * saved PNG path to the caller. Callers launch it through the companion's start functions, which
 * pass the source, whether editing is allowed and whether to open straight in edit mode as intent
 * extras. onCreate wires each tool button to a companion helper or a picker whose listener adds to
 * the shared editor. Crops first flatten the current edits to a PNG and hand it to UCrop or
 * FreeCropActivity, and onActivityResult swaps the returned image in as the new source.
 */
package com.velbeno.gifshow.imageeditor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.rtugeek.android.colorseekbar.ColorSeekBar
import com.yalantis.ucrop.UCrop
import com.velbeno.gifshow.imageeditor.colorpicker.TextColorPicker
import com.velbeno.gifshow.imageeditor.crop.free.FreeCropActivity
import com.velbeno.gifshow.imageeditor.emoji.EmojiStickerDialog
import com.velbeno.gifshow.imageeditor.emoji2.EmojiBottomSheet
import com.velbeno.gifshow.whatsappsticker.framework.App
import com.velbeno.gifshow.whatsappsticker.framework.base.ui.BaseActivity
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import com.velbeno.gifshow.whatsappsticker.framework.device.util.findActivityView
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.SaveSettings
import org.jetbrains.anko.async
import org.jetbrains.anko.startActivityForResult
import java.io.File

class ImageEditorActivity : BaseActivity() {

    /**
     * Built in onCreate after the layout is set; every listener and companion helper goes through
     * it, so none of them may run before onCreate.
     */
    private lateinit var editor: PhotoEditor

    /**
     * Null until the background block in onCreate has made the editor cache directory; saveImage
     * and both crop helpers check it before writing.
     */
    private var editorDir: File? = null

    /**
     * Views looked up by id through the findActivityView delegate, so the layout set in onCreate
     * must contain each of these ids.
     */
    private val editorView: PhotoEditorView by findActivityView(R.id.editor)
    private val btnBrush: View by findActivityView(R.id.btn_brush)
    private val btnText: View by findActivityView(R.id.btn_text)
    private val btnCrop: View by findActivityView(R.id.btn_crop)
    private val btnEmoji: View by findActivityView(R.id.btn_emoji)
    private val btnSticker: View by findActivityView(R.id.btn_sticker)
    private val panelBrush: ViewGroup by findActivityView(R.id.panel_brush)
    private val btnConfirm: ImageView by findActivityView(R.id.btn_confirm)
    private val btnEdit: TextView by findActivityView(R.id.btn_edit)
    private val btnFreeCrop: View by findActivityView(R.id.btn_free_crop)
    private val vgBottom: ViewGroup by findActivityView(R.id.vg_bottom)
    private val toolbar: Toolbar by findActivityView(R.id.toolbar)

    /**
     * Read from the launch intent on first use; both flags default to false, and a missing URL
     * makes onCreate finish at once.
     */
    private val editableFlag by lazy { intent.getBooleanExtra(editableKey, false) }
    private val editModeFlag by lazy { intent.getBooleanExtra(editModeKey, false) }
    private val sourceUrl by lazy { intent.getStringExtra(imgUrlKey) }

    /**
     * True while the bottom tools and confirm button are shown; onBackPressed uses it to decide
     * whether to ask before leaving.
     */
    private var editing = false

    override fun getScreenName(): String {
        return "photo_editor"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_image_editor)

        // A null or empty source leaves nothing to edit, so the activity closes before any view or
        // editor is set up.
        if (sourceUrl.isNullOrEmpty()) {
            finish()
            return
        }

        // The directory is created off the main thread, so editorDir stays null until that
        // finishes. Until then, save and both crops show a toast and write nothing.
        async {
            val dir = editorCacheDir
            ZipUtils.ensureDir(dir)
            editorDir = dir
        }

        setStatusBarColorRes(android.R.color.black)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Pinch scaling lets added text be resized with two fingers.
        editor = PhotoEditor.Builder(this, editorView).setPinchTextScalable(true).build()

        // Opening in edit mode shows the tools at once; otherwise the image is shown read-only,
        // with only the edit button if the editable flag allows it.
        if (editModeFlag) {
            enterEditMode()
        } else {
            exitEditMode()
        }

        btnBrush.setOnClickListener {
            EditorItemTracker.reportItemClick("brush")
            setBrushPanelVisible(this@ImageEditorActivity, true)
        }

        // The brush panel must contain these ids; the !! makes onCreate throw if one is missing.
        val btnClose = panelBrush.findViewById<ImageView>(R.id.btn_close)!!
        val colorBar = panelBrush.findViewById<ColorSeekBar>(R.id.colorPicker)!!
        val sizeBar = panelBrush.findViewById<SeekBar>(R.id.sizePicker)!!

        colorBar.setOnColorChangeListener {
            editor.setBrushColor(it)
        }

        // Progress is used directly as the brush size, so a progress of 25 gives a size of 25f;
        // the touch start and stop callbacks have nothing to do.
        sizeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                editor.setBrushSize(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })

        // Closing the panel also turns brush drawing off through setBrushPanelVisible.
        btnClose.setOnClickListener {
            setBrushPanelVisible(this@ImageEditorActivity, false)
        }

        btnText.setOnClickListener {
            EditorItemTracker.reportItemClick("text")
            // The picker returns the typed text and its color together, and the text is added as a
            // new view on the editor.
            TextColorPicker.show(this).setListener(object : TextColorPicker.TextColorPickListener {
                override fun onTextColorPicked(text: String, color: Int) {
                    editor.addText(text, color)
                }
            })
        }

        btnEmoji.setOnClickListener {
            EditorItemTracker.reportItemClick("emoji")
            val emojiSheet = EmojiBottomSheet()
            emojiSheet.setListener(object : EmojiBottomSheet.EmojiSelectListener {
                override fun onEmojiSelected(emoji: String) {
                    editor.addEmoji(emoji)
                }
            })
            emojiSheet.show(supportFragmentManager, "Emoji")
        }

        btnSticker.setOnClickListener {
            EditorItemTracker.reportItemClick("sticker")
            val stickerDialog = EmojiStickerDialog()
            stickerDialog.setListener(object : EmojiStickerDialog.StickerPickListener {
                override fun onStickerSelected(bitmap: Bitmap) {
                    editor.addImage(bitmap)
                }
            })
            stickerDialog.show(supportFragmentManager, "sticker")
        }

        btnCrop.setOnClickListener {
            EditorItemTracker.reportItemClick("crop")
            startCrop(this)
        }

        btnFreeCrop.setOnClickListener {
            EditorItemTracker.reportItemClick("free_crop")
            startFreeCrop(this)
        }

        // Without the editable extra the edit button is hidden, so the screen stays view-only
        // unless edit mode was requested at launch.
        if (editableFlag) {
            btnEdit.setOnClickListener {
                enterEditMode()
            }
        } else {
            btnEdit.visibility = View.GONE
        }

        btnConfirm.setOnClickListener {
            EditorItemTracker.reportItemClick("confirm")
            saveImage(this)
        }
    }

    // Activity ===========

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // UCrop's output replaces the source image, and the overlay views are removed first so
        // only the cropped image remains under the editor; the !! assumes UCrop always returns
        // data with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data!!)
            editor.clearAllViews()
            editorView.source.setImageURI(resultUri)
        }
        // FreeCropActivity answers with the same dist_file path it was given; if that extra is
        // missing, the current image is left as it is.
        if (resultCode == RESULT_OK && requestCode == freeCropRequestCode) {
            val resultUrl = data?.getStringExtra("dist_file")
            if (resultUrl != null) {
                // The edits are drawn into the cut-out, so they are not kept over it as well.
                editor.clearAllViews()
                editorView.source.setImageURI(Uri.fromFile(File(resultUrl)))
            }
        }
    }

    /**
     * A source starting with http is fetched by Glide; anything else is parsed as a URI and set
     * directly. The !! relies on onCreate having already rejected a null source.
     */
    private fun loadSource() {
        if (sourceUrl!!.startsWith("http")) {
            Glide.with(this).load(sourceUrl).into(editorView.source)
        } else {
            editorView.source.setImageURI(Uri.parse(sourceUrl))
        }
    }

    /**
     * Reloads the source so edit mode starts from the original image, then reveals the tools and
     * confirm button.
     */
    private fun enterEditMode() {
        loadSource()
        editing = true
        btnEdit.visibility = View.GONE
        vgBottom.visibility = View.VISIBLE
        btnConfirm.visibility = View.VISIBLE
    }

    /**
     * Clears every added view and reloads the original, so leaving edit mode throws away all edits
     * and any crop that replaced the source.
     */
    private fun exitEditMode() {
        editor.clearAllViews()
        loadSource()
        editing = false
        btnEdit.visibility = View.VISIBLE
        vgBottom.visibility = View.GONE
        btnConfirm.visibility = View.GONE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * While editing, back asks first: OK closes the screen if it was opened in edit mode, since
     * there is no view-only state to return to, and otherwise returns to view-only mode; Cancel
     * keeps the edits.
     */
    override fun onBackPressed() {
        if (editing) {
            AlertDialog.Builder(this)
                .setTitle("Discard ?")
                .setPositiveButton("OK") { dialog: DialogInterface?, _: Int ->
                    dialog?.dismiss()

                    if (editModeFlag) {
                        finish()
                    } else {
                        exitEditMode()
                    }
                }
                .setNegativeButton("Cancel") { dialog: DialogInterface?, _: Int ->
                    dialog?.dismiss()
                }
                .show()
            return
        }

        super.onBackPressed()
    }

    /**
     * Holds the launch helpers, intent keys and request codes, plus static helpers that take the
     * activity as a parameter and reach its private members.
     */
    companion object ImageEditorLauncher {

        @JvmStatic
        val editorCacheDir by lazy {
            File(App.INSTANCE.externalCacheDir, "editor")
        }

        @JvmStatic
        val imgUrlKey = "img_url"

        @JvmStatic
        val editableKey = "editable"

        /**
         * Private, so edit mode can be requested only through the four-argument start.
         */
        @JvmStatic
        private val editModeKey = "edit_mode"

        @JvmStatic
        val keyFileKey = "key_file"

        /**
         * Callers match editRequestCode in their own onActivityResult to receive the saved file;
         * freeCropRequestCode is matched only inside this activity.
         */
        @JvmStatic
        val editRequestCode = 0xFB5A

        @JvmStatic
        val freeCropRequestCode = 0xFB5B

        /**
         * Opens in view mode, with edit mode off.
         */
        @JvmStatic
        fun start(activity: BaseActivity, imgUrl: String, editable: Boolean) {
            start(activity, imgUrl, editable, false)
        }

        @JvmStatic
        fun start(activity: BaseActivity, imgUrl: String, editable: Boolean, editMode: Boolean) {
            // Anko builds the intent from the key and value pairs and starts the activity for a
            // result under editRequestCode.
            activity.startActivityForResult<ImageEditorActivity>(editRequestCode, imgUrlKey to imgUrl, editableKey to editable, editModeKey to editMode)
        }

        @JvmStatic
        private fun setBrushPanelVisible(activity: ImageEditorActivity, visible: Boolean) {
            activity.panelBrush.visibility = if (visible) View.VISIBLE else View.GONE
            activity.editor.setBrushDrawingMode(visible)
        }

        @JvmStatic
        private fun saveImage(activity: ImageEditorActivity) {
            if (activity.editorDir == null) {
                Toast.makeText(activity, "cache directory create fail", Toast.LENGTH_SHORT).show()
                return
            }

            val saveSettings = SaveSettings.Builder().setTransparencyEnabled(true).setClearViewsEnabled(true).build()
            val cacheFile = File(activity.editorDir, "${System.currentTimeMillis()}-crop.png")
            activity.editor.saveAsFile(cacheFile.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    val intent = Intent()
                    intent.putExtra(keyFileKey, imagePath)
                    intent.putExtra(imgUrlKey, activity.sourceUrl)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }

                override fun onFailure() {
                    Toast.makeText(activity, "cache file create fail", Toast.LENGTH_SHORT).show()
                }
            })
        }

        @JvmStatic
        private fun startCrop(activity: ImageEditorActivity) {

            if (activity.editorDir == null) {
                Toast.makeText(activity, "cache directory create fail", Toast.LENGTH_SHORT).show()
                return
            }

            // the crop files go to the activity's own cache directory
            val sourceFile = File(activity.cacheDir, "${System.currentTimeMillis()}.png")
            // Both names come from the current time, for example 123.png and 123-crop.png, and the
            // -crop suffix keeps them apart even when both reads give the same millisecond.
            val distFile = File(activity.cacheDir, "${System.currentTimeMillis()}-crop.png")

            val saveSettings = SaveSettings.Builder().setTransparencyEnabled(true).setClearViewsEnabled(true).build()

            activity.editor.saveAsFile(sourceFile.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    var options = UCrop.Options()
                    options.setToolbarColor(activity.resources.getColor(R.color.colorPrimary))
                    options.setStatusBarColor(activity.resources.getColor(R.color.colorPrimary))
                    UCrop.of(Uri.fromFile(File(imagePath)), Uri.fromFile(distFile)).withOptions(options).start(activity)
                }

                override fun onFailure() {
                    Toast.makeText(activity, "cache file create fail", Toast.LENGTH_SHORT).show()
                    // Both paths are passed to deleteRecursive so a failed save does not leave
                    // these files in the cache.
                    ZipUtils.deleteRecursive(sourceFile)
                    ZipUtils.deleteRecursive(distFile)
                }
            })
        }

        @JvmStatic
        private fun startFreeCrop(activity: ImageEditorActivity) {
            if (activity.editorDir == null) {
                Toast.makeText(activity, "cache directory create fail", Toast.LENGTH_SHORT).show()
                return
            }

            val sourceFile = File(activity.cacheDir, "${System.currentTimeMillis()}.png")
            val distFile = File(activity.cacheDir, "${System.currentTimeMillis()}-crop.png")

            val saveSettings = SaveSettings.Builder().setTransparencyEnabled(true).setClearViewsEnabled(true).build()

            activity.editor.saveAsFile(sourceFile.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    activity.startActivityForResult<FreeCropActivity>(freeCropRequestCode, "source_file" to sourceFile.absolutePath, "dist_file" to distFile.absolutePath)
                }

                override fun onFailure() {
                    Toast.makeText(activity, "cache file create fail", Toast.LENGTH_SHORT).show()
                    // As in startCrop, both paths are handed to deleteRecursive when the save
                    // fails.
                    ZipUtils.deleteRecursive(sourceFile)
                    ZipUtils.deleteRecursive(distFile)
                }
            })
        }
    }
}
