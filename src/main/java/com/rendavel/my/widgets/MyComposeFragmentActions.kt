/*
 * Top-level actions for the compose "my" page. Each one opens a route, web page, login or screen,
 * and most then send an analytics event. The page passes in its activity, which may be null.
 */
package com.rendavel.my.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.Account
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.Util
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

fun openLearningReport(context: Context?, activity: Activity?, route: String) {
    // An empty route does nothing, not even the event.
    if (route.isNotEmpty()) {
        UMAnalyticsHelper.onEvent(context, "s_my_profile_page", "打开学习报告")
        RouterConstants.openRoute(
            activity, route, Param()
        )
    }
}

fun openMessageList() {
    ARouter.getInstance().build("/message/activity/list").navigation()
}

fun openSettings(activity: Activity?, transactor: FragmentTransactor?) {
    // The fragment transactor is used when present; otherwise the same path opens as a route.
    if (transactor != null) {
        transactor.transactActivity("/rendavel_settings/set/activity", Param())
    } else {
        RouterConstants.openRoute(activity, "/rendavel_settings/set/activity", Param())
    }
    // The settings badge is cleared on either path.
    CheckUpdateManagerWrapper.getInstance().clearSettingBadge()
    UMAnalyticsHelper.reportBuriedEvent(
        activity,
        false,
        2,
        Util.toJsonString(),
        "1.2_Me_kid_page.2_Default_area.2_A608488_ele"
    )
}

fun openStarRecord(activity: Activity?) {
    val webViewPath = "/webview/web/webview"
    val url = RendaVelAppUrlSuffix.kStarRecord.buildUrl()
    ARouter.getInstance().build(webViewPath).withString("url", url).navigation()
    UMAnalyticsHelper.reportBuriedEvent(
        activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_Me_kid_page.2_Default_area.2_A608528_ele"
    )
}

fun openStarRule(activity: Activity?) {
    // A page event, with client_ts set to 0, is sent before the navigation, and the element event
    // after it.
    UMAnalyticsHelper.reportBuriedEvent(
        activity, false, 1, Util.toJsonString("refer_url", "unknown", "client_ts", 0), "1.2_A512725_page.2_Default_area.2_A512726_ele"
    )
    val path = "/webview/web/webview"
    ARouter.getInstance().build(path).withString("url", RendaVelAppUrlSuffix.kStarRule.buildUrl()).navigation()
    UMAnalyticsHelper.reportBuriedEvent(
        activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_Me_kid_page.2_Default_area.2_A608527_ele"
    )
}

fun openJuniorBadgeCenter(activity: Activity?) {
    ARouter.getInstance().build("/badge/junior/center").navigation()
    UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString(), "1.2_Me_kid_page.2_Default_area.2_A608490_ele")
}

fun openJuniorAccount(account: Account?, activity: Activity?) {
    // A null or guest account goes to login instead. The event below is sent in both cases.
    if (null != account && !account.isGuest) {
        ARouter.getInstance().build("/junior_setting/junior/account/info").navigation()
    } else {
        BaseAppHelper.launchLogin(activity, false)
    }
    UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString(), "1.2_Me_kid_page.2_Default_area.2_A608487_ele")
}

fun reportAdExposure(activity: Activity?, poster: Poster) {
    var url: String? = poster.route
    if (url == null)
        url = ""
    var baseURL = ""
    if (url.contains("http")) {
        baseURL = url.substring(url.indexOf("http"))
        if (url.contains("/web")) {
            try {
                // If decoding throws, baseURL keeps its undecoded text and is still reported.
                baseURL = URLDecoder.decode(baseURL, "utf-8")
            } catch (exception: UnsupportedEncodingException) {
            }

        }
    }
    if (baseURL.isNotEmpty()) {
        UMAnalyticsHelper.onEvent(activity, "Touch_Users", String.format(Locale.getDefault(), "MY-AD-%s-展示", UrlUtils.extractUrlPath(baseURL)))
    }
}

fun applyStatusBarStyle(activity: Activity?, offset: Int, threshold: Int) {
    activity ?: return
    // For example, with a threshold of 100, an offset of 99 takes the first style, and an offset
    // of 100 takes the second style and the white bar.
    if (offset < threshold) {
        ImmersionUtil.setStatusBarStyle(activity, false, false)
    } else {
        ImmersionUtil.setStatusBarStyle(activity, true, false)
        activity.window.statusBarColor = Color.WHITE
    }
}
