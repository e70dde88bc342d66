/*
 * Builds the dialog that asks the user to accept the privacy and agreement texts, with a body text
 * resource chosen by sourceType. The constructor registers view holders that fill the title, set
 * the formatted body text and wire the Agree and Cancel buttons, then turns off both cancel flags.
 * The body text lists the names of up to three pages, and each name's range goes through the span
 * helper with a lambda that opens that page. Agree runs the caller's callback and then dismisses,
 * while Cancel only dismisses. Each click handler finally hands the tapped view to the tracking
 * helper.
 */
package com.obvalia.login.dialog

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.login.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import java.util.Locale
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class AgreeProtocolDialog(
    @DialogSourceType private val sourceType: Int,
    activity: Activity, agree: () -> Unit
) : RendaVelDialog(activity, R.layout.dlg_agree_protocol) {

    init {
        addViewHolder(object : ViewHolder<TextView>(R.id.textTitle){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.agree_protocol_title)
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.textContent){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Clickable spans in a TextView only react to taps when a LinkMovementMethod is
                // set, so this line must stay with the span-built text.
                view.movementMethod = LinkMovementMethod.getInstance()
                view.text = buildContent(activity)
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.textAgree){
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                // `this@AgreeProtocolDialog` is needed because plain `this` here is the anonymous
                // ViewHolder, not the dialog.
                view.setOnClickListener { onAgreeClick(agree, this@AgreeProtocolDialog, it) }
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.textCancel){
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { onCancelClick(this@AgreeProtocolDialog, it) }
            }
        })

        // With both flags off, the Agree and Cancel buttons wired above are the ways to close the
        // dialog that this code shows.
        setCancelableOutSide(false)
        setCancelAble(false)
    }

    /**
     * Formats the body text, then makes three chained span calls, each fed the previous call's
     * result, so all three ranges end up on the same text.
     */
    private fun buildContent(activity: Activity): CharSequence {
        val userPrivacyStr = activity.getString(R.string.user_privacy)
        val userAgreementStr = activity.getString(R.string.user_agreement)
        val childPrivacyStr = activity.getString(R.string.user_privacy_child)

        //1：登录，2：注册，3：阅读登录
        val strId = when (sourceType) {
            // Values outside 1 to 3 fall through to else and get the login text, the same as 1.
            1 -> R.string.agree_protocol_login_content
            2 -> R.string.agree_protocol_register_content
            3 -> R.string.agree_protocol_reading_login_content
            else -> R.string.agree_protocol_login_content
        }

        // When the check is true, only privacy and agreement are listed: names A and B give "A、B".
        // Otherwise the child privacy name follows, as in "A、B、C". The joined string fills the
        // placeholder of the chosen resource.
        val privacys = if (UIStyleController.ServicerLicense.c()) {
            String.format(
                Locale.getDefault(), "%s、%s", userPrivacyStr, userAgreementStr
            )
        } else {
            String.format(
                Locale.getDefault(), "%s、%s、%s", userPrivacyStr, userAgreementStr, childPrivacyStr
            )
        }

        // The formatted result is searched below with indexOf, which returns the first match, so
        // each range starts where its name first appears.
        val spanText = activity.getString(strId, privacys)

        //用户隐私声明点击区域
        val firstClickAt = spanText.indexOf(userPrivacyStr)
        //用户协议点击区域
        val secondClickAt = spanText.indexOf(userAgreementStr)
        //儿童隐私点击区域
        val thirdClickAt = spanText.indexOf(childPrivacyStr)

        //隐私声明
        var sp = SpanUtils.d(
            firstClickAt, userPrivacyStr.length, spanText,
            ResourcesUtils.a(activity, R.color.c_32d2ff), false
        ) {
            openUserPrivacy(activity, it)
        }
        //用户协议
        sp = SpanUtils.d(
            secondClickAt, userAgreementStr.length, sp,
            ResourcesUtils.a(activity, R.color.c_32d2ff), false
        ) {
            openUserAgreement(activity, it)
        }
        //儿童隐私
        sp = SpanUtils.d(
            thirdClickAt, childPrivacyStr.length, sp,
            ResourcesUtils.a(activity, R.color.c_32d2ff), false
        ) {
            openChildPrivacy(activity, it)
        }
        return sp
    }

    /**
     * 打开用户隐私声明页
     */
    @SensorsDataInstrumented
    private fun openUserPrivacy(activity: Activity, view: View) {
        // Passes the activity and this URL to the router helper, then the tapped view to the
        // tracking helper. The other two open methods follow the same steps with their own URL
        // constant.
        val url = RendaVelAppUrlSuffix.kUserPrivacy.b()
        RouterConstants.i(activity, url)
        SensorsDataAutoTrackHelper.E(view)
    }

    /**
     * 打开用户协议
     */
    @SensorsDataInstrumented
    private fun openUserAgreement(activity: Activity, view: View) {
        val url = RendaVelAppUrlSuffix.kUserAgreement.b()
        RouterConstants.i(activity, url)
        SensorsDataAutoTrackHelper.E(view)
    }

    /**
     * 儿童隐私声明页
     */
    @SensorsDataInstrumented
    private fun openChildPrivacy(activity: Activity, view: View) {
        val url = RendaVelAppUrlSuffix.kChildPrivacy.b()
        RouterConstants.i(activity, url)
        SensorsDataAutoTrackHelper.E(view)
    }

    /**
     * 取消
     */
    @SensorsDataInstrumented
    private fun onCancelClick(dialog: AgreeProtocolDialog, view: View) {
        dialog.dismiss(true)
        SensorsDataAutoTrackHelper.E(view)
    }

    /**
     * 同意
     */
    @SensorsDataInstrumented
    private fun onAgreeClick(agree: () -> Unit, dialog: AgreeProtocolDialog, view: View) {
        // The callback runs before dismiss, so if it throws, the dialog is not dismissed.
        agree()
        dialog.dismiss(true)
        SensorsDataAutoTrackHelper.E(view)
    }

    /**
     * SOURCE retention keeps this marker out of the compiled class. It labels sourceType for
     * readers and tools but checks no values at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DialogSourceType {
        companion object
    }

}
