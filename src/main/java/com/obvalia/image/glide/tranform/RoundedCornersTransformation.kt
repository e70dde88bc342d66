/*
 * Makes a copy of the bitmap filled only inside a rounded shape. transform paints with a
 * BitmapShader of the source, so each rect or round rect drawn shows the source pixels under it.
 * drawCorners then picks a shape helper by cornerType. Each helper rounds the chosen corners with
 * drawRoundRect and covers the corners that must stay square with plain rects overlapping the
 * round ones. The whole shape is inset by margin on every side. radius, diameter, margin and
 * cornerType together decide equality, the hash and the disk cache key.
 */
package com.obvalia.image.glide.tranform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.obvalia.image.glide.core.ImageOptions
import java.security.MessageDigest

class RoundedCornersTransformation(
  private val radius: Int,
  private val margin: Int,
  private val cornerType: ImageOptions.CornerType
) : BitmapTransformation() {
  /**
   * This is the side of the square box that holds one corner's arc. With radius 8 it is 16, so a
   * top-left arc spans margin to margin + 16 on both axes.
   */
  private val diameter: Int = radius * 2

  companion object {
  }

  override fun transform(
    pool: BitmapPool,
    toTransform: Bitmap,
    outWidth: Int,
    outHeight: Int
  ): Bitmap {
    val width = toTransform.width
    val height = toTransform.height

    val bitmap: Bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
    // Pixels outside the drawn shape are never painted. Marking the bitmap as having alpha lets
    // them show through as cut-away corners.
    bitmap.setHasAlpha(true)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    paint.isAntiAlias = true
    // The target has the source's size, so the shader maps pixels one to one and each shape shows
    // the part of the image beneath it. CLAMP repeats edge pixels for any area past the source.
    paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    drawCorners(canvas, paint, width.toFloat(), height.toFloat())
    return bitmap
  }

  private fun drawCorners(canvas: Canvas, paint: Paint, width: Float, height: Float) {
    // These are the inner edges after the margin. For a 200x100 bitmap with margin 10 they are 190
    // and 90, so every shape lies within 10..190 by 10..90.
    val right = width - margin
    val bottom = height - margin
    val radius = radius.toFloat()
    // ALL and the fallback draw one round rect with all four corners rounded. Every other case
    // delegates to a helper that gets the inset right and bottom and reads margin, radius and
    // diameter from fields.
    when (cornerType) {
      ImageOptions.CornerType.ALL -> {
        val all = RectF(margin.toFloat(), margin.toFloat(), right, bottom)
        canvas.drawRoundRect(all, radius, radius, paint)

      }
      ImageOptions.CornerType.TOP_LEFT -> drawTopLeftCorner(canvas, paint, right, bottom)

      ImageOptions.CornerType.TOP_RIGHT -> drawTopRightCorner(canvas, paint, right, bottom)

      ImageOptions.CornerType.BOTTOM_LEFT -> drawBottomLeftCorner(canvas, paint, right, bottom)

      ImageOptions.CornerType.BOTTOM_RIGHT -> drawBottomRightCorner(canvas, paint, right, bottom)

      ImageOptions.CornerType.TOP -> drawTopEdge(canvas, paint, right, bottom)

      ImageOptions.CornerType.BOTTOM -> drawBottomEdge(canvas, paint, right, bottom)

      ImageOptions.CornerType.LEFT -> drawLeftEdge(canvas, paint, right, bottom)

      ImageOptions.CornerType.RIGHT -> drawRightEdge(canvas, paint, right, bottom)

      ImageOptions.CornerType.OTHER_TOP_LEFT -> drawOtherTopLeft(canvas, paint, right, bottom)

      ImageOptions.CornerType.OTHER_TOP_RIGHT -> drawOtherTopRight(canvas, paint, right, bottom)

      ImageOptions.CornerType.OTHER_BOTTOM_LEFT -> drawOtherBottomLeft(
        canvas,
        paint,
        right,
        bottom
      )

      ImageOptions.CornerType.OTHER_BOTTOM_RIGHT -> drawOtherBottomRight(
        canvas, paint, right, bottom
      )

      ImageOptions.CornerType.DIAGONAL_FROM_TOP_LEFT -> drawDiagonalTopLeft(
        canvas,
        paint,
        right,
        bottom
      )

      ImageOptions.CornerType.DIAGONAL_FROM_TOP_RIGHT -> drawDiagonalTopRight(
        canvas, paint, right, bottom
      )

      else -> {
        // Any corner type not listed above is drawn like ALL.
        val rect = RectF(margin.toFloat(), margin.toFloat(), right, bottom)
        canvas.drawRoundRect(rect, radius, radius, paint)
      }
    }
  }

  /**
   * Rounds only the top-left corner. A diameter box gives the arc, a radius-wide strip below it
   * fills the left edge, and a rect from margin + radius to right keeps the other corners square.
   * With margin 10 and radius 8 the arc box covers 10..26 and the centre rect starts at x 18.
   */
  private fun drawTopLeftCorner(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val radius = radius.toFloat()
    val topLeft =
      RectF(
        margin.toFloat(),
        margin.toFloat(),
        (margin + diameter).toFloat(),
        (margin + diameter).toFloat()
      )
    canvas.drawRoundRect(topLeft, radius, radius, paint)
    val left =
      RectF(
        margin.toFloat(),
        (margin + this.radius).toFloat(),
        (margin + this.radius).toFloat(),
        bottom
      )
    canvas.drawRect(left, paint)
    val center = RectF((margin + this.radius).toFloat(), margin.toFloat(), right, bottom)
    canvas.drawRect(center, paint)

  }

  /**
   * Mirrors the top-left case. The arc box sits at the top right, the main rect stops radius short
   * of right, and a strip under the arc fills the right edge down to bottom.
   */
  private fun drawTopRightCorner(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val radius = radius.toFloat()
    val topRight = RectF(right - diameter, margin.toFloat(), right, (margin + diameter).toFloat())
    canvas.drawRoundRect(topRight, radius, radius, paint)
    val center = RectF(margin.toFloat(), margin.toFloat(), right - this.radius, bottom)
    canvas.drawRect(center, paint)
    val right = RectF(right - this.radius, (margin + this.radius).toFloat(), right, bottom)
    canvas.drawRect(right, paint)
  }


  /**
   * Rounds both top corners. The round rect spans the full width but is only diameter tall, and
   * the rect from margin + radius down to bottom squares its lower corners.
   */
  private fun drawTopEdge(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {

    val radius = radius.toFloat()
    val top = RectF(margin.toFloat(), margin.toFloat(), right, (margin + diameter).toFloat())
    canvas.drawRoundRect(top, radius, radius, paint)
    val bottom = RectF(margin.toFloat(), (margin + this.radius).toFloat(), right, bottom)
    canvas.drawRect(bottom, paint)
  }

  /**
   * Rounds only the bottom-left corner with a diameter box there. The rect above it and the centre
   * rect from margin + radius to right keep the other three corners square.
   */
  private fun drawBottomLeftCorner(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val radius = radius.toFloat()
    val bottomLeft =
      RectF(margin.toFloat(), bottom - diameter, (margin + diameter).toFloat(), bottom)
    canvas.drawRoundRect(bottomLeft, radius, radius, paint)
    val left =
      RectF(margin.toFloat(), margin.toFloat(), (margin + diameter).toFloat(), bottom - this.radius)
    canvas.drawRect(left, paint)
    val center =
      RectF((this.radius + margin).toFloat(), margin.toFloat(), right, bottom)
    canvas.drawRect(center, paint)
  }

  /**
   * Rounds only the bottom-right corner. The left rect ends radius short of right, and the strip
   * above the arc covers the right edge down to bottom - radius.
   */
  private fun drawBottomRightCorner(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val bottomRight = RectF(right - diameter, bottom - diameter, right, bottom)
    canvas.drawRoundRect(bottomRight, radius.toFloat(), radius.toFloat(), paint)
    val left = RectF(margin.toFloat(), margin.toFloat(), right - radius, bottom)
    canvas.drawRect(left, paint)
    val center = RectF(right - radius, margin.toFloat(), right, bottom - radius)
    canvas.drawRect(center, paint)
  }

  /**
   * Rounds both bottom corners with a full-width round rect that is diameter tall. The rect
   * reaching down to bottom - radius squares the top corners.
   */
  private fun drawBottomEdge(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val bottom_edge = RectF(margin.toFloat(), bottom - diameter, right, bottom)
    canvas.drawRoundRect(bottom_edge, radius.toFloat(), radius.toFloat(), paint)
    val left =
      RectF(margin.toFloat(), margin.toFloat(), right, bottom - radius)
    canvas.drawRect(left, paint)
  }

  /**
   * Rounds both left corners with a full-height round rect that is diameter wide. The rect
   * starting at margin + radius squares the right corners.
   */
  private fun drawLeftEdge(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val left_edge = RectF(margin.toFloat(), margin.toFloat(), (margin+diameter).toFloat(), bottom)
    canvas.drawRoundRect(left_edge, radius.toFloat(), radius.toFloat(), paint)
    val center =
      RectF((radius + margin).toFloat(), margin.toFloat(), right, bottom)
    canvas.drawRect(center, paint)
  }

  /**
   * Rounds both right corners with a full-height round rect that is diameter wide. The rect ending
   * at right - radius squares the left corners.
   */
  private fun drawRightEdge(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val right_edge = RectF(right - diameter, margin.toFloat(), right, bottom)
    canvas.drawRoundRect(right_edge, radius.toFloat(), radius.toFloat(), paint)
    val left = RectF(margin.toFloat(), margin.toFloat(), right - radius, bottom)
    canvas.drawRect(left, paint)
  }

  /**
   * A bottom band and a right band are both rounded, which rounds every corner they reach. The
   * rect up to right - radius and bottom - radius covers the top-left area, so that corner is the
   * only square one.
   */
  private fun drawOtherTopLeft(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val top_left = RectF(margin.toFloat(), bottom - diameter, right, bottom)
    canvas.drawRoundRect(top_left, radius.toFloat(), radius.toFloat(), paint)
    val top_right = RectF(right - diameter, margin.toFloat(), right, bottom)
    canvas.drawRoundRect(top_right, radius.toFloat(), radius.toFloat(), paint)
    val center = RectF(margin.toFloat(), margin.toFloat(), right - radius, bottom - radius)
    canvas.drawRect(center, paint)
  }

  /**
   * Rounds the top-left and bottom-right corners with two diameter boxes. Two overlapping rects
   * fill the rest and keep the top-right and bottom-left corners square.
   */
  private fun drawDiagonalTopLeft(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val top_left =
      RectF(margin.toFloat(), margin.toFloat(), (margin+diameter).toFloat(), (margin+diameter).toFloat())
    canvas.drawRoundRect(top_left, radius.toFloat(), radius.toFloat(), paint)
    val bottom_right = RectF(right - diameter, bottom - diameter, right, bottom)
    canvas.drawRoundRect(bottom_right, radius.toFloat(), radius.toFloat(), paint)

    val top_right = RectF(margin.toFloat(), (margin + radius).toFloat(), right - diameter, bottom)
    canvas.drawRect(top_right, paint)
    val bottom_left =
      RectF((margin + diameter).toFloat(), margin.toFloat(), right, bottom - radius)
    canvas.drawRect(bottom_left, paint)
  }

  /**
   * Rounds the top-right and bottom-left corners with diameter boxes. One rect ending radius short
   * of right and bottom squares the top-left corner, and another starting at margin + radius
   * squares the bottom-right corner.
   */
  private fun drawDiagonalTopRight(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val top_right = RectF(right - diameter, margin.toFloat(), right, (margin + diameter).toFloat())
    canvas.drawRoundRect(top_right, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val bottom_left = RectF(margin.toFloat(), bottom - diameter, (margin + diameter).toFloat(), bottom)
    canvas.drawRoundRect(bottom_left, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形

    val top_left =
      RectF(margin.toFloat(), margin.toFloat(), right - radius, bottom - radius)
    canvas.drawRect(top_left, paint) // 绘制矩形
    val bottom_right =
      RectF((margin + radius).toFloat(), (margin + radius).toFloat(), right, bottom)
    canvas.drawRect(bottom_right, paint) // 绘制矩形
  }

  /**
   * A full-height left band and a full-width bottom band round three corners. The rect from margin
   * + radius to right, ending at bottom - radius, leaves only the top-right corner square.
   */
  private fun drawOtherTopRight(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val top_right = RectF(margin.toFloat(), margin.toFloat(), (margin + diameter).toFloat(), bottom)
    canvas.drawRoundRect(top_right, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val bottom_left = RectF(margin.toFloat(), bottom - diameter, right, bottom)
    canvas.drawRoundRect(bottom_left, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val top_left = RectF((margin + radius).toFloat(), margin.toFloat(), right, bottom - radius)
    canvas.drawRect(top_left, paint) // 绘制矩形
  }

  /**
   * A top band and a right band round three corners. The rect from margin + radius down, ending at
   * right - radius, leaves only the bottom-left corner square.
   */
  private fun drawOtherBottomLeft(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val top_left = RectF(margin.toFloat(), margin.toFloat(), right, (margin + diameter).toFloat())
    canvas.drawRoundRect(top_left, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val top_right = RectF(right - diameter, margin.toFloat(), right, bottom)
    canvas.drawRoundRect(top_right, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val bottom_left = RectF(margin.toFloat(), (margin + radius).toFloat(), right - radius, bottom)
    canvas.drawRect(bottom_left, paint) // 绘制矩形
  }

  /**
   * A top band and a left band round three corners. The rect from margin + radius on both axes to
   * right and bottom leaves only the bottom-right corner square.
   */
  private fun drawOtherBottomRight(canvas: Canvas, paint: Paint, right: Float, bottom: Float) {
    val top_left = RectF(margin.toFloat(), margin.toFloat(), right, (margin + diameter).toFloat())
    canvas.drawRoundRect(top_left, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val top_right = RectF(margin.toFloat(), margin.toFloat(), (margin + diameter).toFloat(), bottom)
    canvas.drawRoundRect(top_right, radius.toFloat(), radius.toFloat(), paint) // 绘制圆角矩形
    val bottom_right =
      RectF((margin + radius).toFloat(), (margin + radius).toFloat(), right, bottom)
    canvas.drawRect(bottom_right, paint) // 绘制矩形
  }

  /**
   * Glide matches transformations by equals and hashCode for its memory cache. Every field that
   * changes the output is compared here. diameter always equals twice radius.
   */
  override fun equals(other: Any?): Boolean {
    return other is RoundedCornersTransformation
        && other.radius == radius
        && other.diameter == diameter
        && other.margin == margin
        && other.cornerType == cornerType
  }

  /**
   * This is a weighted sum added to a constant. For radius 8, margin 0 and a cornerType with
   * ordinal 1, it adds 80000 + 16000 + 0 + 10 = 96010.
   */
  override fun hashCode(): Int {
    return -995326102 +
        radius * 10000 + diameter * 1000 + margin * 100 + cornerType.ordinal * 10
  }

  override fun toString(): String {
    return "RoundedTransformation(radius=$radius, margin=$margin, diameter=$diameter, cornerType=${cornerType.name})"
  }

  /**
   * Every field goes into the disk cache key after a fixed prefix, with cornerType in its string
   * form. Changing any field therefore gives a separately cached result.
   */
  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    messageDigest.update(("glide.transformations.RoundedCornersTransformation.1$radius$diameter$margin$cornerType").toByteArray(Key.CHARSET))
  }
}
