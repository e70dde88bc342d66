/*
 * Route provider that launches a WeChat mini program from the id, type, path and needautocode
 * parameters. If WeChat is not installed, startService shows a toast and stops. Otherwise it
 * builds the launch request. When an auth code is wanted and this app type has a WeChat key, it
 * first asks the server for a code and sends the request from the callback, with the code added to
 * the path. In every other case the request is sent at once. On the async path the result is true
 * before anything is sent.
 */
package com.rendavel.app.common.component

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.LogEx

/**
 * 打开小程序
 * 参数：
 * id，小程序id
 * type，小程序类型
 * path, 打开页面地址
 * needautocode，是否在path后附加authcode
 */
@Route(
    path = "/weixin/miniprogram",
    name = "打开小程序"
)
class WeChatMiniProgramService : RendaVelProvider() {
    private var userName = ""
    private var miniProgramType = 0
    private var path = ""
    private var needAuthCode = false

    /**
     * Checks the app type in the order teacher, student, parent, kid; any other type gets an empty
     * key, which skips the auth code step.
     */
    private fun getWeChatAppId(): String {
        return if (AppInstanceHelper.getAppHelper().isTeacherApp) {
            "YOUR_TEACHER_APP_KEY"
        } else if (AppInstanceHelper.getAppHelper().isStudentApp) {
            "YOUR_STUDENT_APP_KEY"
        } else if (AppInstanceHelper.getAppHelper().isParentApp) {
            "YOUR_PARENT_APP_KEY"
        } else if (AppInstanceHelper.getAppHelper().isKidApp) {
            "YOUR_KID_APP_KEY"
        } else {
            ""
        }
    }

    companion object {
        /**
         * Sends the request whether or not the task succeeded; on a null, failed or empty result
         * the path stays unchanged. For example, path "pages/home" with code "abc" becomes
         * "pages/home?authcode=abc", and "pages/home?x=1" becomes "pages/home?x=1&authcode=abc".
         */
        private fun onAuthCodeResult(service: WeChatMiniProgramService, req: WXLaunchMiniProgram.Req, task: HttpTask?) {
            task?.result?.apply {
                if (this.success) {
                    val authCode = this.data?.optString("code")
                    if (!TextUtils.isEmpty(authCode)) {
                        if (service.path.contains("?")) {
                            req.path = service.path + "&authcode=${authCode}"
                        } else {
                            req.path = service.path + "?authcode=${authCode}"
                        }
                        LogEx.debug("WX req path : ${service.path}")
                    }
                }
            }
            WeiXinHelper.getInstance().sendRequest(req)
        }

    }

    override fun parseData(param: Param) {
        userName = param.getString("id", "")
        miniProgramType = param.getInt("type", 0)
        path = param.getString("path", "")
        needAuthCode = param.getBoolean("needautocode", false)
    }

    override fun startService(activity: Activity?): RouteResult {
        // A null activity skips the install check and goes straight on to the request.
        if (activity != null && !WeiXinHelper.isWeChatInstalled(activity)) {
            RendavelToastUtils.instance.showLongRes(R.string.weixin_not_installed)
            // Returns true even though no mini program was launched.
            return RouteResult(true)
        }

        val req = WXLaunchMiniProgram.Req().apply {
            // Inside apply, the unqualified names on the left side are the request's own fields.
            userName = this@WeChatMiniProgramService.userName
            path = this@WeChatMiniProgramService.path
            miniprogramType = this@WeChatMiniProgramService.miniProgramType
        }

        if (needAuthCode && !TextUtils.isEmpty(getWeChatAppId())) {
            // The request carries this app's level as target_atype, its source as target_src and
            // the WeChat key as key.
            HttpTaskBuilder("/baseapi/base/account/authcode/get")
                .putParam("target_atype", AppInstanceHelper.getAppHelper().appLevel)
                .putParam("target_src", AppInstanceHelper.getAppHelper().appSrc)
                .putParam("key", getWeChatAppId())
                .setListener {
                    onAuthCodeResult(this, req, it)
                }.build()
        } else {
            return RouteResult(WeiXinHelper.getInstance().sendRequest(req))
        }
        return RouteResult(true)
    }
}
