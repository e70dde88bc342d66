/*
 * Draws a card with an avatar image and a schedule label on a rounded white background with a drop
 * shadow. Every constructor inflates the card's layout into itself and reads the RendaVelCardView
 * padding, offset and shadow width attributes. onFinishInflate, which runs once the card itself
 * has been inflated from XML, then finds the child views, sets a default avatar and builds the
 * shadow background from those values. setAvatar loads a remote image and sets the avatar's height
 * to keep the bitmap's aspect ratio at the avatar's measured width.
 */
package cn.obvalia.talk.module.homepage.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.imageloader.ImageLoader
import cn.cydevex.util.drawable.DrawableUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.utils.widgets.CornerImageView
import com.obvalia.utils.DisplayUtils

/**
 * 互动绘本卡片
 */
class InteractivePictureBookCardView : FrameLayout {

    private lateinit var textSchedule: TextView
    private lateinit var imgAvatar: CornerImageView
    private lateinit var layoutCardContainer: ConstraintLayout

    /**
     * Pixel values read from attributes; all of them, padding included, stay 0 when no
     * AttributeSet is given.
     */
    private var padding: Int = 0
    private var offsetX = 0
    private var offsetY = 0
    private var shadowWidth = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttrs(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttrs(context: Context, attributeSet: AttributeSet?) {
        // The layout is inflated before any attribute is read, so the children exist by the time
        // onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_interactive_picture_book_card, this)
        if (attributeSet != null) {
            val arr = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.RendaVelCardView
            )
            arr?.let {
                padding = it.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_padding,
                    ResourceUtils.getDimen(context, R.dimen.space_15)
                        .toInt()
                )
                offsetX = it.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
                offsetY = it.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
                shadowWidth = it.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)

                // The TypedArray is recycled after the last read, as the platform API requires.
                it.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        layoutCardContainer = findViewById(R.id.layout_card_container)
        imgAvatar = findViewById(R.id.img_avatar)
        textSchedule = findViewById(R.id.text_schedule)

        // Below API M the right-hand page icon is set and tinted in code; on M and above the label
        // keeps whatever the layout defines.
        if (!DisplayUtils.isApiAtLeast(Build.VERSION_CODES.M)) {
            val changePageDrawable =
                ResourceUtils.getDrawable(context, R.mipmap.change_page)
            val tintColor = ResourceUtils.getColor(
                context,
                R.color.main_yellow
            )
            // OR-ing with 0xFF000000 forces full alpha, so a tint of 0x80FFCC00 becomes
            // 0xFFFFCC00; mutate keeps the tint from changing other users of the same drawable.
            textSchedule.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                DrawableUtils.tint(
                    changePageDrawable
                        .mutate(), 0xFF000000.toInt() or tintColor
                ),
                null
            )
        }

        imgAvatar.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                R.drawable.interactive_picture_book_card_default_avatar
            )
        )

        val cornerSize = ResourceUtils.getDimen(context, R.dimen.space_10).toInt()
        val paddingWithoutShadow = padding - shadowWidth

        imgAvatar.setCornerRadii(cornerSize, cornerSize, 0, 0)

        // Left and top padding shrink by the offsets while right and bottom keep the full shadow
        // width, so the content clears the shadow after it is shifted: shadowWidth 10, offsetX 4
        // and offsetY 6 give padding 6, 4, 10, 10.
        layoutCardContainer.setPadding(shadowWidth - offsetX,
            shadowWidth - offsetY,
            shadowWidth,
            shadowWidth)


        // 卡片圆角阴影背景
        ShadowDrawable.BackgroundBuilder(layoutCardContainer)
            .setBgColor(
                ResourceUtils.getColor(
                    context,
                    R.color.white
                )
            )
            .setOffsetX(offsetX)
            .setOffsetY(offsetY)
            .setShadowColor(
                ResourceUtils.getColor(
                    context,
                    R.color.black_10
                )
            )
            .setShadowWidth(shadowWidth)
            .setRadius(cornerSize)
            .build()
    }

    fun setAvatar(url:String){
        val imgLoader = AppInstances.imageLoader()
        imgLoader.load(url, imgAvatar, object : ImageLoader.OnLoadCompleteListener {
            override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, url: String?) {
                if ((!success) || bitmap == null) {
                    return
                }
                val height = bitmap.height
                val width = bitmap.width
                val maxWidth = imgAvatar.measuredWidth

                // A zero size would divide by zero or set a zero height; maxWidth is 0 when the
                // avatar has not been measured yet.
                if (height == 0 || width == 0 || maxWidth == 0) {
                    return
                }
                // For example, a 400x300 bitmap in an avatar measured 800 wide gets height 300 *
                // 800 / 400 = 600; integer division drops any remainder.
                imgAvatar.layoutParams.height = height * maxWidth / width
            }
        })
    }
}
