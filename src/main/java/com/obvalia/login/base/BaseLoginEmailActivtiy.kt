/*
 * Holds the helpers shared by the email login screens. handleLoginResponse stores the server's
 * login JSON in the account singleton, broadcasts that all activities should close, and routes to
 * the home screen. The setup helpers turn plain TextViews into clickable link text. One link goes
 * to the other login route, two others open the privacy and agreement web pages, and a debug label
 * shows environment details.
 */
package com.obvalia.login.base

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.utils.DebugHelper
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.log.Param
import com.obvalia.login.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * 登录activity基类
 *
 */
abstract class BaseLoginEmailActivtiy<VM : RendaVelViewModel, DB : ViewDataBinding> : BaseBindingActivity<VM, DB>() {

    /**
     * 处理登录返回信息
     * @param ret 登录返回的json信息
     */
    protected fun handleLoginResponse(ret: JSONObject?) {
        // A null response still reaches setLoginState, with mid 0 and empty pw and token strings.
        // A missing key gives the same values, because optLong and optString return 0 and an empty
        // string for absent fields.
        AccountImpl.getImpl().apply {
            updateFromJson(ret)

            val mid = ret?.optLong("mid") ?: 0L
            val pw = ret?.optString("pw") ?: ""
            val token = ret?.optString("token") ?: ""
            setLoginState(false, mid, pw, token)
            saveAccount()
        }

        // The account is updated and saved before any event or navigation, so screens opened next
        // can read it. The teardown event goes out before the home route is opened. Outside pad
        // mode, a login-success event is also posted before the same navigation.
        EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
        if (PadManager.getInstance().isPadMode()) {
            ARouter.getInstance().build(BaseAppHelper.getHomeRoute()).navigation()
        } else {
            EventBus.getDefault().post(Event(BaseEventType.NORMAL_JUNIOR_LOGIN_SUCCESS))
            ARouter.getInstance().build(BaseAppHelper.getHomeRoute()).navigation()
        }
    }

    protected fun setupChangeLoginModeText(textView: TextView) {
        val changeLoginMode = getString(R.string.text_phone_login)
        val tip = getString(R.string.text_change_phone_login_tip, changeLoginMode)
        // Clickable spans only receive taps when the TextView uses a LinkMovementMethod.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The link text is found inside the formatted tip. For example, if the tip reads "Try
        // Phone login" and the link text is "Phone login", the span starts at 4 and is 11
        // characters long.
        textView.text = SpanUtils.applyClickable(tip.indexOf(changeLoginMode), changeLoginMode.length, tip,
            ResourcesUtils.getColor(this, R.color.c_32d1ff), true
        ) {
            openChangeLoginMode(this)
        }
    }

    private fun openChangeLoginMode(
            activity: BaseLoginEmailActivtiy<VM, DB>
    ) {
        RouterConstants.openRoute(activity, BaseAppHelper.getLoginRoute())
    }



    protected fun setupDebugInfo(debugInfoView: TextView) {
        val debugHelper = DebugHelper(this)
        val debugInfo = debugHelper.getEnvDescription()
        // An empty description leaves the layout's own text in place, but the click listener is
        // bound either way.
        if (!TextUtils.isEmpty(debugInfo)) {
            debugInfoView.text = debugInfo
        }
        debugHelper.bindClickListener(debugInfoView)
    }

    protected fun setupPrivacyText(privacyView: TextView) {
        val privacy = getString(R.string.rendavel_user_privacy_student_userPrivacy)
        val userAgreement = getString(R.string.rendavel_user_privacy_student_useragreement)
        val tip = getString(R.string.rendavel_user_privacy_global, userAgreement, privacy)
        privacyView.movementMethod = LinkMovementMethod.getInstance()
        val privacySpan = SpanUtils.applyClickable(tip.indexOf(privacy), privacy.length, tip,
                ResourcesUtils.getColor(this, R.color.c_32d1ff), false
        ) {
            openUserPrivacy(this)
        }

        // This call receives the first call's result instead of the plain tip, so both links end
        // up in the text set on the view. The offsets from tip still line up, because the
        // characters are the same.
        val userAgreementSpan = SpanUtils.applyClickable(tip.indexOf(userAgreement), userAgreement.length,
                privacySpan, ResourcesUtils.getColor(this, R.color.c_32d1ff), false
        ) {
            openUserAgreement(this)
        }
        privacyView.text = userAgreementSpan
    }

    private fun openUserPrivacy(
        activity: BaseLoginEmailActivtiy<VM, DB>
    ) {
        RouterConstants.openWebUrl(activity, RendaVelAppUrlSuffix.kUserPrivacy.buildUrl(), Param())
    }

    private fun openUserAgreement(activity: BaseLoginEmailActivtiy<VM, DB>) {
        RouterConstants.openWebUrl(activity, RendaVelAppUrlSuffix.kUserAgreement.buildUrl(), Param())
    }


}
