/*
 * Turns an image file into a square sticker image under a byte cap, writes it to disk and returns
 * the new path. Both resize entry points go through decodeAndResize, which decodes a downsampled
 * bitmap and hands it to scaleAndSave to pad, scale, compress and save it. getStickerDirectory
 * prepares per-pack folders under the external Stickers directory.
 */
package com.velbeno.gifshow.whatsappsticker.sticker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import com.velbeno.gifshow.whatsappsticker.framework.AppHolder
import com.velbeno.gifshow.whatsappsticker.framework.device.ZipUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min

object StickerImages {

    fun resizeToPng(path: String, dir: String?): String? {
        val maxSize = 96
        return decodeAndResize(path, maxSize, dir, 50 * 1024L, Bitmap.CompressFormat.PNG)
    }

    fun resizeToWebp(path: String, maxSize: Int, dir: String?): String? {
        return decodeAndResize(path, maxSize, dir, 100 * 1024L, Bitmap.CompressFormat.WEBP)
    }

    private fun decodeAndResize(
        path: String,
        maxSize: Int,
        dir: String?,
        maxBytes: Long, format: Bitmap.CompressFormat
    ): String? {

        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inJustDecodeBounds = false
        val min = min(options.outWidth, options.outHeight)
        // Samples by the shorter side: a 400 x 300 image with maxSize 96 gives 300 / 96 = 3, while
        // an image whose shorter side is 96 or less decodes at full size.
        options.inSampleSize = if (min > maxSize) min / maxSize else 1
        val bitmap = BitmapFactory.decodeFile(path, options)
        if (bitmap == null) {
            return null
        }
        return scaleAndSave(path, bitmap, maxSize, dir, maxBytes, format)
    }

    fun scaleAndSave(
        path: String,
        bitmap: Bitmap,
        maxSize: Int,
        dir: String?,
        maxBytes: Long,
        format: Bitmap.CompressFormat
    ): String {

        var quality = 100
        // Pads to a square of the longer side with the image centred on transparency, so 133 x 100
        // becomes 133 x 133 with 16.5 px above and below.
        var side = max(bitmap.width, bitmap.height)
        val copy = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(copy)
        canvas.drawColor(Color.TRANSPARENT)
        canvas.drawBitmap(
            bitmap,
            (side - bitmap.width) / 2f,
            ((side - bitmap.height) / 2f),
            null
        )

        side = copy.height
        val copyWidth = copy.width
        val matrix = Matrix()
        val targetSize = maxSize * 1.0f
        // Scales straight to maxSize per side; going from 133 to 96 is a factor of about 0.72.
        matrix.postScale(targetSize / copyWidth, targetSize / side)
        val result =
            Bitmap.createBitmap(copy, 0, 0, copy.width, copy.height, matrix, false)
        val fileExt: String = when (format) {
            Bitmap.CompressFormat.WEBP -> {
                "webp"
            }

            Bitmap.CompressFormat.PNG -> {
                "png"
            }

            Bitmap.CompressFormat.JPEG -> {
                "jpg"
            }

            else -> {
                "webp"
            }
        }
        // Without dir the output sits beside the source, so with PNG a.gif becomes
        // a.gif_96x96.png.
        val actualPath: String = if (dir == null) {
            "${path}_${maxSize}x$maxSize.$fileExt"
        } else {
            val name = ZipUtils.getFileName(path)
            "$dir/${name}_${maxSize}x${maxSize}.$fileExt"
        }
        val createdFile = File(actualPath)
        val resultOut = ByteArrayOutputStream()
        //PNG is lossless and will ignore this value
        result.compress(format, quality, resultOut)
        // Lowers quality by 10 until the bytes fit maxBytes or quality reaches 0, so there are at
        // most ten re-encodes. A maxBytes of 0 or less skips the loop, and the last attempt is
        // written even if it is still over the cap.
        while (maxBytes > 0 && resultOut.toByteArray().size > maxBytes && quality > 0) {
            resultOut.reset()
            quality -= 10
            result.compress(Bitmap.CompressFormat.WEBP, quality, resultOut)
        }
        val fos = FileOutputStream(createdFile)
        resultOut.writeTo(fos)
        try {
            fos.close()
            resultOut.close()
        } catch (ignored: Exception) {
        }
        // The caller's bitmap is recycled as well, so it must not be used after this call.
        bitmap.recycle()
        copy.recycle()
        result.recycle()
        return actualPath
    }

    fun getStickerDirectory(packName: String, subDir: String, newOverride: Boolean): File {
        val dir = File(AppHolder.context.getExternalFilesDir("Stickers"), packName)
        val file = File(dir, subDir)
        // With newOverride an existing subDir is deleted first, so the returned directory starts
        // empty.
        if (file.exists() && newOverride) {
            ZipUtils.deleteRecursive(file)
        }
        ZipUtils.ensureDir(file)
        return file
    }
}
