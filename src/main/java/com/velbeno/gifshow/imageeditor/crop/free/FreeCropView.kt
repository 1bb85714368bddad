/*
 * Extends SubsamplingScaleImageView so that a single finger can draw a freehand lasso over the
 * shown image. Strokes are drawn as a dashed white path. When the finger lifts after more than 10
 * points, the path closes back to its first point and the whole view is rendered to a bitmap. The
 * rendered bitmap is masked by the path, cropped to the bounding box of the touched points, and
 * passed to the OnClipListener. Multi-finger gestures, and touches before the image is ready, go
 * to the superclass for panning and zooming. onDraw records the canvas size that the snapshot
 * uses.
 */
package com.velbeno.gifshow.imageeditor.crop.free

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.jetbrains.anko.dip
import java.util.LinkedList

class FreeCropView constructor(
    context: Context,
    attrs: AttributeSet
) : SubsamplingScaleImageView(context, attrs) {

  private val points = LinkedList<PointF>()
  private val paint: Paint
  private var path: Path? = null
  private var pathClosed: Boolean = false
  private var viewWidth: Int = 0
  private var viewHeight: Int = 0
  private var clipListener: OnClipListener? = null

  init {
    // Rotates the image according to its EXIF orientation tag.
    orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
    paint = Paint().apply {
      color = Color.WHITE
      strokeCap = Paint.Cap.ROUND
      isAntiAlias = true
      strokeWidth = context.dip(4).toFloat()
      style = Paint.Style.STROKE
      pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0.0f)
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (isReady && event.pointerCount == 1 && handleTouch(event)) {
      return true
    }
    return super.onTouchEvent(event)
  }

  private fun handleTouch(event: MotionEvent): Boolean {
    // The first touch after a completed lasso discards it and starts a new one.
    if (pathClosed) clearPath()
    val action = event.actionMasked
    val point = PointF(event.x, event.y)
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
      if (path != null && points.isNotEmpty()) {
        val lastPoint = points.last()
        // With the last point as the control point, each quadTo gives in effect a straight segment
        // to the new point.
        path?.quadTo(lastPoint.x, lastPoint.y, point.x, point.y)
      } else {
        points.clear()
        path = Path()
        path?.moveTo(point.x, point.y)
      }
      points.add(point)
      invalidate()
      return true
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      // Strokes of 10 points or fewer are cleared and return false, so the superclass also
      // receives their up or cancel event.
      if (points.size > 10 && path != null) {
        val firstPoint = points[0]
        path?.quadTo(point.x, point.y, firstPoint.x, firstPoint.y)
        path?.close()
        points.add(point)
        pathClosed = true
        invalidate()
        try {
          // The size is zero until onDraw has run at least once, and nothing is cut without a
          // listener.
          if (viewHeight > 0 && viewWidth > 0 && clipListener != null) {
            val viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            val srcCanvas = Canvas(viewBitmap)
            draw(srcCanvas)

            // The bounds come from the touched points only, not from the curve. For example,
            // points spanning x from 100 to 300 give a width of 200. A width or height that
            // truncates to 0 makes createBitmap throw, which the catch below swallows.
            val bounds = computeBounds()
            val dstBitmap = Bitmap.createBitmap(
                bounds.width().toInt(),
                bounds.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            val dstCanvas = Canvas(dstBitmap)
            dstCanvas.save()
            // Shifts the canvas so that the top-left corner of the bounding box lands at the
            // bitmap's origin.
            dstCanvas.translate(-bounds.left, -bounds.top)

            // The path is drawn as a mask, then the view snapshot is kept only inside it
            val clipPaint = Paint()
            clipPaint.isAntiAlias = true
            clipPaint.strokeCap = Paint.Cap.ROUND
            clipPaint.strokeWidth = context.dip(4).toFloat()
            // clipPaint keeps the default fill style, so the closed path is painted as an opaque
            // filled mask.
            dstCanvas.drawPath(path!!, clipPaint)

            clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // SRC_IN keeps snapshot pixels only where the mask is opaque. Drawing at 0,0 in the
            // translated canvas keeps the snapshot aligned with the path in view coordinates.
            dstCanvas.drawBitmap(viewBitmap, 0f, 0f, clipPaint)
            dstCanvas.restore()

            // The snapshot is freed here, while the cut bitmap becomes the listener's to manage.
            viewBitmap.recycle()
            clipListener!!.onClip(dstBitmap)
          }
        } catch (ignored: Exception) {
        }
        return true
      }
      clearPath()
    }
    return false
  }

  public override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    viewHeight = canvas.height
    viewWidth = canvas.width
    path?.let { canvas.drawPath(it, paint) }
  }

  fun clearPath() {
    pathClosed = false
    points.clear()
    path = null
    invalidate()
  }

  fun setOnClipListener(listener: OnClipListener?) {
    clipListener = listener
  }

  private fun computeBounds(): RectF {
    // This needs a non-empty list, which holds because it runs only after more than 10 points.
    val firstPoint = points[0]
    var left = firstPoint.x
    var top = firstPoint.y
    var right = firstPoint.x
    var bottom = firstPoint.y
    for (point in points) {
      if (point.x < left) left = point.x
      if (point.y < top) top = point.y
      if (point.x > right) right = point.x
      if (point.y > bottom) bottom = point.y
    }
    return RectF(left, top, right, bottom)
  }

  interface OnClipListener {
    fun onClip(bitmap: Bitmap)
  }
}
