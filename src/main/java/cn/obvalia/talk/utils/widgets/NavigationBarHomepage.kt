/*
 * A home-page top bar. Each constructor inflates the bar layout into this FrameLayout. When the
 * status bar is immersive, it also stretches and pads the content so that it clears the status
 * bar. onFinishInflate then binds the child views and wires their clicks, and the public setters
 * push the avatar, name, counts and visibility into those views. The setters rely on lateinit
 * fields that onFinishInflate fills, and Android calls onFinishInflate when this view is itself
 * inflated from XML; calling a setter before that throws UninitializedPropertyAccessException.
 */
package cn.obvalia.talk.utils.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.message.MessageActivity
import com.obvalia.talk.baseui.utils.StatusBarHelper
import com.obvalia.utils.DisplayUtils
import java.util.Locale

class NavigationBarHomepage : FrameLayout {

    /**
     * The one- and two-argument constructors chain down to the three-argument one, so each path
     * inflates and pads exactly once.
     */
    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflateLayout()
        applyStatusBarPadding(attrs)
    }

    /**
     * Repeats the three-argument setup because it has to call a different super constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateLayout()
        applyStatusBarPadding(attrs)
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_navigation_bar_homepage, this)
    }

    @SuppressLint("CustomViewStyleable")
    private fun applyStatusBarPadding(attrs: AttributeSet?) {
        // 沉浸式状态栏时，导航栏加高状态栏的高度并留出顶部间距
        if (StatusBarHelper.isImmersiveStatusBar()) {
            val navBarContent = findViewById<View>(AppResources.Id.cl_nav_bar_content)
            val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
            val statusBarHomeHeight = ResourceUtils.getDimension(context, AppResources.Dimen.height_54).toInt()
            // The height becomes the bar's own dimension plus the status bar height, and that same
            // status bar height becomes the top padding, so the visible content keeps its usual
            // height. For example, a 150px dimension and a 60px status bar give a 210px height
            // with 60px of top padding. Without layout params, nothing changes.
            if (navBarContent.layoutParams != null) {
                navBarContent.layoutParams.height = statusBarHomeHeight + statusBarHeight
                navBarContent.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    private lateinit var imgAvatar: ImageView

    private lateinit var textNickName: TextView

    private lateinit var textStarCount: TextView

    private lateinit var numberMessageCount: MessageRedPointView

    private lateinit var textMedalPrompt: TextView

    interface OnStarCountClickListener {
        fun onStarCountClick(offsetX: Int)
    }

    var onStarCountClick: OnStarCountClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        imgAvatar = findViewById(AppResources.Id.img_avatar)
        textNickName = findViewById(AppResources.Id.text_nick_name)
        textStarCount = findViewById(AppResources.Id.text_star_count)
        numberMessageCount = findViewById(AppResources.Id.number_message_count)
        textMedalPrompt = findViewById(AppResources.Id.text_medal_prompt)

        // Taps on the update notice and on the nickname are forwarded to the avatar, so they run
        // whatever listener setAvatar installed.
        findViewById<View>(AppResources.Id.text_update_info).setOnClickListener {
            AutoClickHelper.onClick(it)
            imgAvatar.performClick()
        }
        textNickName.setOnClickListener {
            AutoClickHelper.onClick(it)
            imgAvatar.performClick()
        }
        textStarCount.setOnClickListener {
            AutoClickHelper.onClick(it)
            // The offset is the avatar width plus half the star text width; for example, 120px and
            // 80px give 160.
            onStarCountClick?.onStarCountClick(imgAvatar.width + textStarCount.width / 2)
        }

        findViewById<View>(AppResources.Id.img_message).setOnClickListener {
            AutoClickHelper.onClick(it)
            MessageActivity.start(context)
        }
    }

    fun setAvatar(avatar: String?, clickListener: OnClickListener) {
        AppInstances.getImageLoader().loadImage(avatar, imgAvatar, AppResources.ImageRes.default_avatar)
        imgAvatar.setOnClickListener(clickListener)
    }

    fun setMedalClick(clickListener: OnClickListener) {
        findViewById<View>(AppResources.Id.img_medal).setOnClickListener(clickListener)
        findViewById<View>(AppResources.Id.text_medal_prompt).setOnClickListener(clickListener)
    }

    fun setNickName(nickName: String?) {
        textNickName.text = nickName
    }

    fun setMessageCount(count: Int) {
        numberMessageCount.setData(count)
    }

    fun setStarCount(count: Int) {
        // Because the default locale is used, the digits follow that locale; %d adds no grouping
        // separators.
        textStarCount.text = String.format(Locale.getDefault(), "%d", count)
    }

    fun setMedalPromptVisible(visibility: Boolean) {
        // INVISIBLE keeps the prompt's space in the layout, whereas setUpdateInfoVisible uses GONE
        // and frees that space.
        textMedalPrompt.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    fun setUpdateInfoVisible(visibility: Boolean) {
        findViewById<View>(AppResources.Id.text_update_info).visibility = if (visibility) View.VISIBLE else View.GONE
    }

}
