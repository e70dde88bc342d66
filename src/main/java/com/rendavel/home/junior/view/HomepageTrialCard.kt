/*
 * Shows a trial-course card whose layout, global or default, is picked once from UIStyleController
 * at construction and then reached through the HomepageViewTrialCard holder. Shadow sizes and
 * colors are read from XML attributes in the constructor and applied to the container in
 * onFinishInflate. updateCard is the entry point for data: it hides the card for some inputs, or
 * else fills the button, the background or in-class container, the course name, the time line and
 * the card flows. Tapping the button opens data.route and then sends analytics, and a flag set by
 * updateCard decides whether the card takes touches before its children see them.
 */
package com.rendavel.home.junior.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import com.rendavel.home.databinding.HomepageViewTrialCardBinding
import com.rendavel.home.databinding.HomepageViewTrialCardGlobalBinding
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.bitmap.BitmapUtil
import me.jessyan.autosize.utils.AutoSizeUtils

class HomepageTrialCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Wraps whichever binding was inflated, so the rest of the class works the same for both
     * layouts; with the global layout, flowContainer and cardFlowView are null.
     */
    private val card: HomepageViewTrialCard
    private var interceptTouchEnabled = false
    /**
     * Fixed at construction; onFinishInflate uses it to pick the corner radius that matches the
     * inflated layout.
     */
    private val useGlobalStyle: Boolean

    /**
     * All shadow values stay 0 when the view is built without attrs.
     */
    private var shadowRadius = 0
    private var shadowDx = 0
    private var shadowDy = 0
    private var shadowColorAttr = 0
    private var shadowColorDefault = 0

    init {
        useGlobalStyle = UIStyleController.isGlobalStyle()
        card = if (useGlobalStyle) {
            val view = DataBindingUtil.inflate<HomepageViewTrialCardGlobalBinding>(
                LayoutInflater.from(context), R.layout.homepage_view_trial_card_global, this, true
            )
            HomepageViewTrialCard(view)
        } else {
            val view = DataBindingUtil.inflate<HomepageViewTrialCardBinding>(
                LayoutInflater.from(context), R.layout.homepage_view_trial_card, this, true
            )
            HomepageViewTrialCard(view)
        }
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HomepageTrialCard)
            shadowDx = a.getDimensionPixelSize(R.styleable.HomepageTrialCard_shadowDx, 0)
            shadowDy = a.getDimensionPixelSize(R.styleable.HomepageTrialCard_shadowDy, 0)
            shadowRadius = a.getDimensionPixelSize(R.styleable.HomepageTrialCard_shadowRadius, 0)
            shadowColorAttr = a.getInt(R.styleable.HomepageTrialCard_shadowColor, R.color.homepage_shadow_color)
            shadowColorDefault = a.getInt(R.styleable.HomepageTrialCard_shadowDefaultColor, R.color.homepage_shadow_default_color)
            a.recycle()
        }
    }

    private fun trackCardClick(data: TrialCardData) {
        // The event label includes the button's current text, so it reflects the text set by the
        // latest updateCard.
        UMAnalyticsHelper.reportEvent("Home_Kid_Page", "试听课程卡点击" + card.actionButton.text)
        // Only the card types listed map to a click element; any other type sends just the event
        // above.
        val clickId = when (data.cardType) {
            200 -> "1.2_Homepage_page.2_Default_area.2_A512750_ele"
            300 -> "1.2_Homepage_page.2_Default_area.2_A514745_ele"
            400 -> "1.2_Homepage_page.2_Default_area.2_A512707_ele"
            500 -> "1.2_Homepage_page.2_Default_area.2_A608561_ele"
            700 -> "1.2_Homepage_page.2_Default_area.2_A608562_ele"
            800 -> "1.2_Homepage_page.2_Default_area.2_A512751_ele"
            else -> null
        }
        if (clickId != null) {
            UMAnalyticsHelper.reportClick(
                context,
                false,
                2,
                Util.getTrackParams(),
                clickId
            )
        }
    }

    private fun onCardClick(trialCard: HomepageTrialCard, data: TrialCardData, view: View) {
        // The view's context must be an Activity, or this cast throws before any tracking is sent.
        RouterConstants.openRoute(trialCard.context as Activity, data.route)
        trialCard.trackCardClick(data)
    }

    private fun setCardFlows(data: TrialCardData?) {
        // isNullOrEmpty is true for null data as well as for a null or empty list, so the !! below
        // only runs with non-null data; with the global layout, cardFlowView is null and these
        // calls do nothing.
        if (data?.cardflows.isNullOrEmpty()) {
            card.cardFlowView?.visibility = View.GONE
        } else {
            card.cardFlowView?.visibility = View.VISIBLE
            card.cardFlowView?.setCardFlows(data!!.cardflows)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setCourseTime(data: TrialCardData) {
        val title: String
        // classStatus takes precedence over applyStatus, and the second-based stamps are
        // multiplied by 1000 for the formatters; classStatus 200 gives a title in the form "MM-dd
        // (weekday) HH:mm", while applyStatus 200 alone leaves out the time of day.
        if (data.classStatus == 200) {
            val stamp = 1000 * data.classStamp
            val time = TimeUtil.formatTime(stamp, "MM-dd")
            val weekDay = TimeUtils.getWeekDay(context, stamp)
            val strTime = TimeUtil.formatTime(stamp, "HH:mm")
            title = "$time ($weekDay) $strTime"
        } else if (data.applyStatus == 200) {
            val stamp = 1000 * data.applyStamp
            val time = TimeUtil.formatTime(stamp, "MM-dd")
            val weekDay = TimeUtils.getWeekDay(context, stamp)
            title = "$time ($weekDay)"
        } else {
            title = resources.getString(R.string.trial_card_no_time)
        }
        card.titleText.text = title
    }

    fun updateCard(hideCard: Boolean?, data: TrialCardData?, interceptTouch: Boolean) {
        // The touch flag is stored before the early return, so it takes effect even when the card
        // ends up hidden.
        interceptTouchEnabled = interceptTouch
        // Only hideCard == true hides the card by itself; null or false falls through to the data
        // checks.
        if (hideCard == true || data == null || data.cardType == 900 || data.cardType == 100) {
            visibility = View.GONE
            return
        }

        // The display event is sent only when the card was GONE before this call, so refreshing an
        // already visible card does not report it again.
        if (visibility == View.GONE) {
            UMAnalyticsHelper.reportEvent("Home_Kid_Page", "试听课程卡展示")
        }

        visibility = View.VISIBLE

        card.actionButton.text = data.buttonText
        // Replaces any earlier listener, so a tap routes with the data from the latest call.
        card.actionButton.setOnClickListener { onCardClick(this, data, it) }
        card.actionButton.gravity = Gravity.CENTER
        card.actionButton.setTextColor(Color.WHITE)
        val bgDrawable = ResourcesUtils.getDrawable(
            context, R.drawable.bg_trial_card_action
        )
        // A malformed or empty buttonColor leaves the drawable untinted.
        card.actionButton.background = try {
            BitmapUtil.tintDrawable(bgDrawable, Color.parseColor(data.buttonColor))
        } catch (e: Exception) {
            bgDrawable
        }

        // With classStamp in seconds, 1200 s elapsed gives 20 minutes and shows the in-class
        // container for type 500, while 1800 s gives 30 and shows the background; a future stamp
        // gives a negative value and also shows the background, and integer division makes 1799 s
        // count as 29 minutes.
        val lessonStartInSeconds = System.currentTimeMillis() / 1000 - data.classStamp
        val lessonStartInMinutes = lessonStartInSeconds / 60
        // A lesson that started less than 30 minutes ago shows the in-class container instead of the background image
        if (data.cardType == 500
            && lessonStartInSeconds >= 0 && lessonStartInMinutes < 30
        ) {
            // With the global layout flowContainer is null, so only the image is hidden.
            card.flowContainer?.visibility = View.VISIBLE
            card.cardImage.visibility = View.INVISIBLE
        } else {
            card.flowContainer?.visibility = View.INVISIBLE
            card.cardImage.visibility = View.VISIBLE

            ImageLoadUtil.getImageLoader().displayImage(
                data.background,
                card.cardImage
            )
        }

        card.courseNameText.text = data.title
        setCourseTime(data)
        setCardFlows(data)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When true, touches go to this card's own onTouchEvent and never reach the action button.
        return this.interceptTouchEnabled
    }

    override fun onFinishInflate() {
        // onFinishInflate runs only when this view is inflated from XML, after the constructor has
        // already read the shadow attributes.
        super.onFinishInflate()
        val radius =
            ResourcesUtils.getDimension(context, if (useGlobalStyle) R.dimen.trial_card_corner_radius_global else R.dimen.trial_card_corner_radius)
                .toInt()
        card.cardImage.setCornerRadius(radius, radius, radius, radius)

        // Leave room around the container for the shadow and its offset
        card.cardContainer.apply {
            // For example, shadowRadius 10, shadowDx 2 and shadowDy 4 give padding left 8, top 6,
            // right 12 and bottom 14.
            this.setPadding(
                shadowRadius - shadowDx,
                shadowRadius - shadowDy,
                shadowRadius + shadowDx,
                shadowRadius + shadowDy
            )
        }
        ShadowDrawable.Builder(card.cardContainer)
            .b(shadowColorDefault)
            .d(shadowDx)
            .e(shadowDy)
            .f(shadowColorAttr)
            .g(shadowRadius + AutoSizeUtils.dp2px(context, 1f))
            .h(AutoSizeUtils.dp2px(context, 20f))
            .a()
    }
}
