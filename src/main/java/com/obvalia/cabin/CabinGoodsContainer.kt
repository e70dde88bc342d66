/*
 * Arranges goods images in a square view, each child placed by its Goods' centre fractions, width
 * ratio and aspect ratio, and renders the result as a shareable bitmap. setGoods copies and sorts
 * the list and adds one ImageView per item, onLayout positions the children by index against that
 * list, and an empty list shows a single full-size placeholder instead. composeShareBitmap
 * captures the view, adds a logo and, given a QR bitmap, a watermark strip with the user id below
 * it.
 */
package com.obvalia.cabin

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.cabin.model.Goods
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.bitmap.BitmapUtil


class CabinGoodsContainer : ViewGroup {

    private var maxItemWidth: Double = 0.toDouble()
    private var maxItemHeight: Double = 0.toDouble()
    private var goods: ArrayList<Goods> = arrayListOf()
    private lateinit var mPaint: Paint

    private var placeholderResId: Int = 0

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflates the watermark layout, fills in the account's user id and the QR image, fixes its
     * width to this view's measured width and renders it to a bitmap, so it relies on this view
     * having been measured.
     */
    private fun createQrCodeView(qrCodeBitmap: Bitmap) : Bitmap? {
        val waterMarkView = LayoutInflater.from(context).inflate(R.layout.e, null)
        val markContent = waterMarkView.findViewById<View>(R.id.o)
        val tvUserId = waterMarkView.findViewById<TextView>(R.id.y)
        val imQRCode = waterMarkView.findViewById<ImageView>(R.id.n)

        LogEx.error("qrCode bitmap width = ${qrCodeBitmap.width} ; height = ${qrCodeBitmap.height}")

        tvUserId!!.text = context.getString(R.string.f, AccountHelper.instance.account.userId)
        imQRCode!!.setImageBitmap(qrCodeBitmap)

        /** 水印view宽度限定为该View宽度，高度自适应 */
        markContent!!.layoutParams = ViewGroup.LayoutParams(measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)






      return BitmapUtil.viewToBitmap(context.resources, markContent)


    }


    private fun initPaint() {
        mPaint = Paint()
        mPaint.color = Color.BLUE
        mPaint.strokeWidth = 8f
        mPaint.style = Paint.Style.STROKE
        mPaint.textSize = 60f

        placeholderResId = R.drawable.h
    }

    fun composeShareBitmap(qrCodeBitmap: Bitmap?): Bitmap? {

        // With no goods, null is returned even though the placeholder image is showing.
        if (goods.isEmpty()) return null

        val qrView = if (qrCodeBitmap != null) createQrCodeView(qrCodeBitmap) else null
        // The strip height scales the watermark to the full view width in integer math: a 720x240
        // watermark on a 1080-wide view gives 1080*240/720 = 360; with no QR bitmap it is 0/1 = 0,
        // so the canvas is exactly the view's size.
        val qrHeight = measuredWidth * (qrView?.height ?: 0) / (qrView?.width ?: 1)

        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight + qrHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val padding = ResourcesUtils.getDimension(context, R.dimen.a).toFloat()

        val thisBitmap = getBitmap()
        if (thisBitmap != null && !thisBitmap.isRecycled) {
            canvas.drawBitmap(thisBitmap, 0f, 0f, mPaint)
        }

        val logoDrawable = ResourcesUtils.getDrawable(context, R.drawable.i)
        val logoBmp = if (logoDrawable is BitmapDrawable) {
            logoDrawable.bitmap
        } else {
            null
        }

        if (logoBmp != null && !logoBmp.isRecycled) {
            canvas.drawBitmap(logoBmp, padding, padding, mPaint)
        }

        if (qrCodeBitmap != null) {

            val markBitmap = createQrCodeView(qrCodeBitmap)

            if (markBitmap != null && !markBitmap.isRecycled) {

                // The strip spans the full width from 2 pixels above the view's bottom edge down
                // to the canvas bottom, and the watermark bitmap is stretched to fill it.
                val dst = RectF(0f, measuredHeight.toFloat() * 1 - 2,
                        measuredWidth.toFloat() * 1, measuredHeight * 1 + qrHeight.toFloat())

                canvas.drawBitmap(markBitmap, null, dst, mPaint)
            }
        }

        return bitmap

    }

    fun getBitmap(): Bitmap {
        // Switching the cache off first discards any earlier capture, so buildDrawingCache records
        // the view as it is drawn now.
        if (isDrawingCacheEnabled) {
            isDrawingCacheEnabled = false
        }

        isDrawingCacheEnabled = true
        buildDrawingCache()
        LogEx.error("drawingCache width " + drawingCache.width
                + " drawingCache height " + drawingCache.height)
        return drawingCache
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // With no goods, a placeholder image filling the whole view is added once and reused on
        // later layout passes while goods stay empty.
        val isEmpty = goods.isEmpty()

        if (isEmpty) {
            if (childCount == 0) {
                val placeholder = ImageView(context)
                placeholder.layoutParams = ViewGroup.LayoutParams(measuredWidth, measuredHeight)
                placeholder.scaleType = ImageView.ScaleType.FIT_XY
                placeholder.setImageResource(placeholderResId)
                addView(placeholder)
            }
            val view = getChildAt(0)

            maxItemWidth = measuredWidth * 1.0
            maxItemHeight = measuredHeight * 1.0

            view.layout(0, 0, measuredWidth, measuredHeight)
        } else {
            // Child index matches goods index because setGoods removes all views and then adds
            // exactly one child per sorted goods entry.
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                val goods = this.goods[index]

                // x and y are the item's centre as fractions of the view size: in a 1000x1000 view
                // with xRatio 0.3, xyRatio 1.5, x 0.5 and y 0.4, width is 300, height 200, left
                // 350 and top 300.
                val width = measuredWidth * goods.xRatio
                val height = width / goods.xyRatio
                val left = measuredWidth * goods.x - width / 2
                val top = measuredHeight * goods.y - height / 2

                view.layout(left.toInt(), top.toInt(), (left + width).toInt(), (top + height).toInt())
            }
        }
    }

    /**
     * In portrait the height spec is ignored and the side equals the width; in landscape a zero
     * height spec falls back to the width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val w = MeasureSpec.getSize(widthMeasureSpec)

        // 横屏时取宽高中较小值，保持正方形
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val h = MeasureSpec.getSize(heightMeasureSpec)
            if (h > 0) {
                val size = Math.min(w, h)
                setMeasuredDimension(size, size)
            } else {
                setMeasuredDimension(w, w)
            }
        } else {
            setMeasuredDimension(w, w)
        }
    }

    fun setGoods(goodsList: ArrayList<Goods>) {
        // The list is copied before sorting, so the caller's list keeps its order and later
        // additions or removals to it do not reach this view.
        this.goods = ArrayList(goodsList)
        removeAllViews()

        // Sorting uses the natural order of Goods, which also sets the drawing order, since
        // children added later are drawn over earlier ones.
        goods.sort()

        for (goods in this.goods) {
            val width = measuredWidth * goods.xRatio
            val height = width / goods.xyRatio

            if (width > maxItemWidth) {
                maxItemWidth = width
            }

            if (height > maxItemHeight) {
                maxItemHeight = height
            }

            val view = ImageView(context)
            view.layoutParams = ViewGroup.LayoutParams(width.toInt(), height.toInt())
            view.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoadUtil.instance.imageLoader.displayImage(goods.origin, view)
            addView(view)
        }
    }
}
