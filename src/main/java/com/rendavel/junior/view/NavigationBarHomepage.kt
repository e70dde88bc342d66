/*
 * Renders a home-page top bar with avatar, nickname, message and medal icons, an optional award
 * badge and an update hint. The constructor inflates one of two layouts based on the product
 * flavor and stretches the content under the status bar when immersion is on. The view fields are
 * only bound in onFinishInflate, so the public setters must run after inflation. Taps on the
 * nickname and on the update hint are forwarded to the avatar, so the listener passed to setAvatar
 * handles all three.
 */
package com.rendavel.junior.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.rendavel.junior.home.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.ImageMgr
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

import me.jessyan.autosize.utils.AutoSizeUtils

class NavigationBarHomepage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var imgAvatar: ImageView
    private lateinit var imgAvatarDecorate: ImageView
    private lateinit var imgMessageTip: ImageView
    private lateinit var imgMedalPrompt: ImageView
    private lateinit var tvNickname: TextView
    private lateinit var flTopBarAward: FrameLayout
    private lateinit var ivTopBarAward: SimpleDraweeView
    private lateinit var lottieTopBarAward: LottieAnimationView
    private lateinit var imgMessage: ImageView
    private lateinit var imgMedal: ImageView

    /**
     * Starts as false, so a first call to setTransparentStyle(false) returns early and keeps
     * whatever background the layout sets.
     */
    private var transparent = false

    /**
     * Declared above the init block on purpose: Kotlin runs initializers in declaration order, so
     * inflateLayout already sees the right value here.
     */
    private val isGlobal = TextUtils.equals(BaseApp.instance().productFlavor(), "palfih-global")

    init {
        inflateLayout()
        adjustForImmersion(attrs)
    }

    /**
     * Inflates with this view as the root, so the layout's children are attached directly to this
     * FrameLayout.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(if (isGlobal) R.layout.homepage_navigation_bar_junior_global else
            R.layout.homepage_navigation_bar_junior, this);
    }

    @SuppressLint("CustomViewStyleable")
    private fun adjustForImmersion(attrs: AttributeSet?) {
        // Worked example: a 72px status bar plus 162px for the 54dp content gives a height of
        // 234px. The top padding of 72px keeps the children below the status bar.
        if (ImmersionUtil.isImmersionEnabled()) {
            // Extend the bar under the status bar and push its content below it
            val view = findViewById<View>(R.id.cl_nav_bar_content)
            val statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(context)
            val contentHeight = AutoSizeUtils.dp2px(context, 54f)
            // If the content view has no layout params yet, both the height change and the padding
            // are skipped.
            if (view.layoutParams != null) {
                view.layoutParams.height = statusBarHeight + contentHeight
                view.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    /**
     * Swaps the background, the nickname color and the message and medal icons together, so the
     * bar stays readable on either backdrop.
     */
    fun setTransparentStyle(transparent: Boolean) {
        if (transparent == this.transparent) {
            return
        }
        this.transparent = transparent
        setBackgroundResource(if (transparent) R.color.transparent else R.color.white)
        tvNickname.setTextColor(ResourcesUtils.getColor(context, if (transparent) R.color.white else R.color.c_333333))
        imgMessage.setImageDrawable(ResourcesUtils.getDrawable(context, if (transparent) R.drawable.icon_junior_homepage_message_white else R.drawable.icon_junior_homepage_message_global))
        imgMedal.setImageDrawable(ResourcesUtils.getDrawable(context, if (transparent) R.drawable.junior_homepage_medal_white else R.drawable.junior_homepage_medal))
    }

    /**
     * A null or failed URL falls back to default_avatar. The same listener also serves the
     * nickname and update-hint taps.
     */
    fun setAvatar(avatarUrl: String?, onClickListener: View.OnClickListener) {
        ImageLoaderImpl.getInstance().displayCircleImage(avatarUrl, imgAvatar, R.drawable.default_avatar)
        imgAvatar.setOnClickListener(onClickListener)
    }

    fun updateAvatarDecorate() {
        ChangeIconHelper.getInstance().loadIcon(imgAvatarDecorate, "home_tab_top_bar_photo")
    }

    /**
     * Either the Lottie view or the static image is shown, never both. The container is made
     * visible in both branches.
     */
    fun setTopBarAward(isGif: Boolean, imgUrl: String, onClickListener: View.OnClickListener) {
        if (isGif) {
            ivTopBarAward.visibility = View.GONE
            lottieTopBarAward.visibility = View.VISIBLE
            val lottieTask = LottieCompositionFactory.fromUrl(context, imgUrl);
            // The listener runs only once the remote composition has loaded, so the Lottie view
            // stays empty until then. It then plays in an endless loop.
            lottieTask.addListener(LottieListener { composition ->
                lottieTopBarAward.setComposition(composition)
                lottieTopBarAward.repeatCount = LottieDrawable.INFINITE
                lottieTopBarAward.t()
            })

        } else {
            ivTopBarAward.visibility = View.VISIBLE
            lottieTopBarAward.visibility = View.GONE
            ImageMgr.create().load(ivTopBarAward, imgUrl).show()
        }
        flTopBarAward.visibility = View.VISIBLE
        flTopBarAward.setOnClickListener(onClickListener)
    }

    fun setUpdateInfoVisible(show: Boolean) {
        val visible = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.text_update_info).visibility = visible
    }

    /**
     * Binds every lateinit field. Any setter called before this point throws
     * UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        imgAvatar = findViewById(R.id.img_avatar)
        imgAvatarDecorate = findViewById(R.id.img_avatar_decorate)
        imgMessageTip = findViewById(R.id.imgMessageTip)
        imgMedalPrompt = findViewById(R.id.imgMedalPrompt)
        tvNickname = findViewById(R.id.tvNickname)
        flTopBarAward = findViewById(R.id.flTopBarAward)
        ivTopBarAward = findViewById(R.id.ivTopBarAward)
        lottieTopBarAward = findViewById(R.id.lottieTopBarAward)
        imgMessage = findViewById(R.id.img_message)
        imgMedal = findViewById(R.id.img_medal)

        // performClick runs whatever listener setAvatar installed. If none is set yet, the tap
        // does nothing.
        findViewById<View>(R.id.text_update_info).setOnClickListener {
            imgAvatar.performClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvNickname.setOnClickListener {
            imgAvatar.performClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 消息
        findViewById<View>(R.id.img_message).setOnClickListener {
            ARouter.getInstance()
                .build("/message/activity/list")
                .navigation()

            // The same listener is not changed by setTransparentStyle; that method only swaps the
            // icon drawable.
            UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(), "1.2_Homepage_page.2_Default_area.2_A512435_ele")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


    }

    /**
     * 领取奖章icon的显示与否
     */
    fun setTopBarAwardVisible(visible: Boolean) {
        flTopBarAward.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMedalPromptVisible(visible: Boolean) {
        // Uses INVISIBLE rather than GONE, so the prompt keeps its space and the medal icon does
        // not shift.
        imgMedalPrompt.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 消息数量
     */
    fun setMessageTipCount(count: Int) {
        // Only shows or hides a dot. Zero and negative counts both hide it, and the number itself
        // is never displayed.
        imgMessageTip.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setMedalClick(clickListener: View.OnClickListener) {
        // Both the medal and its prompt dot share one listener, so a tap on either opens the same
        // action.
        findViewById<View>(R.id.img_medal).setOnClickListener(clickListener)
        findViewById<View>(R.id.imgMedalPrompt).setOnClickListener(clickListener)
    }

    fun setNickName(nickname: String?) {
        tvNickname.text = nickname
    }


}
