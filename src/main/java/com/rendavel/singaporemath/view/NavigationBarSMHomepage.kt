/*
 * Draws the home page top bar from a fixed layout, with a message icon, an unread-tip dot and an
 * optional award slot. The constructor inflates the layout into this frame and, under immersion,
 * sets a top margin. onFinishInflate then looks up the child views and wires the message click.
 * The public setters only toggle visibility or load the award, and they rely on those lookups
 * having run first.
 */
package com.rendavel.singaporemath.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.cydevex.webimage.ImageLoaderImpl

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

class NavigationBarSMHomepage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Assigned in onFinishInflate, which Android calls after this view is inflated from XML; using
     * any setter before then throws UninitializedPropertyAccessException.
     */
    private lateinit var messageTipImage: ImageView
    private lateinit var topBarAwardLayout: FrameLayout
    private lateinit var topBarAwardImage: ImageView
    private lateinit var messageImage: ImageView
    private lateinit var topBarAwardAnimation: LottieAnimationView

    init {
        inflateLayout()

        adjustTopMargin(attrs)
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.homepage_navigation_bar_singapore_math, this)
    }

    @SuppressLint("CustomViewStyleable")
    private fun adjustTopMargin(attrs: AttributeSet?) {
        // When immersion is enabled, the content's top margin is set to the status bar height so
        // it starts below it; the cast requires the parent of cl_nav_bar_content to supply
        // MarginLayoutParams.
        if (ImmersionUtil.isImmersionEnabled()) {
            val llContent: View = findViewById(R.id.cl_nav_bar_content)
            if (llContent.layoutParams != null) {
                val params = llContent.layoutParams as MarginLayoutParams
                params.topMargin = AndroidPlatformUtil.getStatusBarHeight(context)
            }
        }
    }

    private fun onMessageIconClick(view: View) {
        // Routes to the message list screen, then reports the click as an analytics event tagged
        // with the current track id.
        ARouter.getInstance().build("/message/activity/list").navigation()

        UMAnalyticsHelper.reportEvent(
            context,
            false,
            2,
            Util.getTrackId(),
            "1.2_Homepage_page.2_Default_area.2_A512435_ele"
        )
    }

    /**
     * Runs once the remote Lottie file has loaded; the animation then loops indefinitely.
     */
    private fun onAwardCompositionLoaded(composition: LottieComposition) {
        topBarAwardAnimation.setComposition(composition)
        topBarAwardAnimation.setRepeatCount(LottieDrawable.INFINITE)
        topBarAwardAnimation.playAnimation()
    }

    fun setTopBarAward(animation: Boolean, url: String, clickListener: OnClickListener) {
        // With animation true the url is treated as a Lottie file loaded asynchronously, and the
        // still image is hidden. Otherwise it is shown as a GIF in the image view, and the Lottie
        // view is hidden. Either way the award slot becomes visible and takes the given click
        // listener.
        if (animation) {
            topBarAwardImage.visibility = View.GONE
            topBarAwardAnimation.visibility = View.VISIBLE
            LottieCompositionFactory.fromUrl(context, url)
                .addListener { result ->
                    onAwardCompositionLoaded(result)
                }
        } else {
            topBarAwardImage.visibility = View.VISIBLE
            topBarAwardAnimation.visibility = View.GONE
            ImageLoaderImpl.getInstance().diplayGifImage(url, topBarAwardImage)
        }
        topBarAwardLayout.visibility = View.VISIBLE
        topBarAwardLayout.setOnClickListener(clickListener)
    }

    fun setTopBarAwardVisible(visible: Boolean) {
        topBarAwardLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMessageTipCount(count: Int) {
        // Only whether unread messages exist is shown: a count of 3 shows the tip, while 0 or a
        // negative count hides it.
        messageTipImage.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        messageTipImage = findViewById(R.id.imgMessageTip)
        topBarAwardLayout = findViewById(R.id.flTopBarAward)
        topBarAwardImage = findViewById(R.id.ivTopBarAward)
        topBarAwardAnimation = findViewById(R.id.lottieTopBarAward)
        messageImage = findViewById(R.id.img_message)
        messageImage.setOnClickListener { view ->
            run {
                onMessageIconClick(view)
            }
        }
    }
}
