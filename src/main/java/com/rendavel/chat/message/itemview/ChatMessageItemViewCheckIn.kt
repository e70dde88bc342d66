/*
 * Renders a check-in chat message in the left or right bubble of one layout. initView caches both
 * view sets, and bindLeftMessage or bindRightMessage passes the matching set to bindCheckInView.
 * That method parses the message content as JSON and fills in a logo, a day-count line and a line
 * with a tappable callee name followed by a minute count. buildColoredText highlights the number
 * inside each formatted string, and a JSONException stops binding at the step that raised it.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.talk.baseservice.span.SpanUtils
import org.json.JSONException
import org.json.JSONObject

class ChatMessageItemViewCheckIn(
    context: Context,
    type: Type,
    messageItem: MessageItem
) :
    ChatMessageItemView(context, type, messageItem) {
    /**
     * These fields are lateinit and are assigned only in initView, so reading them in
     * setLongClickListeners or a bind method before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvRightCheckInTeacher: TextView
    private lateinit var rlLeftCheckInContainer: RelativeLayout
    private lateinit var ivLeftCheckInLogo: ImageView
    private lateinit var tvLeftCheckInTimes: TextView
    private lateinit var tvLeftCheckInTeacher: TextView
    private lateinit var rlRightCheckInContainer: RelativeLayout
    private lateinit var ivRightCheckInLogo: ImageView
    private lateinit var tvRightCheckInTimes: TextView

    override fun setLongClickListeners() {
        super.setLongClickListeners()
        rlLeftCheckInContainer.setOnLongClickListener(this)
        rlRightCheckInContainer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        bindCheckInView(ivLeftCheckInLogo, tvLeftCheckInTimes, tvLeftCheckInTeacher)
    }

    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        bindCheckInView(ivRightCheckInLogo, tvRightCheckInTimes, tvRightCheckInTeacher)
    }

    override fun getLayoutId(): Int = R.layout.p

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Each lookup is forced with !!, so a layout that lacks one of these ids fails here with a
        // NullPointerException instead of later during binding.
        rlLeftCheckInContainer = rootView.findViewById<RelativeLayout>(R.id.c1)!!
        rlRightCheckInContainer = rootView.findViewById<RelativeLayout>(R.id.h1)!!
        ivLeftCheckInLogo = rootView.findViewById<ImageView>(R.id.R)!!
        tvLeftCheckInTimes = rootView.findViewById<TextView>(R.id.L1)!!
        tvLeftCheckInTeacher = rootView.findViewById<TextView>(R.id.K1)!!
        ivRightCheckInLogo = rootView.findViewById<ImageView>(R.id.i0)!!
        tvRightCheckInTimes = rootView.findViewById<TextView>(R.id.l2)!!
        tvRightCheckInTeacher = rootView.findViewById<TextView>(R.id.k2)!!
    }

    private fun bindCheckInView(
        ivCheckInLogo: ImageView,
        tvCheckInTimes: TextView,
        tvCheckInTeacher: TextView
    ) {
        ivCheckInLogo.setImageResource(BaseApp.getInstance().logoRes)
        // LinkMovementMethod is what delivers taps to the clickable span set below; without it the
        // callee name would show but never respond.
        tvCheckInTeacher.movementMethod = LinkMovementMethod.getInstance()
        try {
            val checkInMessage = JSONObject(messageItem.message.content)
            val dayNumber = checkInMessage.optInt("cn")
            // The suffix depends on the count: "cn" of 3 gives R.string.b0 formatted with 3
            // followed by R.string.o, while 1, 0 or a missing key (optInt returns 0) gives
            // R.string.n.
            val count: String = if (dayNumber > 1) {
                (context.getString(R.string.b0, dayNumber) + context.getString(R.string.o))
            } else {
                (context.getString(R.string.b0, dayNumber) + context.getString(R.string.n))
            }
            // For a count of 12, the first "12" found in count gets the R.color.p colour and the
            // R.dimen.w size.
            tvCheckInTimes.text =
                buildColoredText(dayNumber.toString(), count, R.color.p, R.dimen.w)

            val minute = checkInMessage.optInt("mins")
            val teacherName = checkInMessage.optString("callee")
            // A missing "calleeid" yields 0, which the tap handler treats as no profile to open.
            val calleeid = checkInMessage.optLong("calleeid", 0)
            val teacher = context.getString(R.string.t0, teacherName)
            val time = context.getString(R.string.n0, minute)
            // The span covers the first place the callee name appears in the formatted teacher
            // string, and the lambda runs when that span is tapped.
            tvCheckInTeacher.text = SpanUtils.applyClickable(
                teacher.indexOf(teacherName), teacherName.length, teacher,
                ResourcesUtils.getColor(context, R.color.u), false
            ) {
                if (calleeid != 0L) {
                    // The profile route is resolved on each tap, and if it yields anything but a
                    // ProfileService the tap does nothing.
                    val ret = ARouter.getInstance().build("/app_common/service/profile").navigation()
                    if (ret is ProfileService) {
                        val memberInfo =
                            MemberInfo(calleeid, teacherName, "", "", 2)
                        ret.openMemberProfile(context, memberInfo)
                    }
                }
            }
            // The highlighted minute count is appended after the clickable callee text on the same
            // TextView.
            tvCheckInTeacher.append(
                buildColoredText(
                    minute.toString(),
                    time,
                    R.color.p,
                    R.dimen.w
                )
            )
        } catch (e: JSONException) {
        }
    }

    /**
     * Returns sourceStr with colour and size applied from the first indexOf match of targetStr for
     * targetStr.length characters.
     */
    private fun buildColoredText(
        targetStr: String,
        sourceStr: String,
        @ColorRes colorId: Int,
        @DimenRes sizeId: Int
    ): SpannableString {
        return SpanUtils.applyColorAndSize(
            sourceStr.indexOf(targetStr), targetStr.length, sourceStr,
            ResourcesUtils.getColor(context, colorId), ResourcesUtils.getDimension(context, sizeId).toInt()
        )
    }
}
