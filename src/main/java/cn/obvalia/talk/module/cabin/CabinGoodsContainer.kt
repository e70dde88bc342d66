/*
 * Lays out goods images inside a square view and turns the result into shareable bitmaps. setGoods
 * copies and shuffles the goods list and adds one ImageView per item. onLayout later places child
 * i from mGoodsList[i] using that item's width ratio, aspect ratio and center fractions, so
 * children and list entries stay in the same order. With no goods, onLayout shows a single
 * placeholder image instead. getBitmap snapshots the view through its drawing cache, and
 * createShareImage draws that snapshot with a logo and an optional QR card below it.
 */
package cn.obvalia.talk.module.cabin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.cabin.model.CabinGoods
import com.obvalia.utils.BitmapUtils
import com.obvalia.utils.Logger

// 角色装扮生成的容器
class CabinGoodsContainer: ViewGroup {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var mPaint: Paint

    @DrawableRes
    private var placeholderRes: Int = 0

    init {
        initPaint()
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint.color = Color.BLUE
        mPaint.strokeWidth = 8F
        mPaint.style = Paint.Style.STROKE
        mPaint.textSize = 60F
        placeholderRes = R.drawable.dress_up_bg_default
    }

    /**
     * Both fields grow to the largest child width and height seen by setGoods, which never lowers
     * them; the placeholder path sets them to the full view size.
     */
    private var contentWidth = 0.0

    private var contentHeight = 0.0

    private var mGoodsList = ArrayList<CabinGoods>()

    /**
     * Sizes come from measuredWidth, so a call before the first measure gives 0 by 0 layout
     * params; onLayout still recomputes positions from the ratios either way.
     */
    fun setGoods(goodsList: ArrayList<CabinGoods>) {
        this.mGoodsList = ArrayList(goodsList)
        // Clearing the old children first keeps child indices aligned with the new list that
        // onLayout indexes.
        removeAllViews()
        this.mGoodsList.shuffle()

        this.mGoodsList.forEach {
            val width = measuredWidth * it.widthRatio
            val height = width / it.aspectRatio
            if (width > contentWidth) {
                contentWidth = width
            }

            if (height > contentHeight) {
                contentHeight = height
            }

            val v = ImageView(context)
            v.layoutParams = ViewGroup.LayoutParams(width.toInt(), height.toInt())
            v.scaleType = ImageView.ScaleType.FIT_XY
            AppInstances.getImageLoader().loadImage(it.imageUrl, v)
            addView(v)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored and the height is forced to equal the width, so the view is
        // always square.
        setMeasuredDimension(measureWidth, measureWidth)
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // With no goods a single placeholder view is added once and reused on later layout passes.
        if (mGoodsList.isEmpty()) {
            if (childCount == 0) {
                val p = ImageView(context)
                p.layoutParams = ViewGroup.LayoutParams(measuredWidth, measuredHeight)
                p.scaleType = ImageView.ScaleType.FIT_XY
                p.setImageResource(placeholderRes)
                addView(p)
            }
            val v = getChildAt(0)

            contentWidth = measuredWidth * 1.0
            contentHeight = measuredHeight * 1.0

            v.layout(0, 0, measuredWidth, measuredHeight)
        } else {
            for (index in 0 until childCount) {
                val v = getChildAt(index)
                val goods = mGoodsList[index]
                // Example: measuredWidth 1000, widthRatio 0.4 and aspectRatio 2 give a 400 by 200
                // child; centerX 0.5 and centerY 0.25 put its center at (500, 250), so it is laid
                // out at (300, 150, 700, 350).
                val width = measuredWidth * goods.widthRatio
                val height = width / goods.aspectRatio

                val x = width / 2
                val y = height / 2
                val left = measuredWidth * goods.centerX - x
                val top = measuredHeight * goods.centerY - y

                val right = left + width
                val bottom = top + height
                v.layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            }
        }
    }

    //创建商品合成图
    fun getBitmap(): Bitmap {

        // Turning the cache off first discards any earlier snapshot, so buildDrawingCache captures
        // the current content; the returned bitmap is the view's own cache and is replaced on the
        // next call.
        if (this.isDrawingCacheEnabled) {
            this.isDrawingCacheEnabled = false
        }

        this.isDrawingCacheEnabled = true
        this.buildDrawingCache()
        Logger.info("drawingCache width " + drawingCache.width + " drawingCache height " + drawingCache.height)
        return drawingCache
    }

    // 把二维码和用户名渲染成一张分享卡片图片
    private fun buildShareQrCard(qrCode: Bitmap): Bitmap? {
        val v = LayoutInflater.from(context).inflate(R.layout.view_cabin_goods_share_qrcode, null)
        val qrCodeContainer = v.findViewById<View>(R.id.qrCodeContainer)
        val tvName = v.findViewById<View>(R.id.tvQrCodeName) as TextView
        val ivQrCode = v.findViewById<View>(R.id.qrCode) as ImageView
        Logger.info("qrCode bitmap width = ${qrCode.width} ; height = ${qrCode.height}")
        tvName.text = context.getString(R.string.dress_up_qrcode_name, AppInstances.getAccount().name)
        ivQrCode.setImageBitmap(qrCode)
        // The card is forced to the container's width, with wrapped height, before BitmapUtils
        // renders it.
        qrCodeContainer.layoutParams = ViewGroup.LayoutParams(measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BitmapUtils.createBitmapFromView(context.resources, qrCodeContainer)
    }

    // 创建分享码的时候使用
    fun createShareImage(qrCode: Bitmap?): Bitmap? {
        // Without goods, no share image is made and null is returned, even when a QR code is
        // given.
        if (mGoodsList.isNotEmpty()) {
            // 创建分享码
            var qrCard: Bitmap? = null
            if (qrCode != null) {
                qrCard = buildShareQrCard(qrCode)
            }

            // 最终图片的高度为容器高度加上按容器宽度缩放后的二维码卡片高度
            val w = measuredWidth
            // Example: a 500 by 200 card on a view 1000 pixels wide gives 200 * 1000 / 500 = 400
            // pixels of extra height; without a card the expression is 0 * w / 1 = 0, and integer
            // division drops any fraction.
            val qrHeight = (qrCard?.height ?: 0) * w / (qrCard?.width ?: 1)
            val outBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight + qrHeight,
                    Bitmap.Config.ARGB_8888)
            var canvas = Canvas(outBitmap)
            // The logo is inset by the space_15 dimension from both the left and the top edge.
            val dimenLogo = ResourceUtils.getDimension(context, R.dimen.space_15).toFloat()
            val b = getBitmap()
            canvas.drawBitmap(b, 0F, 0F, mPaint)
            val bdLogo = (ResourceUtils.getDrawable(context, R.drawable.dress_up_share_logo) as BitmapDrawable).bitmap
            canvas.drawBitmap(bdLogo, dimenLogo, dimenLogo, mPaint)
            // 在底部绘制二维码卡片
            if (qrCode != null) {
                val bdDownloadIcon = buildShareQrCard(qrCode)
                if (bdDownloadIcon != null) {
                    // The card is stretched to the full width and starts 2 pixels above the
                    // container's bottom edge, so it slightly overlaps the snapshot.
                    var srcDownloadIcon = RectF(0F, measuredHeight * 1F - 2, measuredWidth * 1F, qrHeight + measuredHeight * 1F)
                    canvas.drawBitmap(bdDownloadIcon, null, srcDownloadIcon, mPaint)
                }
            }
            return outBitmap
        } else {
            return null
        }
    }
}
