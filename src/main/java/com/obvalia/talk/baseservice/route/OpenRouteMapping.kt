/*
 * Maps incoming route paths to the app's internal route paths through a fixed lookup table. The
 * query string is cut off before the lookup. Paths with no entry in the table come back unchanged,
 * and one URL scheme has its own fixed target. PadRouteMapping runs every route through mapRoute
 * before its own tablet lookup, so entries here also change which fragment route a pad gets.
 */
package com.obvalia.talk.baseservice.route

/**
 * 页面Open开头 路由映射
 */
object OpenRouteMapping {

    // Open开头路由的映射表
    private val routeMap = hashMapOf(
        "/open/podcast/detail" to "/moments/podcast/detail",
        "/util/open" to "/app_common/service/open/app",
        "/web" to "/webview/service/open/web/page",
        "/offline_web" to "/webview/service/open/web/page",
        "/talk/appointment/course" to "/junior_appointment/appoint/teacher",
        "/schedule/default" to "/junior_appointment/appoint/teacher",
        "/talk/interactive/ai/homepage" to "/intensive/reading/activity/homepage",
        "/dispatchcenter" to "/distribute/activity/center",
        "/talk/my/wallet/activity" to "/wallet/activity/my",
        "/open/practice" to "/junior_homework/homeworkactivity/homework",
        "/topic/list" to "/topic/topic/list",
        "/settings" to "/rendavel_settings/set/activity",
        "/kids/buy/list" to "/course/activity/buy/collection",
        "/talk/parent/studyplan/main" to "/junior_appointment/parent/studyplan",
        "/kids/course/list" to "/junior_appointment/list/junior",
        "/talk/profile/student" to "/profile/activity/student",
        "/talk/profile/teacher" to "/profile/activity/teacher",
        "/talk/profile/teachernew" to "/profile/activity/teachernew",
        "/kids/my/focus" to "/profile/activity/my/focus",

        "/class/progress/dialog" to "/classroom/class/progress/dialog",
        "/talk/service/classroom" to "/classroom/service/classroom",
        "/talk/service/open/classroom" to "/classroom/service/open/classroom",

        "/appointment/office/cancel" to "/teacher_appointment/office/cancel",
        "/talk/schedule/timemanager" to "/teacher_appointment/schedule/activity/timemanager",
        "/talk/schedule/activity/otherscheduletable" to "/base_appointment/schedule/activity/otherscheduletable",
        "/certificatebadge/center" to "/badge/junior/center",
        "/live/home" to "/livecast/directbroadcasting/hall",
        "/podcast/all" to "/moments/main",
        "/settings/account/cancel" to "/rendavel_settings/cancelaccount",
        "/account/modify/certificate" to "/teacher_setting/setting/modify/certification",
        "/userinfo/teacher/videointro/edit" to "/teacher_setting/video/intro",
        "/talk/service/profile" to "/app_common/service/profile",
        "/interactive/class/direct/enter" to "/classroom/aiclass/direct/enter",
        "/base_appointment/schedule/fragment/timemanager" to "/teacher_appointment/schedule/fragment/timemanager",
        "/base_appointment/schedule/activity/timemanager" to "/teacher_appointment/schedule/activity/timemanager",
    )

    /**
     * Never returns null: an unknown route such as "/x/y?z=1" comes back as "/x/y", without its
     * query.
     */
    fun mapRoute(routeString: String): String {
        // Any URL with this scheme maps to a single offline package route, whatever its path or
        // query.
        if (routeString.startsWith("palfishoffline://")) {
            return "/classroom/service/open/offline/package"
        }
        // Query string is dropped before lookup and is not kept in the returned route, e.g.
        // "/settings?x=1" returns "/rendavel_settings/set/activity".
        val queryIndex = routeString.indexOf("?")
        val originalRoute = if (queryIndex >= 0) {
            routeString.substring(0, queryIndex)
        } else {
            routeString
        }
        val targetRoute = routeMap[originalRoute]
        // A null or empty table value counts as no mapping, so the route without its query is
        // returned.
        return if (targetRoute.isNullOrEmpty()) originalRoute else targetRoute
    }
}
