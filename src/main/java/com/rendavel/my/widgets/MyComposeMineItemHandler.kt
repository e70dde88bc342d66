/*
 * Turns taps on entries of a "mine" screen into navigation and analytics calls.
 * dispatchMineItemClick branches on the item's id and either acts directly or delegates to
 * handleMineItem for generic routed items and to openOfficialAccountFollow for the follow action.
 * Most branches also log an analytics event through UMAnalyticsHelper. Two activity references are
 * passed in: app launches use activity, while routing and logging use compatActivity.
 */
package com.rendavel.my.widgets

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.Account
import com.rendavel.my.R
import com.rendavel.my.adapter.MineNormalModel
import com.obvalia.baselogic.PackageDownload
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Util

/**
 * Returns true when the item was handled, either by the package branch or by a successful route
 * open.
 */
fun handleMineItem(
    item: MineNormalModel,
    activity: Activity?,
    requireContext: () -> Context
): Boolean {
    // Items with an empty logTag are routed without being logged.
    if (item.logTag.isNotEmpty()) {
        UMAnalyticsHelper.onEvent(activity, "my_tab", item.logTag)
    }
    // Matching the title against one fixed literal overrides routing: the package is opened or
    // downloaded instead, and the result is always true. requireContext is called only in this
    // branch.
    return if (item.title == "伴鱼阅读") {
        PackageDownload.openOrDownload(requireContext(), "com.rendavel.reading.camp")
        true
    } else {
        // Any other item depends on the router, so a failed or unknown route returns false.
        return RouterConstants.openRoute(activity, item.route, item.routeParam).isSuccess
    }
}

/**
 * Sends the user to a follow flow whose target depends on account state. Nothing happens without a
 * context, and the user is only told with a toast when the WeiXinHelper check fails.
 */
fun openOfficialAccountFollow(activity: Activity?, context: Context?) {
    // Logged before the null check, so the event is recorded even when context is null and nothing
    // else happens.
    UMAnalyticsHelper.onEvent(activity, "my_tab", "关注伴鱼公众号按钮点击")

    if (context == null) return
    if (!WeiXinHelper.isWeChatInstalled(context)) {
        RendavelToastUtils.showLongRes(R.string.v)
        return
    }
    when {
        // Checked first, so a bound account takes this branch even if the user is also a kid login
        // or a guest.
        AppInstanceHelper.getAppHelper().isOfficialAccountBound -> {
            UMAnalyticsHelper.onEventGlobal("offical_account_landing_guide", "math_center_vx")
            RouterConstants.openRoute(
                activity,
                "/weixin/miniprogram?id=YOUR_MINIPROGRAM_ID&path=pages%2Fbind%2Findex&needautocode=true",
                Param()
            )
        }
        // Kid logins and guests go through the app router, whereas everyone else gets the web URL
        // below.
        AppInstanceHelper.getAppHelper().isLoggedInAsKid || Account.getInstance()
            .isGuest -> {
            RouterConstants.openRoute(
                activity,
                RendaVelAppUrlSuffix.kFollowRendaVelWeChat_J.buildUrl(),
                Param()
            )
        }
        else -> {
            // Reached only when the account is neither bound, a kid login nor a guest.
            RouterConstants.openWebUrl(
                activity,
                RendaVelAppUrlSuffix.kFollowRendaVelWeChat.buildUrl(),
                Param()
            )
        }
    }

}

/**
 * Maps an item id to its action. Ids with no branch do nothing, and handleMineItem's boolean
 * result is discarded.
 */
fun dispatchMineItemClick(
    item: MineNormalModel,
    activity: Activity?,
    compatActivity: Activity?,
    context: Context?,
    requireContext: () -> Context
) {
    when (item.id) {
        -1 -> {
            // Generic items rely on their own route fields and logTag.
            handleMineItem(item, compatActivity, requireContext)
        }
        1 -> {
            // With a null activity the app is not opened, but the analytics report below is still
            // sent.
            if (activity != null) {
                PackageDownload.openReadingApp(activity)
            }
            UMAnalyticsHelper.reportBuriedEvent(
                compatActivity,
                false,
                2,
                Util.toJsonString("refer_url", "unknown"),
                "1.2_Me_kid_page.2_Default_area.2_A514466_ele"
            )
        }
        2 -> {
            // Same pattern as id 1: the launch is skipped when activity is null, but the report is
            // still sent.
            if (activity != null) {
                PackageDownload.openPhonicsApp(activity)
            }
            UMAnalyticsHelper.reportBuriedEvent(
                compatActivity,
                false,
                2,
                Util.toJsonString("refer_url", "unknown"),
                "1.2_Me_kid_page.2_Default_area.2_A514467_ele"
            )
        }
        3 -> {
            // Logs its own event, then handleMineItem may log a second one from item.logTag.
            UMAnalyticsHelper.onEvent(compatActivity, "my_tab", "“我的” 小屋点击进入")
            handleMineItem(item, compatActivity, requireContext)
        }
        4 -> {
            // Opens a fixed wallet route regardless of the item's own route fields.
            RouterConstants.openRoute(compatActivity, "/wallet/activity/my", Param())
            UMAnalyticsHelper.onEvent(compatActivity, "my_tab", "立即充值/账户充值 按钮点击")
            UMAnalyticsHelper.reportBuriedEvent(
                compatActivity,
                false,
                2,
                Util.toJsonString("refer_url", "unknown"),
                "1.2_Me_kid_page.2_Default_area.2_A514468_ele"
            )
        }
        5 -> {
            // Navigates via ARouter directly rather than through RouterConstants, so no activity
            // is involved.
            ARouter.getInstance().build("/pay/coupon/mycoupon").navigation()
            // 友盟-我的tab-优惠券点击
            UMAnalyticsHelper.onEvent(compatActivity, "my_tab", "优惠券按钮点击")
            UMAnalyticsHelper.reportBuriedEvent(
                compatActivity,
                false,
                2,
                Util.toJsonString("refer_url", "unknown"),
                "1.2_Me_kid_page.2_Default_area.2_A514469_ele"
            )
        }
        6 -> {
            // With an empty route, this id neither navigates nor reports.
            if (item.route.isNotEmpty()) {
                RouterConstants.openRoute(compatActivity, item.route, Param())
                UMAnalyticsHelper.reportBuriedEvent(
                    compatActivity,
                    false,
                    2,
                    Util.toJsonString("refer_url", ""),
                    "1.2_Me_kid_page.2_Default_area.2_A608529_ele"
                )
            }
        }
        7 ->{
            ARouter.getInstance().build("/message/activity/list").navigation();
        }
        // Passes compatActivity as the activity, together with the separate context used for the
        // install check.
        8 -> openOfficialAccountFollow(compatActivity, context)
        9 -> {
            RouterConstants.openRoute(compatActivity, "/tina_parent/speaking/course_list", Param())
        }
        else -> {
        }
    }
}
