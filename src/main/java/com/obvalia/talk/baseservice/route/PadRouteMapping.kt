/*
 * Turns a route into a fragment route for the tablet layout, or null when there is none.
 * mapPadRoute first maps the route through OpenRouteMapping, then looks the result up in
 * padRouteMap. If that lookup finds nothing, it swaps every "/activity/" segment for "/fragment/"
 * and keeps the result only when RouterConstants.route accepts it.
 */
package com.obvalia.talk.baseservice.route

import com.obvalia.talk.baseservice.data.UiStyleValue

/**
 * fragment 映射，主要用于平板，路由 Activity 改成 Fragment 新映射
 */
object PadRouteMapping {
    // fragment映射表
    private val padRouteMap = hashMapOf(
        "/junior_appointment/list/junior" to if (UiStyleValue.styleValue == 2) "/main/singapore/course" else "/main/junior/course",
        "/course/activity/buy/collection" to "/course/fragment/buy/collection",
        "/wallet/activity/my" to "/wallet/fragment/junior",
        "/pay/coupon/mycoupon" to "/pay/coupon/fragment/mycoupon/plus",
        "/podcast/all" to "/moments/main/fragment",
        "/base_appointment/schedule/activity/otherscheduletable" to "/base_appointment/schedule/fragment/otherscheduletable",
        "/junior_appointment/select/single/teacher" to "/junior_appointment/select/single/teacher/fragment/outer",
        "/rendavel_settings/set/activity" to "/rendavel_settings/set/fragment",
        "/junior_setting/junior/account/info" to "/junior_setting/junior/account/info/fragment",
        "/message/activity/list" to "/message/fragment/list",
        "/badge/junior/center" to "/badge/junior/fragment/center",
        "/junior_appointment/select/single/search/teacher" to "/junior_appointment/select/single/search/teacher/fragment",
        "/moments/podcast/detail" to "/moments/podcast/detail_fragment",
        "/rendavel_settings/trans/language" to "/rendavel_settings/language/fragment",
        "/junior_afterclass/activity/mycourse" to "/junior_afterclass/fragment/mycourse",
        "/course/record" to "/junior_afterclass/fragment/mycourse",
        "/profile/activity/followers" to "/profile/fragment/followers",
        "/profile/activity/my/focus"  to "/profile/fragment/my/focus",
        "/junior_appointment/vicecourse/join" to "/junior_appointment/vicecourse/join/fragment",
        "/junior_homework/homeworkactivity/homework" to "/junior_homework/homeworkactivity/homework/fragment",
        "/junior_appointment/parent/studyplan" to "/junior_appointment/parent/studyplan/outer",
        "/junior_appointment/parent/studyplanedit" to "/junior_appointment/parent/studyplanedit/outer",
        "/junior_appointment/parent/studyplan/success" to "/junior_appointment/parent/studyplan/success/fragment",
        "/junior_appointment/cancel" to "/junior_appointment/cancel/outer",
        "/junior_appointment/cancel/guide_single_cancel" to "/junior_appointment/cancel/guide_single_cancel/fragment",
        "/rating/student/single_class" to "/rating/student/single_class/outer",
        "/profile/activity/teachernew" to "/profile/fragment/teachernew",
        "/rendavel_settings/change_language" to "/rendavel_settings/change_language/fragment",
        "/rating/activity/detail/teacher" to "/rating/fragment/detail/teacher",
        "/profile/activity/followers" to "/profile/fragment/followers",
        "/image_select/activity/show/big" to "/image_select/fragment/show/big",
    )

    /**
     * For example, "/talk/profile/student" maps to "/profile/activity/student", which has no table
     * entry; it is rewritten to "/profile/fragment/student" and returned only if
     * RouterConstants.route accepts it.
     */
    fun mapPadRoute(route: String): String? {
        var r = OpenRouteMapping.mapRoute(route)
        var f = padRouteMap[r]
        if (f == null) {
            // 如果路由为 activity，则根据规则转化为 fragment ， eg:/aaa/activity/bbb -> /aaa/fragment/bbb
            r = r.replace("/activity/", "/fragment/")
            // A route that already contained "/fragment/" passes this check and still goes to
            // RouterConstants.route.
            if (r.contains("/fragment/") == false) {
                return null
            }
            if (RouterConstants.route(r) == true) {
                f = r
            } else {
                return null
            }
        }
        return f
    }
}
