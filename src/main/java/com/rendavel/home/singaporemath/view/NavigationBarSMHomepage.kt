/*
 * Top navigation bar for the home page, with a message button, an unread-dot indicator and an
 * optional award slot. The constructor inflates the layout and, in immersive mode, pushes one
 * child below the status bar. Child views are looked up in onFinishInflate, so the bar must be
 * inflated from XML before any public method is called. The award slot shows either a looping
 * Lottie animation or an image loaded from the given URL, and callers toggle that slot and the
 * unread dot afterwards.
 */
package com.rendavel.home.singaporemath.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Util

class NavigationBarSMHomepage : FrameLayout {
    private lateinit var imgMessageTip: ImageView
    private lateinit var flTopBarAward: FrameLayout
    private lateinit var ivTopBarAward: ImageView
    private lateinit var lottieTopBarAward: LottieAnimationView
    private lateinit var imgMessage: ImageView

    /**
     * Two-argument form used by XML inflation; it passes default style 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()

        // Runs after inflation because view l exists only once the layout has been added.
        applyImmersionMargin(attrs)
    }

    private fun inflateView() {
        LayoutInflater.from(context).inflate(R.layout.h, this)
    }

    private fun applyImmersionMargin(attrs: AttributeSet?) {
        // In immersive mode only, view l gets a top margin equal to the status bar height. The
        // margin is skipped when the view has no layout params yet, and the cast expects
        // margin-capable params.
        if (ImmersionUtil.isEnabled()) {
            findViewById<View>(R.id.l).apply {
                if (layoutParams != null) {
                    (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        AndroidPlatformUtil.getStatusBarHeight(context)
                }
            }
        }
    }

    /**
     * Called after this bar is inflated from XML. The lateinit fields are assigned here, so a bar
     * built only in code would leave them unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        imgMessageTip = requireViewById<ImageView>(R.id.T)
        flTopBarAward = requireViewById<FrameLayout>(R.id.z)
        ivTopBarAward = requireViewById<ImageView>(R.id.q0)
        lottieTopBarAward = requireViewById<LottieAnimationView>(R.id.E0)
        imgMessage = requireViewById<ImageView>(R.id.W)
        // A message tap opens the message list route and then reports an analytics event.
        imgMessage.setOnClickListener {
            ARouter.getInstance().build("/message/activity/list").navigation()
            UMAnalyticsHelper.reportBuriedEvent(
                context,
                false,
                2,
                Util.toJsonString(),
                "1.2_Homepage_page.2_Default_area.2_A512435_ele"
            )
        }
    }

    /**
     * Shows one award view and hides the other. The Lottie composition loads from awardUrl
     * asynchronously, and the listener applies it and loops it forever once loaded, while the
     * frame becomes visible and clickable immediately.
     */
    fun showTopBarAward(isLottie: Boolean, awardUrl: String, clickListener: View.OnClickListener) {
        if (isLottie) {
            ivTopBarAward.visibility = View.GONE
            lottieTopBarAward.visibility = View.VISIBLE
            LottieCompositionFactory.fromUrl(context, awardUrl)
                .addListener { value ->
                    run {
                        lottieTopBarAward.setComposition(value)
                        lottieTopBarAward.repeatCount = LottieDrawable.INFINITE
                        lottieTopBarAward.playAnimation()
                    }
                }
        } else {
            ivTopBarAward.visibility = View.VISIBLE
            lottieTopBarAward.visibility = View.GONE
            ImageLoadUtil.getImageLoader().diplayGifImage(awardUrl, ivTopBarAward)
        }

        flTopBarAward.visibility = View.VISIBLE
        flTopBarAward.setOnClickListener(clickListener)
    }

    /**
     * Toggles only the frame; the chosen child view and its click listener stay as last set.
     */
    fun setTopBarAwardVisible(visible: Boolean) {
        flTopBarAward.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * A count of zero or below hides the unread dot.
     */
    fun updateMessageTip(msgUnReadCount: Int) {
        if (msgUnReadCount > 0) {
            imgMessageTip.visibility = View.VISIBLE
        } else {
            imgMessageTip.visibility = View.GONE
        }
    }
}
