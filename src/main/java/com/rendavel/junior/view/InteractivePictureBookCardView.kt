/*
 * A card view, inflated from XML, that picks one of two layouts depending on whether the school id
 * matches the global id. The constructor reads shadow offsets and width from RendaVelCardView
 * attributes. onFinishInflate then looks up the children, sets a default avatar and its corner
 * radii, pads the container around the shadow and installs a ShadowDrawable. setAvatar loads a
 * remote image and changes the avatar height to keep the bitmap's aspect ratio at the avatar's
 * measured width.
 */
package com.rendavel.junior.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import cn.cydevex.util.image.Util
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.junior.home.R
import com.belrano.baselogic.base.BaseApp
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.AndroidPlatformUtil

class InteractivePictureBookCardView(
  context: Context,
  attrs: AttributeSet?,
  defStyle: Int
) : FrameLayout(context, attrs, defStyle) {

  /**
   * This is the constructor that XML inflation calls; there is no Context-only constructor.
   */
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  private var shadowWidth: Int = 0
  private var offsetX = 0
  private var offsetY = 0
  private lateinit var layoutCardContainer: ConstraintLayout
  private lateinit var imgAvatar: CornerImageView

  private lateinit var textSchedule: TextView
  /**
   * Declared above init so initAttributes sees the real value when it chooses a layout.
   */
  private val isGlobal = TextUtils.equals(BaseApp.instance().getSchoolId(), "palfih-global")

  init {
    initAttributes(context, attrs)
  }

  /**
   * 初始化自定义属性
   */
  @SuppressLint("CustomViewStyleable")
  private fun initAttributes(context: Context, attrs: AttributeSet?) {
    LayoutInflater.from(context)
      .inflate(if (isGlobal) {
        R.layout.view_interactive_picture_book_card_global
      } else {
        R.layout.view_interactive_picture_book_card
      }, this)

    // With null attrs, offsetX, offsetY and shadowWidth stay 0, which gives zero padding and a
    // zero-width shadow.
    attrs?.let {
      val a = context?.obtainStyledAttributes(it, R.styleable.RendaVelCardView)
      a?.let {
        it.getDimensionPixelSize(
          R.styleable.RendaVelCardView_padding,
          ResourcesUtils.getDimensionPixelSize(
            context, R.dimen.space_15
          ).toInt()
        )
        offsetX = it.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
        offsetY = it.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
        shadowWidth = it.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
        // recycle comes after every read because a TypedArray must not be used once recycled.
        it.recycle()
      }
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // These lateinit fields are assigned only here. setAvatar therefore depends on onFinishInflate
    // having run first.
    layoutCardContainer = findViewById(R.id.layout_card_container)
    imgAvatar = findViewById(R.id.img_avatar)

    textSchedule = findViewById(R.id.text_schedule)
    if (!AndroidPlatformUtil.isSdkAtLeast(23)) {
      // 低于23的安卓需要手动染色
      if (!isGlobal) {
        val drawable = ResourcesUtils.getDrawable(
          context, R.mipmap.change_page
        )
        val color = ResourcesUtils.getColor(context, R.color.main_yellow)
        // mutate keeps the tint off other users of the same drawable. OR-ing with 0xff000000
        // forces full alpha, for example turning 0x00FFCC00 into 0xFFFFCC00.
        textSchedule.setCompoundDrawablesWithIntrinsicBounds(
          null,
          null,
          Util.tintDrawable(
            drawable.mutate(),
            0xff000000.toInt() or color
          ),
          null
        )
      }
    }
    imgAvatar.setImageDrawable(
      Util.getDrawable(
        context,
        R.drawable.interactive_picture_book_card_default_avatar
      )
    )


    val avatarCorner10 = ResourcesUtils.getDimensionPixelSize(
      context, R.dimen.space_10
    ).toInt()
    val avatarCorner15 = ResourcesUtils.getDimensionPixelSize(
      context, R.dimen.space_15
    ).toInt()
    if (isGlobal) {
      imgAvatar.setCornerRadius(
        avatarCorner15,
        avatarCorner15,
        avatarCorner15,
        avatarCorner15
      )
    } else {
      // The first two radii are space_10 and the last two are 0, while the global card rounds all
      // four corners at space_15.
      imgAvatar.setCornerRadius(
        avatarCorner10,
        avatarCorner10,
        0,
        0
      )
    }
    // The leading edges lose the offset. For example, shadowWidth 12, offsetX 4 and offsetY 6 give
    // padding 8, 6, 12, 12.
    layoutCardContainer.setPadding(
      shadowWidth - offsetX,
      shadowWidth - offsetY,
      shadowWidth,
      shadowWidth
    )

    // The global card uses a radius of space_20. Otherwise the radius is avatarCorner10, the same
    // as the avatar's rounded corners.
    ShadowDrawable.Builder(layoutCardContainer)
        .setBgColor(ResourcesUtils.getColor(context, R.color.white))
        .setOffsetX(offsetX)
        .setOffsetY(offsetY)
        .setShadowColor(ResourcesUtils.getColor(context, R.color.black_10))
        .setShadowWidth(shadowWidth)
        .setShapeRadius(
          if (isGlobal) {
            ResourcesUtils.getDimensionPixelSize(
              context, R.dimen.space_20
            ).toInt()
          } else {
            avatarCorner10
          }
        )
        .build()
  }

  fun setAvatar(url: String) {
    ImageLoaderImpl.getInstance().displayImageWithCallback(
      url, imgAvatar
    ) { success, bitmap, uri ->
      if (success && bitmap != null) {
        val height: Int = bitmap.height
        val width: Int = bitmap.width
        val imgWidth = imgAvatar.measuredWidth
        if (height != 0 && width != 0 && imgWidth != 0) {
          // Height scales by width ratio with integer division. For example, a 400×300 bitmap at
          // an imgWidth of 200 gives 300*200/400 = 150. The zero checks skip this step before
          // layout, when measuredWidth is still 0.
          val imgHeight = height * imgWidth / width
          imgAvatar.layoutParams.height = imgHeight
        }

      }
    }
  }
}
