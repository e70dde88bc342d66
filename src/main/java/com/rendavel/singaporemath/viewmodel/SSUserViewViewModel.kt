/*
 * Assembles a cached two-query session for the kid home screen: one query loads curriculum
 * learning info, and the other loads next-classroom info for the current user id. The curriculum
 * reply is sent to a route call and also parsed into curriculumInfoLive. The classroom reply
 * builds a RecentAppointment that is kept in a private field. The listener's onFinished then
 * passes that field, possibly null, to recentAppointmentLive, and analytics events mark the start,
 * success and failure of the classroom fetch.
 */
package com.rendavel.singaporemath.viewmodel

import androidx.lifecycle.MutableLiveData
import com.rendavel.junior.model.CurriculumInfo
import com.rendavel.junior.model.RecentAppointment
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import org.json.JSONObject

class SSUserViewViewModel : RendaVelViewModel() {
    val recentAppointmentLive = MutableLiveData<RecentAppointment>()
    val curriculumInfoLive = MutableLiveData<CurriculumInfo>()

    /**
     * Written only by the classroom callback and read by onFinished; a failed classroom reply
     * leaves its previous value untouched.
     */
    private var recentAppointment: RecentAppointment? = null

    fun createHomeQuery(): QueryRoutineSession.Companion.Builder {
        val json = JSONObject()
        json.put("stuid", AccountHelper.account().userId())
        UMAnalyticsHelper.onEvent(
            ContextUtil.getContext(),
            "Home_Kid_Page",
            "首页开始获取进教室接口"
        )

        return QueryRoutineSession.Companion
            .Builder(object: CoroutineQueryCacheListener {
                override fun onFinished(fromCache: Boolean) {
                    LogEx.d("QueryRoutine - 协程返回结束")
                    // Passed on even when null, for example when parse yields nothing and the
                    // reply had no next-lesson object.
                    recentAppointmentLive.m(recentAppointment)
                }
            })
            .addQuery("/kidapi/curriculum/learninfo/list", null) { task ->
                LogEx.d("QueryRoutine - 少儿首页获取权益与练习信息: 返回")
                if (task?.m_result?._success == true) {
                    // The whole reply, not just its ent object, is serialized into the route
                    // parameter.
                    routeToCourse(task.m_result._data)

                    updateCurriculumInfo(task.m_result._data)
                }
            }
            .addQuery("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", json) { task ->
                LogEx.d("QueryRoutine - 少儿首页获取教室信息: 返回")
                if (task.m_result._success) {
                    UMAnalyticsHelper.onEvent(
                        ContextUtil.getContext(),
                        "Home_Kid_Page",
                        "首页获取进教室接口成功"
                    )
                    val data = task.m_result._data
                    // The value is ext.nextlessoninfo only when data exists and ext holds that
                    // key; otherwise it is null.
                    val nextLessonInfoJson = if (data != null && data.optJSONObject("ext")?.has("nextlessoninfo") == true) {
                        task.m_result._data.optJSONObject("ext").optJSONObject("nextlessoninfo")
                    } else null


                    var nextlessoninfo = if (nextLessonInfoJson != null) {
                            nextLessonInfoJson.run {
                                RecentAppointment.Nextlessoninfo(
                                    optString("unittitle"),
                                    optString("subtitle"),
                                    optString("background"),
                                    optLong("kid")
                                )
                            }
                    } else null

                    // Taken before the emptiness check below, so a next-lesson object that is
                    // present but empty still counts as valid here.
                    val vaildNextLessonInfo = nextlessoninfo != null

                    // Next-lesson info without any content is treated as absent
                    if (nextlessoninfo?.background.isNullOrEmpty()
                        && nextlessoninfo?.progresstitle.isNullOrEmpty()
                        && nextlessoninfo?.coursewaretitle.isNullOrEmpty()
                        && nextlessoninfo?.kid == 0L) {
                        nextlessoninfo = null
                    }

                    recentAppointment = RecentAppointment.parse(task.m_result._data)

                    // When parse returns null but a next-lesson object was present, a blank
                    // RecentAppointment is created to hold the next-lesson field, which may
                    // already be null after the emptiness check.
                    if (recentAppointment == null && vaildNextLessonInfo) {
                        recentAppointment = RecentAppointment()
                    }

                    recentAppointment?.nextlessoninfo = nextlessoninfo
                } else {
                    UMAnalyticsHelper.onEvent(
                        ContextUtil.getContext(),
                        "Home_Kid_Page",
                        "首页获取进教室接口失败"
                    )
                }
            }
            .useCache(true).timeout(10)
    }

    /**
     * Opens the appointment course service with method init and the reply as JSON text; a null
     * reply becomes an empty string.
     */
    private fun routeToCourse(ent: JSONObject?) {
        val param = Param()
        param.put("method", "init")
        param.put("curriculumInfo", ent?.toString() ?: "")
        RouterConstants.openRoute(
            null,
            "/junior_appointment/service/appointment/course",
            param
        )
    }

    private fun updateCurriculumInfo(ent: JSONObject?) {
        // Passes null when ent or mathheadcourse is missing; otherwise parses mathheadcourse with
        // the label major.
        curriculumInfoLive.m(ent?.optJSONObject("ent")?.optJSONObject("mathheadcourse")?.let { CurriculumInfo.parse("major", it) })
    }
}
