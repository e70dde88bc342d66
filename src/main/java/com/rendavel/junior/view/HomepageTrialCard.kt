/*
 * Draws a home-page trial lesson card with a drop shadow and fills it from a TrialCardData. The
 * constructor picks the regular or global layout by app flavor and wraps whichever binding it
 * inflated in HomepageViewTrialCard, so the rest of the class uses one set of views. It also reads
 * the shadow offsets, width and colors from XML attributes. onFinishInflate then uses those stored
 * values to pad the container and attach the shadow background, so it depends on the constructor
 * having run first. bind can be called repeatedly afterwards to show or hide the card and refresh
 * its text, button style, image, title and click routes.
 */
package com.rendavel.junior.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.HomepageViewTrialCardBinding
import com.rendavel.junior.home.databinding.HomepageViewTrialCardGlobalBinding
import com.rendavel.junior.model.TrialCardData
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.Calendar

/**
 * 带有阴影的卡片
 * 在fig中定义阴影有5个参数：color offsetX offsetY spread radius
 * 阴影是连带在卡片中的，所以色块越高阴影也越大
 * 因此应该考虑在fig的规定的基础上加上阴影的长度
 * radius[blurRadius 相当于 shadowWidth]
 * spread[可以看成是 offsetX/Y 的来源] / offset[暂时无法把二者合在一起考虑，只能按xml中所示的分别设置x和y]
 */
class HomepageTrialCard : FrameLayout {

    /**
     * True only when the app flavor string equals the global flavor name; it picks the inflated
     * layout and also the corner and shape radii.
     */
    private val isGlobal = TextUtils.equals(BaseApp.getInstance().getAppFlavor(), "palfih-global")

    /**
     * Assigned in inflateCard during construction, so it is set before onFinishInflate or bind
     * reads it.
     */
    private lateinit var binding: HomepageViewTrialCard

    /**
     * Shadow geometry in pixels, zero when the attribute is absent, read only by onFinishInflate.
     */
    private var shadowWidth = 0
    private var offsetX = 0
    private var offsetY = 0

    private var shadowColor = 0
    private var backColor = 0

    private var interceptTouch = false

    /**
     * When attrs is null no attributes are read, so the offsets and width stay 0 and both colors
     * stay 0 (fully transparent).
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateCard(context, attrs)
    }


    /**
     * Maps a millisecond timestamp to a localized weekday string using the calendar's default time
     * zone. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6. A
     * Wednesday gives 4, then 3, and returns the wednesday string, while Saturday's 6 falls to the
     * else branch.
     */
    private fun getWeekdayName(day: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = day
        val weekday = calendar[Calendar.DAY_OF_WEEK] - 1
        var weekday1 = weekday
        if (weekday < 0) {
            weekday1 = 0
        }
        return when(weekday1) {
            0 -> context.getString(R.string.sunday)
            1 -> context.resources.getString(R.string.monday)
            2 -> context.resources.getString(R.string.tuesday)
            3 -> context.resources.getString(R.string.wednesday)
            4 -> context.resources.getString(R.string.thursday)
            5 -> context.resources.getString(R.string.friday)
            else -> context.resources.getString(R.string.saturday)
        }
    }

    @SuppressLint("CustomViewStyleable")
    private fun inflateCard(context: Context, attrs: AttributeSet?) {
        // Both layouts are attached to this view as they are inflated.
        binding = if (isGlobal) {
            val binding = DataBindingUtil.inflate<HomepageViewTrialCardGlobalBinding>(LayoutInflater.from(context), R.layout.homepage_view_trial_card_global, this, true)

            HomepageViewTrialCard(binding)
        } else {
            val binding = DataBindingUtil.inflate<HomepageViewTrialCardBinding>(LayoutInflater.from(context), R.layout.homepage_view_trial_card, this, true)

            HomepageViewTrialCard(binding)
        }


        if (attrs != null) {
            // Dimensions that are not set in XML default to 0.
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            if (attributes != null) {
                offsetX = attributes.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
                offsetY = attributes.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
                shadowWidth = attributes.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)

                // The defaults are resolved from color resources to color values.
                shadowColor = attributes.getColor(R.styleable.RendaVelCardView_shadow_color, ResourcesUtils.getColor(context, R.color.black_10))
                backColor = attributes.getColor(R.styleable.RendaVelCardView_back_color, ResourcesUtils.getColor(context, R.color.white))

                attributes.recycle()
            }
        }
    }

    /**
     * Picks an analytics element id by card type; types other than the six listed report nothing.
     * It is called from the card's click handler.
     */
    private fun trackCardExposure(data: TrialCardData) {
        // 按卡片类型上报对应的元素id
        val uri = when (data.cardType) {
            200 -> "1.2_Homepage_page.2_Default_area.2_A512750_ele"
            300 -> "1.2_Homepage_page.2_Default_area.2_A514745_ele"
            400 -> "1.2_Homepage_page.2_Default_area.2_A512707_ele"
            500 -> "1.2_Homepage_page.2_Default_area.2_A608561_ele"
            700 -> "1.2_Homepage_page.2_Default_area.2_A608562_ele"
            800 -> "1.2_Homepage_page.2_Default_area.2_A512751_ele"
            else -> null
        }

        if (uri != null) {
            UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(), uri)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(hide: Boolean?, data: TrialCardData?, intercept: Boolean) {
        interceptTouch = intercept
        if (hide != true && data != null && data.cardType != 900 && data.cardType != 100) {
            if (visibility == GONE) {
                UMAnalyticsHelper.onEvent(context, "Home_Kid_Page", "试听课程卡展示")
            }

            visibility = View.VISIBLE

            binding.courseName.text = data.title
            binding.action.text = data.buttonText
            binding.cardContainer.setOnClickListener {
                // Routing and events run only when the context is an Activity; the auto-track call
                // after this block runs either way.
                if (context is Activity) {
                    UMAnalyticsHelper.onEvent(context, "Home_Kid_Page", "试听课程卡点击${binding.action.text}")
                    RouterConstants.openRoute(context as Activity, data.route)
                    trackCardExposure(data)
                }

                SensorsDataAutoTrackHelper.F(it)
            }

            // Hiding the area in the else branch makes sure a later bind with showFeedBack false
            // removes a button that an earlier call showed.
            if (data.showFeedBack) {
                binding.feedbackContainer.visibility = View.VISIBLE
                binding.feedbackContainer.setOnClickListener {
                    if (context is Activity) {
                        UMAnalyticsHelper.onEvent(context, "Home_Kid_Page", "试听课程卡点击填写反馈")
                        UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(), "1.2_Homepage_page.2_Default_area.2_A608564_ele")
                        RouterConstants.openRoute(context as Activity, data.feedBackRoute)
                    }

                    SensorsDataAutoTrackHelper.F(it)
                }
            } else {
                binding.feedbackContainer.visibility = View.GONE
            }

            // Type 0x320 (800) renders the action as grey text aligned to the end, on white. Every
            // other type gets centered white text on the rounded drawable, tinted with
            // buttonColor.
            if (data.cardType == 0x320) {
                binding.action.setBackgroundResource(R.color.white)
                binding.action.setTextColor(ResourcesUtils.getColor(context, R.color.c_999999))
                binding.action.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            } else {

                binding.action.gravity = Gravity.CENTER
                binding.action.setTextColor(Color.WHITE)

                val bg = ResourcesUtils.getDrawable(context, R.drawable.bg_corner_ff6646_21)
                // buttonColor is handed to Color.parseColor; a value it cannot parse leaves the
                // drawable untinted.
                binding.action.background = try {
                    com.obvalia.image.Util.tintDrawable(bg, Color.parseColor(data.buttonColor))
                } catch (e: Exception) {
                    bg
                }
            }

            // classStamp is in seconds. Type 0x1f4 (500) shows the enter-classroom hint only from
            // the class start until 30 minutes after it. At 600 s past the start the difference is
            // 10 minutes, so the hint shows. At 1799 s integer division gives 29, so it still
            // shows. At 1800 s it gives 30, and a start still in the future gives a negative
            // difference; both hide the hint.
            val timeDifferenceSeconds = System.currentTimeMillis() / 1000L - data.classStamp
            val timeDifferenceMinutes = timeDifferenceSeconds / 60
            if (data.cardType == 0x1f4 && timeDifferenceSeconds >= 0 && timeDifferenceMinutes < 30) {
                binding.enterClassRoom.visibility = View.VISIBLE
                binding.backgroundImage.visibility = View.INVISIBLE
            } else {
                binding.enterClassRoom.visibility = View.INVISIBLE
                binding.backgroundImage.visibility = View.VISIBLE
                ImageLoaderImpl.getInstance().displayImage(data.background, binding.backgroundImage)
            }

            // A class status of 200 takes priority over an apply status of 200. The stamps are in
            // seconds and are multiplied by 1000 for the millisecond formatters. The class branch
            // adds an HH:mm time, while the apply branch shows only the date and weekday.
            if (data.classStatus == 200) {
                val day = TimeUtil.formatTime(data.classStamp * 1000L, context.getString(R.string.date_format))
                val weekDay = getWeekdayName(data.classStamp * 1000L)
                val time = TimeUtil.formatTime(data.classStamp * 1000L, "HH:mm")
                binding.title.text = "$day ($weekDay) $time"
            } else if (data.applyStatus == 200) {
                val day = TimeUtil.formatTime(data.applyStamp * 1000L, context.getString(R.string.date_format))
                val weekDay = getWeekdayName(data.applyStamp * 1000L)
                binding.title.text = "$day ($weekDay)"
            } else {
                binding.title.text = resources.getString(R.string.arrange_for_you)
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The same dimension rounds all four image corners on the global layout; the regular
        // layout passes zero for the last two corners.
        val backgroundShaper = ResourcesUtils.getDimension(context, R.dimen.space_12)

        if (isGlobal) {
            binding.backgroundImage.setCorners(backgroundShaper.toInt(), backgroundShaper.toInt(), backgroundShaper.toInt(), backgroundShaper.toInt())
        } else {
            binding.backgroundImage.setCorners(backgroundShaper.toInt(), backgroundShaper.toInt(), 0, 0)
        }

        //因为卡片会以容器的中心为中心设置，但是在自身设置padding的情况下会在四周进行缩小，而不是一边缩小一边扩大
        //所以需要将容器的padding四周设置为(阴影宽度 - x/y)，将阴影的宽度分散到四周，这样视图的绘制始终在容器中心，且不会因为padding的关系导致绘制超出容器
        binding.cardContainer.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth + offsetX, shadowWidth + offsetY)

        // With shadowWidth 10, offsetX 2 and offsetY 4, the padding above is 8, 6, 12, 14. Each
        // axis still totals 20, so the content keeps its size and shifts against the shadow
        // offset. The shadow radius is 1dp more than shadowWidth, and the shape radius is 20dp on
        // the global layout and 12dp otherwise.
        ShadowDrawable.Builder(binding.cardContainer)
                .setBgColor(backColor)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowWidth + AutoSizeUtils.dp2px(context, 1f))
                .setShapeRadius(AutoSizeUtils.dp2px(context, if (isGlobal) 20f else 12f))
                .build()
    }

    /**
     * When the last bind passed intercept as true, every touch stream is taken from the child
     * views, so the card and feedback click listeners never receive it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        //是否拦截事件，默认不拦截
        return interceptTouch
    }
}
