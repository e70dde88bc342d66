/*
 * Renders a shared check-in card in the left or right bubble of one layout. On the left, the
 * member shown is the signed-in account from AccountImpl. On the right, it is the "user" object in
 * the message JSON, or peerMemberInfo when that key is absent. Both sides pass their MemberInfo
 * and view set to bindShareView, which reads counts from the "check_in" object, draws a rounded
 * wave image, loads the avatar, makes the container open that member's profile and writes up to
 * three highlighted count lines. A JSONException inside bindShareView stops binding at the step
 * that raised it.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import org.json.JSONException
import org.json.JSONObject

class ChatMessageItemViewCheckInShare(context: Context, type: Type, messageItem: MessageItem) :
    ChatMessageItemView(context, type, messageItem) {

    /**
     * The right and left fields mirror each other and are assigned only in initView, so neither
     * the bind methods nor setLongClickListeners may run before it.
     */
    private lateinit var rlRightCheckInShareContainer: RelativeLayout
    private lateinit var ivRightCheckInShareLogo: ImageView
    private lateinit var ivRightCheckInShareWave: ImageView
    private lateinit var ivRightCheckInShareAvatar: ImageView
    private lateinit var tvRightCheckInShareName: TextView
    private lateinit var tvRightCheckInShareTimes: TextView
    private lateinit var tvRightCheckInShareDuration: TextView

    private lateinit var rlLeftCheckInShareContainer: RelativeLayout
    private lateinit var ivLeftCheckInShareLogo: ImageView
    private lateinit var ivLeftCheckInShareWave: ImageView
    private lateinit var ivLeftCheckInShareAvatar: ImageView
    private lateinit var tvLeftCheckInShareName: TextView
    private lateinit var tvLeftCheckInShareTimes: TextView
    private lateinit var tvLeftCheckInShareDuration: TextView


    override fun setLongClickListeners() {
        super.setLongClickListeners()
        rlLeftCheckInShareContainer.setOnLongClickListener(this)
        rlRightCheckInShareContainer.setOnLongClickListener(this)
    }


    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        // The account's avatar value is passed as both the third and fourth MemberInfo arguments.
        val memberInfo = MemberInfo(
            AccountImpl.getImpl().accountIdNumber,
            AccountImpl.getImpl().nickName,
            AccountImpl.getImpl().avatar,
            AccountImpl.getImpl().avatar,
            AccountImpl.getImpl().category
        )
        bindShareView(
            memberInfo,
            ivLeftCheckInShareLogo,
            ivLeftCheckInShareWave,
            ivLeftCheckInShareAvatar,
            tvLeftCheckInShareName,
            tvLeftCheckInShareTimes,
            tvLeftCheckInShareDuration,
            rlLeftCheckInShareContainer
        )
    }

    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        // Parsed outside the try in bindShareView; malformed content falls back to the sender info.
        val json = try { JSONObject(messageItem.message.content) } catch (e: JSONException) { JSONObject() }
        val memberInfo = if (json.has("user")) {
            MemberInfo().fromJson(json.optJSONObject("user"))
        } else {
            messageItem.message.peerMemberInfo
        }
        bindShareView(
            memberInfo,
            ivRightCheckInShareLogo,
            ivRightCheckInShareWave,
            ivRightCheckInShareAvatar,
            tvRightCheckInShareName,
            tvRightCheckInShareTimes,
            tvRightCheckInShareDuration,
            rlRightCheckInShareContainer
        )
    }

    override fun getLayoutId(): Int = R.layout.q

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The !! on each lookup makes a missing id fail right here instead of during binding.
        rlLeftCheckInShareContainer = rootView.findViewById<RelativeLayout>(R.id.d1)!!
        ivLeftCheckInShareLogo = rootView.findViewById<ImageView>(R.id.T)!!
        ivLeftCheckInShareWave = rootView.findViewById<ImageView>(R.id.U)!!
        ivLeftCheckInShareAvatar = rootView.findViewById<ImageView>(R.id.S)!!
        tvLeftCheckInShareName = rootView.findViewById<TextView>(R.id.I1)!!
        tvLeftCheckInShareTimes = rootView.findViewById<TextView>(R.id.J1)!!
        tvLeftCheckInShareDuration = rootView.findViewById<TextView>(R.id.H1)!!

        rlRightCheckInShareContainer = rootView.findViewById<RelativeLayout>(R.id.i1)!!
        ivRightCheckInShareLogo = rootView.findViewById<ImageView>(R.id.k0)!!
        ivRightCheckInShareWave = rootView.findViewById<ImageView>(R.id.l0)!!
        ivRightCheckInShareAvatar = rootView.findViewById<ImageView>(R.id.j0)!!
        tvRightCheckInShareName = rootView.findViewById<TextView>(R.id.i2)!!
        tvRightCheckInShareTimes = rootView.findViewById<TextView>(R.id.j2)!!
        tvRightCheckInShareDuration = rootView.findViewById<TextView>(R.id.h2)!!
    }

    private fun bindShareView(
        memberInfo: MemberInfo,
        ivCheckInShareLogo: ImageView,
        ivCheckInShareWave: ImageView,
        ivCheckInShareAvatar: ImageView,
        tvCheckInShareName: TextView,
        tvCheckInShareTimes: TextView,
        tvCheckInShareDuration: TextView,
        rlCheckInShareContainer: ViewGroup
    ) {
        try {
            // The logo is set before any parsing, so it still shows when the content is not valid
            // JSON.
            ivCheckInShareLogo.setImageResource(BaseApp.getInstance().logoRes)
            val checkInMessage = JSONObject(messageItem.message.content)
            // If "check_in" is absent, getJSONObject throws a JSONException, which the catch
            // below handles.
            val checkInDic = checkInMessage.getJSONObject("check_in")
            // The optInt defaults turn a missing count into 0, so only a missing "check_in" object
            // or unparsable content aborts binding.
            val consecutiveCheckNum = checkInDic.optInt("signcn", 0)
            val leftSignNum = checkInDic.optInt("daily_check_in", 0)
            val totalDuration = checkInDic.optInt("acc_duration", 0)

            val drawable: Drawable =
                ResourcesUtils.getDrawable(context, R.mipmap.i)
            // The wave resource is converted to a bitmap and rounded using the R.dimen.q
            // dimension; if the result is null, the plain resource is shown instead.
            var bitmap = BitmapUtil.drawableToBitmap(drawable)
            bitmap =
                BitmapUtil.toRoundedCorners(bitmap, ResourcesUtils.getDimension(context, R.dimen.q))
            if (bitmap != null) {
                ivCheckInShareWave.setImageBitmap(bitmap)
            } else {
                ivCheckInShareWave.setImageResource(R.mipmap.i)
            }

            ImageLoadUtil.imageLoader.displayCircleImage(
                memberInfo.avatar,
                ivCheckInShareAvatar,
                R.drawable.o
            )
            // This name and the avatar come from whichever MemberInfo the bind side chose, which
            // is the account itself on the left.
            tvCheckInShareName.text = memberInfo.displayName
            // The listener captures this call's memberInfo, so each rebind replaces it. A tap does
            // nothing unless the route resolves to a ProfileService.
            rlCheckInShareContainer.setOnClickListener {
                val ret = ARouter.getInstance().build("/app_common/service/profile").navigation()
                if (ret is ProfileService) {
                    ret.openMemberProfile(context, memberInfo)
                }
            }

            // For a consecutive count of 5, the first "5" in the R.string.B0 text is highlighted.
            tvCheckInShareTimes.text = buildColoredText(
                consecutiveCheckNum.toString(),
                context.getString(R.string.B0, consecutiveCheckNum)
            )
            // The second count is appended only when it is positive, so 0 or a missing
            // "daily_check_in" leaves only the consecutive line.
            if (leftSignNum > 0) {
                tvCheckInShareTimes.append(
                    buildColoredText(
                        leftSignNum.toString(),
                        context.getString(R.string.D0, leftSignNum)
                    )
                )
                // Only for a non-Chinese language with the extra count shown, the container gets a
                // fixed width from R.dimen.h and height from R.dimen.e as
                // FrameLayout.LayoutParams.
                if (!AndroidPlatformUtil.isChineseLanguage()) {
                    val layoutParams = FrameLayout.LayoutParams(
                        ResourcesUtils.getDimension(context, R.dimen.h).toInt(),
                        ResourcesUtils.getDimension(context, R.dimen.e).toInt()
                    )
                    rlCheckInShareContainer.layoutParams = layoutParams
                }
            }
            // Integer division truncates: an "acc_duration" of 150 shows 2, and anything below 60
            // shows 0.
            tvCheckInShareDuration.text = buildColoredText(
                (totalDuration / 60).toString(),
                context.getString(R.string.C0, totalDuration / 60)
            )
        } catch (e: JSONException) {
        }
    }

    /**
     * Highlights the first occurrence of targetStr in sourceStr with the fixed R.color.p colour
     * and R.dimen.u size.
     */
    private fun buildColoredText(targetStr: String, sourceStr: String): SpannableString {
        return SpanUtils.applyColorAndSize(
            sourceStr.indexOf(targetStr), targetStr.length, sourceStr,
            ResourcesUtils.getColor(context, R.color.p), ResourcesUtils.getDimension(context, R.dimen.u).toInt()
        )
    }
}
