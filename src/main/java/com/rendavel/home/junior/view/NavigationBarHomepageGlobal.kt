/*
 * A top bar for the home page. After inflation it looks up its child views by ID and wires taps on
 * the nickname and one other child to forward to the avatar, whose real click handler the host
 * supplies later through setAvatar. The message entry opens the message list route and reports an
 * analytics event itself. The other setters only change text, image, background colour or
 * visibility, and all rely on onFinishInflate having run first, because the avatar and nickname
 * fields are lateinit and throw if read before assignment.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.Util

class NavigationBarHomepageGlobal : FrameLayout {
    /**
     * Only the two-argument constructor exists, so the bar is built by layout inflation, which
     * passes attrs; there is no code-only constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private lateinit var imgAvatar: ImageView

    private var imgBadge: ImageView? = null

    private var imgMedal: ImageView? = null

    private lateinit var tvNickname: TextView

    private var layoutContainer: FrameLayout? = null

    private var imgIcon: ImageView? = null

    private var animationView: LottieAnimationView? = null

    private var imgMessage: ImageView? = null

    private var imgMedalBadge: ImageView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! makes inflation fail with a NullPointerException if the layout lacks the avatar
        // or nickname ID; every other lookup may be null and is then skipped.
        imgAvatar = findViewById<ImageView>(R.id.U)!!
        imgBadge = findViewById(R.id.T)
        imgMedal = findViewById(R.id.S)
        tvNickname = findViewById<TextView>(R.id.R1)!!
        layoutContainer = findViewById(R.id.z)
        imgIcon = findViewById(R.id.q0)
        animationView = findViewById(R.id.E0)
        imgMessage = findViewById(R.id.W)
        imgMedalBadge = findViewById(R.id.V)

        // Taps here and on the nickname go through performClick, so they run whatever listener
        // setAvatar last put on the avatar; before setAvatar they trigger no app action.
        findViewById<View>(R.id.v1)?.setOnClickListener {
            imgAvatar.performClick()
        }
        tvNickname.setOnClickListener {
            imgAvatar.performClick()
        }

        // This is the same ID as imgMessage; navigation happens first, then the analytics report.
        findViewById<View>(R.id.W)?.setOnClickListener {
            ARouter.getInstance().build("/message/activity/list").navigation()
            UMAnalyticsHelper.reportBuriedEvent(context,false,2,Util.toJsonString(),"1.2_Homepage_page.2_Default_area.2_A512435_ele")
        }
    }

    /**
     * The medal and its badge share one listener, so a tap on either runs it; an ID missing from
     * the layout is skipped without error.
     */
    fun setMedalClick(clickListener: OnClickListener) {
        findViewById<View>(R.id.V)?.setOnClickListener(clickListener)
        findViewById<View>(R.id.S)?.setOnClickListener(clickListener)
    }

    fun setNickName(s: String?) {
        tvNickname.text = s
    }

    fun setAvatar(avatarUrl: String?, onClickListener: OnClickListener) {
        // The listener set here replaces the previous one and is also what the forwarded nickname
        // and other view taps invoke.
        ImageLoadUtil.getImageLoader().displayImage(avatarUrl, imgAvatar)
        imgAvatar.setOnClickListener(onClickListener)
    }

    /** Over the banner the bar is see-through; below it (or with no banner) it is opaque white. */
    fun setTranslucent(translucent: Boolean) {
        setBackgroundColor(if (translucent) Color.TRANSPARENT else Color.WHITE)
    }

    /** The medal's badge, shown until the medal entry is first tapped. */
    fun showBadgePrompt(show: Boolean) {
        imgMedalBadge?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The extra entry (icon or animation in its container) beside the avatar. */
    fun setExtraEntryVisible(visible: Boolean) {
        layoutContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The unread-message badge: shown while any message is unread. */
    fun setUnreadCount(count: Int) {
        // Only the sign matters, because no number is drawn: 3 shows the badge, while 0 or any
        // negative value hides it.
        imgBadge?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
