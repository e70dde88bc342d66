/*
 * Draws the home page top card in one of two modes: a task-center panel for card type 2, or a tip
 * panel with title, subtitle and action text for other types. A channel check made once at
 * construction picks the layout and suppresses or hides some types. setTopCardData fills the child
 * views that onFinishInflate looked up, routes clicks by card type and builds a pulsing scale
 * animation on the action icon. The pulse is started through setPulseEnabled, restarted on window
 * attach and cancelled on detach. applySkin recolors the task-center views when a skin resource is
 * present.
 */
package com.rendavel.junior.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.rendavel.junior.model.TopCardData
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants

class HomepageTopCard(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * These child references are set only in onFinishInflate; before that, the ?. calls on them do
     * nothing.
     */
    private var tipContainer: ViewGroup? = null
    private var centerContainer: ViewGroup? = null
    private var centerTitle: TextView? = null
    private var title: TextView? = null
    private var subTitle: TextView? = null
    private var centerSubTitle: TextView? = null
    private var actionText: TextView? = null
    private var actionIcon: View? = null
    private var lineImage: ImageView? = null
    private var animatorSet: AnimatorSet? = null
    private lateinit var gradientDrawable_bg: GradientDrawable

    /**
     * Read once at construction, so a later channel change has no effect on this instance.
     */
    private val isGlobal: Boolean = TextUtils.equals(BaseApp.getInstance().getChannel(), "palfih-global")

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        if (isGlobal) {
            LayoutInflater.from(context).inflate(R.layout.homepage_view_top_card_global, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.homepage_view_top_card, this)
        }

        // Rounded with the space_12 radius; it is only used as the shape that applySkin recolors
        // for the center container.
        gradientDrawable_bg = GradientDrawable()
        gradientDrawable_bg.run {
            val radius = resources.getDimension(R.dimen.space_12).toFloat()
            cornerRadius = radius
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        tipContainer = findViewById(R.id.rlTopCardTipContainer)
        centerContainer = findViewById(R.id.rlTopCardCenterContainer)
        title = findViewById(R.id.tvTitle)
        centerTitle = findViewById(R.id.tvCenterTitle)
        subTitle = findViewById(R.id.tvSubTitle)
        centerSubTitle = findViewById(R.id.tvCenterSubTitle)
        actionText = findViewById(R.id.tvAction)
        actionIcon = findViewById(R.id.ivAction)
        lineImage = findViewById(R.id.ivLine)
    }

    /**
     * Reconfigures the card for a TopCardData and may be called again; each call replaces the
     * click listeners and visibility set before.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun setTopCardData(topCardData: TopCardData) {
        // type 2: task center card
        if (topCardData.getCardType() == 2) {
            // Returning here changes nothing, so views, listeners and visibility from any earlier
            // call stay as they were.
            if (isGlobal) {
                return
            }
            centerContainer?.visibility = View.VISIBLE
            tipContainer?.visibility = View.GONE
            centerTitle?.text = topCardData.getSubTitle()
            centerSubTitle?.text = topCardData.getTitle()
            actionIcon?.setOnClickListener {
                openTaskCenter(topCardData.getRoute())
            }
            centerContainer?.setOnClickListener {
                openTaskCenter(topCardData.getRoute())
            }

            //缩放动画
            val scaleX = ObjectAnimator.ofFloat(actionIcon, "scaleX", 1.1f, 0.9f)
            val scaleY = ObjectAnimator.ofFloat(actionIcon, "scaleY", 1.1f, 0.9f)
            // With INFINITE repeats in REVERSE mode, the icon keeps swelling from 1.1 to 0.9 and
            // back until cancelled.
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleX.repeatMode = ObjectAnimator.REVERSE
            scaleY.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatMode = ObjectAnimator.REVERSE
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(scaleX, scaleY)
            // Cancel the old set before replacing it, otherwise an infinitely repeating animator
            // from a previous call would keep running with no reference left to stop it.
            this.animatorSet?.cancel()
            this.animatorSet = animatorSet
            // Each pass from 1.1 to 0.9, or back, takes 666 ms, so a full pulse lasts 1332 ms.
            this.animatorSet?.duration = 666
            actionText?.visibility = View.GONE
            actionIcon?.visibility = View.VISIBLE

            // Starts the pulse only because the icon was just made visible; setPulseEnabled
            // cancels it when the icon is hidden.
            setPulseEnabled(true)
        } else {
            centerContainer?.visibility = View.GONE
            tipContainer?.visibility = View.VISIBLE
            title?.text = topCardData.getTitle()
            subTitle?.text = topCardData.getSubTitle()
            subTitle?.visibility = if (TextUtils.isEmpty(topCardData.getSubTitle())) {
                View.GONE
            } else {
                View.VISIBLE
            }
            actionText?.text = topCardData.getButtonText()
            actionText?.visibility = if (TextUtils.isEmpty(topCardData.getButtonText())) {
                View.GONE
            } else {
                View.VISIBLE
            }
            actionIcon?.visibility = View.GONE
            // Tip cards hide the icon, so any pulse left over from a task-center card is stopped.
            animatorSet?.cancel()
        }
        // The card type is read when the click happens. Type 2 opens the task center, type 3 plays
        // the route as a video path, and any other type navigates to the route. The last case
        // requires context to be an Activity, otherwise the cast throws.
        actionText?.setOnClickListener {

            when (topCardData.getCardType()) {
                2 -> {
                    openTaskCenter(topCardData.getRoute())
                }
                // type 3: warm-up video
                3 -> {
                    UMAnalyticsHelper.onEvent(
                        context,
                        "Home_Kid_Page",
                        "热身课点击次数"
                    )
                    ARouter.getInstance().build("/media/video/play")
                        .withString("video_path", topCardData.getRoute())
                        .withString("time_process_key", "Home_Kid_Page")
                        .withString("time_process_tag", "热身课用户退出视频时长")
                        .navigation()
                }
                else -> {
                    RouterConstants.navigate(context as Activity, topCardData.getRoute())
                }
            }

        }
        // The card is shown first; the type switch below may hide it again.
        visibility = View.VISIBLE

        when (topCardData.getCardType()) {
            1 -> {
                // A type 1 card on the global channel keeps its text and listeners but skips this
                // styling, so it stays visible.
                if (isGlobal) {
                    return
                }
                tipContainer?.setBackgroundResource(R.drawable.homepage_top_bg_corner_eafaff_12)
                // The text size is set on the paint, not through setTextSize, so it does not
                // trigger a new layout pass by itself.
                title?.paint?.textSize =
                    ResourcesUtils.getDimension(context, R.dimen.text_size_13)
                subTitle?.paint?.textSize =
                    ResourcesUtils.getDimension(context, R.dimen.text_size_13)
                subTitle?.setTextColor(ResourcesUtils.getColor(context, R.color.c_555555))
            }
            3 -> {
                if (isGlobal) {
                    //global版本去除
                    visibility = View.GONE
                    return
                }
                tipContainer?.setBackgroundResource(R.drawable.homepage_top_bg_corner_f9f9f9_12)
                title?.paint?.textSize =
                    ResourcesUtils.getDimension(context, R.dimen.text_size_18)
                subTitle?.paint?.textSize =
                    ResourcesUtils.getDimension(context, R.dimen.text_size_12)
                subTitle?.setTextColor(ResourcesUtils.getColor(context, R.color.c_999999))
            }
            2 -> {
            }
            else -> {
                // Unknown types are hidden after their text and listeners have been set, so a
                // later call with a known type only needs to change visibility.
                visibility = View.GONE
            }
        }
    }

    /**
     * Logs the click, then navigates to the fixed task-center path; context must be an Activity
     * for the cast.
     */
    private fun openTaskCenter(route: String) {
        UMAnalyticsHelper.onEvent(
            context,
            "Home_Kid_Page",
            "任务中心按钮点击"
        )
        RouterConstants.navigate(
            context as Activity,
            "/taskcenter"
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the pulse that onDetachedFromWindow cancelled, as long as the icon is still
        // visible.
        setPulseEnabled(true)
    }

    override fun onDetachedFromWindow() {
        // Cancelling the infinite animation here stops it from running while the view is off
        // screen.
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }

    fun setPulseEnabled(enabled: Boolean) {
        // Pulsing is allowed only while the icon exists and is visible; otherwise the set is
        // cancelled whatever enabled is.
        if (actionIcon != null && actionIcon?.visibility == View.VISIBLE) {
            if (enabled) {
                animatorSet?.start()
            } else {
                animatorSet?.cancel()
            }
        } else {
            animatorSet?.cancel()
        }
    }

    fun applySkin() {
        val iconHelper = ChangeIconHelper.getInstance()
        // Without a skin resource, the views keep their layout colors.
        if (iconHelper.getChangeFaceResource() == null) {
            return
        }
        // The !! throws if onFinishInflate has not set these views yet.
        ChangeIconHelper.getInstance()
            .applyTextColor(centerTitle!!, "home_tab_task_big_text_color")
        ChangeIconHelper.getInstance()
            .applyTextColor(centerSubTitle!!, "home_tab_top_task_small_text_color")
        ChangeIconHelper.getInstance().applyShapeColor(
            centerContainer,
            gradientDrawable_bg,
            "home_tab_task_backgroundcolor"
        )
        ChangeIconHelper.getInstance().loadIcon(lineImage, "home_tab_top_task_GO_icon_top")
        // Only the non-global layout has its GO icon reloaded, which requires actionIcon to be an
        // ImageView.
        if (!isGlobal) {
            ChangeIconHelper.getInstance()
                .loadIcon(actionIcon as ImageView, "home_tab_top_task_GO_icon")
        }
    }
}
