/*
 * Shows a card that invites the user to contact a teacher; init builds it once and setContactState
 * switches it between the WhatsApp, WeChat and no-contact layouts. init inflates the layout,
 * caches the views, makes a tap on the whole card open a fixed web page, and colors the time part
 * of the subtitle. Each setContactState call rewrites the same views, so a later call with 100,
 * 200 or 0 replaces the earlier state, while any other value leaves the card as it was.
 */
package com.rendavel.singaporemath.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable

import com.rendavel.junior.home.R
import com.rendavel.singaporemath.dialog.SaleBusinessCardDialog
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.social.WhatsAppHelper
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.extension.getString

import me.jessyan.autosize.utils.AutoSizeUtils

class SingaporeContactWayCard @JvmOverloads constructor(context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private var teacherInfoContainer: ViewGroup? = null
    private var subTitleView: TextView? = null
    private var addButton: TextView? = null
    private var teacherTitleView: TextView? = null
    private var textView: TextView? = null
    private var teacherInfoGroup: Group? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.singapore_contact_way, this, true)
        teacherInfoContainer = findViewById(R.id.teacherInfoContainer)
        subTitleView = findViewById(R.id.textSubTitle)
        addButton = findViewById(R.id.tvAddNow)
        teacherTitleView = findViewById(R.id.textTeacherTitle)
        textView = findViewById(R.id.textText)
        teacherInfoGroup = findViewById(R.id.teacherInfoGroup)
        // A click listener set on teacherInfoContainer in states 100 and 200 takes taps on that
        // child, and taps anywhere else open the page.
        setOnClickListener {
            RouterConstants.openUrl(null, RendaVelShareUrlSuffix.getBaseUrl(false) +
                    "/weldalor-gods-pen/preview/339142")
        }
        val timeLength = context.getString(R.string.singapore_contact_way_subtitle_time)
        val text = context.getString(R.string.singapore_contact_way_subtitle_course) + " | " + timeLength
        // The span starts where the time string first appears and runs for its length. For
        // example, "Math" and "30 min" give "Math | 30 min", which starts at 7 with length 6. If
        // the course string itself contains the time string, that earlier part is the one colored.
        subTitleView?.text = SpanUtils.colorSpan(text.indexOf(timeLength), timeLength.length, text,
            ResourcesUtils.getColor(context, R.color.c_ff5532))

        ShadowDrawable.Builder(findViewById<View>(R.id.singaporeMathContactWay))
            .b(ResourcesUtils.getColor(context, R.color.white))
            .e(ResourcesUtils.getColor(context, R.color.c_d1d9e6_40))
            .f(AutoSizeUtils.dp2px(context, 10f)).g(AutoSizeUtils.dp2px(context, 20f)).a()
    }

    /**
     * route is the WhatsApp target in state 100 and the copied text in state 200. teacherName is
     * shown only in state 100, and wechatQR is shown as the title and passed to the dialog in
     * state 200.
     */
    fun setContactState(contactWay: Int, route: String, teacherName: String?, wechatQR: String?) {
        when (contactWay) {
            100 -> {
                teacherInfoGroup?.visibility = VISIBLE
                addButton?.text = getString(R.string.singapore_contact_way_add_whatsapp_title)
                teacherTitleView?.text = teacherName
                textView?.let {
                    // The states with a teacher push the text block down by space_15, and state 0
                    // resets the margin to 0, so moving between states restores the spacing.
                    val margin = ResourcesUtils.getDimension(context, R.dimen.space_15).toInt()
                    (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = margin
                }
                textView?.setBackgroundResource(R.drawable.junior_home_bg_corner_ffddd5_12)
                textView?.setTextColor(ResourcesUtils.getColor(context, R.color.c_333333))
                textView?.text = getString(R.string.singapore_contact_way_add_whatsapp_subhead)
                teacherInfoContainer?.setOnClickListener {
                    val context = context
                    // When openWhatsApp returns false, the route is passed as a scheme to the
                    // generic open-app service, with the WhatsApp package as the market target.
                    if (!WhatsAppHelper.openWhatsApp(context, route)) {
                        val param = Param()
                        param.put("scheme", route)
                        param.put("marketcmp", "com.whatsapp")
                        RouterConstants.navigate(context as Activity,
                            "/app_common/service/open/app", param)
                    }
                }
            }
            200 -> {
                teacherInfoGroup?.visibility = VISIBLE
                addButton?.text = getString(R.string.singapore_contact_way_add_wechat_title)
                teacherTitleView?.text = wechatQR
                textView?.let {
                    val margin = ResourcesUtils.getDimension(context, R.dimen.space_15).toInt()
                    (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = margin
                }
                textView?.setBackgroundResource(R.drawable.junior_home_bg_corner_ffddd5_12)
                textView?.setTextColor(ResourcesUtils.getColor(context, R.color.c_333333))
                textView?.text = getString(R.string.singapore_contact_way_add_wechat_subhead)
                teacherInfoContainer?.setOnClickListener {
                    // The route is copied to the clipboard first, then the dialog shows the route
                    // and wechatQR.
                    ClipboardUtil.copy(context as Activity, route)
                    SaleBusinessCardDialog(context as Activity,
                        route, wechatQR).show()
                }
            }
            // State 0 hides the teacher info, clears the text block's background and margin, and
            // removes the container listener so a handler from an earlier state cannot fire.
            0 -> {
                teacherInfoGroup?.visibility = GONE
                textView?.let {
                    (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
                }
                textView?.background = null
                textView?.setTextColor(ResourcesUtils.getColor(context, R.color.c_999999))
                textView?.text = getString(R.string.singapore_contact_way_none_subhead)
                teacherInfoContainer?.setOnClickListener(null)
            }
        }
    }
}
