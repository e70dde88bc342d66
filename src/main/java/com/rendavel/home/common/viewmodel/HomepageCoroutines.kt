/*
 * Adds request routines to a QueryRoutineSession builder. Each routine registers a path and a JSON
 * body, and a private handler parses the reply HttpTask and calls the caller's callback. The
 * classroom-info and learn-info handlers call back only on success. The purchase and trial-card
 * handlers call back on every reply, falling back to false or default data. The video-tag routine
 * first reads its tag list from online config and registers a request only when that list is
 * non-empty.
 */
package com.rendavel.home.common.viewmodel

import android.text.TextUtils

import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.home.junior.model.VideoCourseEntity
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.utils.LogEx

import org.json.JSONArray
import org.json.JSONObject

/**
 * The body carries the current account id and the k12 flag, and the callback receives an
 * appointment only when the request succeeds.
 */
internal fun QueryRoutineSession.Companion.Builder.requestNextClassroomInfo(
    result: (RecentAppointment?) -> Unit
) {
    addRoutine(
        "/kidapi/ugc/curriculm/record/lesson/next/classroom/info",
        JSONObject()
            .put("stuid", AccountHelper.instance.account.accountIdNumber)
            .put("is_k12_version", true)
    ) { task ->
        onNextClassroomInfoResponse(result, task)
    }
}

/**
 * On success an analytics event is logged and a next-lesson record is built from
 * data.ext.nextlessoninfo. The rest of the appointment comes from RecentAppointment.parse, and the
 * record is attached before the callback runs. On failure only a failure event is logged and the
 * callback is never called.
 */
private fun onNextClassroomInfoResponse(function: (RecentAppointment?) -> Unit, task: HttpTask?) {
    if (task?.result?.success == true) {
        UMAnalyticsHelper.onEventGlobal(
            "Home_Kid_Page",
            "首页获取进教室接口成功"
        )
        val data = task.result?.data

        val ext = data?.optJSONObject("ext")
        val nextLessonObj = ext?.optJSONObject("nextlessoninfo")
        var hasNextLesson = false
        var nextlessoninfo: RecentAppointment.Nextlessoninfo? = null
        // hasNextLesson remembers that the object existed even if it is dropped below as empty. In
        // that case a parse result of null still yields an empty RecentAppointment whose
        // nextlessoninfo is null.
        if (data != null && ext != null && nextLessonObj != null) {
            val progresstitle = nextLessonObj.optString("unittitle")
            val coursewaretitle = nextLessonObj.optString("subtitle")
            val background = nextLessonObj.optString("background")
            val kid = nextLessonObj.optLong("kid")
            nextlessoninfo = RecentAppointment.Nextlessoninfo(
                progresstitle,
                coursewaretitle,
                background,
                kid
            )
            hasNextLesson = true
        }
        if (nextlessoninfo != null) {
            // Missing keys read as empty strings and 0, so an object with no unittitle, subtitle,
            // background or kid counts as no next lesson.
            if (TextUtils.isEmpty(nextlessoninfo.background) &&
                TextUtils.isEmpty(nextlessoninfo.progresstitle) &&
                TextUtils.isEmpty(nextlessoninfo.coursewaretitle) &&
                nextlessoninfo.kid == 0L
            ) {
                nextlessoninfo = null
            }
        }

        // Whatever parse stores in nextlessoninfo is replaced by the record built above, which may
        // be null.
        var info = RecentAppointment.parse(task.result?.data)
        if (info == null && hasNextLesson) {
            info = RecentAppointment()
        }
        info?.nextlessoninfo = nextlessoninfo
        function(info)
        return
    }
    UMAnalyticsHelper.onEventGlobal(
        "Home_Kid_Page",
        "首页获取进教室接口失败"
    )
}

internal fun QueryRoutineSession.Companion.Builder.requestIsOfficialKidBought(
    result: (Boolean) -> Unit
) {
    addRoutine("/ugc/curriculum/isbuy/officialkid", null) { task ->
        onIsOfficialKidBoughtResponse(result, task)
    }
}

/**
 * The callback always runs: it gets the ssok flag from data on success and false otherwise.
 */
private fun onIsOfficialKidBoughtResponse(function: (Boolean) -> Unit, task: HttpTask) =
    task.result.let { result ->
        function(if (result.success) result.data.optBoolean("ssok") else false)
    }

internal fun QueryRoutineSession.Companion.Builder.requestLearnInfoList(
    result: (JSONObject?) -> Unit
) {
    addRoutine("/kidapi/curriculum/learninfo/list",
        JSONObject().put("is_k12_version", true)
    ) { task -> onLearnInfoListResponse(result, task) }
}

/**
 * The callback gets the raw data object, which may be null, and only when the request succeeds.
 */
private fun onLearnInfoListResponse(function: (JSONObject?) -> Unit, task: HttpTask?) {
    LogEx.info("QueryRoutine - 少儿首页获取权益与练习信息: 返回")
    if (task?.result?.success == true) {
        function(task.result?.data)
    }
}

internal fun QueryRoutineSession.Companion.Builder.requestTrialCard(
    result: (TrialCardData, String) -> Unit
) {
    addRoutine("/teacherapi/audition/official/classcard/get",
        JSONObject().put("stuid", AccountImpl.getImpl().accountIdNumber)
            .put("classcardversion", 100)
    ) { task ->
        onTrialCardResponse(result, task)
    }
}

/**
 * The callback always runs. When the request fails or the reply has no ent object, it gets
 * TrialCardData.default and an empty router.
 */
private fun onTrialCardResponse(function: (TrialCardData, String) -> Unit, task: HttpTask) {
    LogEx.info("QueryRoutine - 少儿首页获取试听信息: 返回")
    var data = TrialCardData.default
    var applyExtraInfoRouter = ""
    if (task.result.success) {
        val ent = task.result.data?.optJSONObject("ent")
        if (ent != null) {
            val cardFlows: ArrayList<CardFlows> = ArrayList()
            val cardFlowsArray = ent.optJSONArray("cardflows")
            if (cardFlowsArray != null) {
                val length = cardFlowsArray.length()
                // Each cardflows entry becomes a CardFlows, with empty text and false for missing
                // fields.
                for (i in 0 until length) {
                    val item = cardFlowsArray.optJSONObject(i)
                    val flowImg = item.optString("flowimg", "")
                    val flowDesc = item.optString("flowdesc", "")
                    val isShowStyle = item.optBoolean("isshowstyle", false)
                    cardFlows.add(CardFlows(flowImg, flowDesc, isShowStyle))
                }
            }
            // Missing fields fall back to org.json defaults (empty string, 0, false), except
            // cardType, which falls back to 900. applyStamp is read from classdate.
            data = TrialCardData(
                title = ent.optString("title"),
                buttonText = ent.optString("carddesc"),
                buttonColor = ent.optString("cardcolour"),
                background = ent.optString("classimage"),
                classStatus = ent.optInt("classstatus"),
                classStamp = ent.optLong("classstamp"),
                applyStatus = ent.optInt("applyextrainfostatus"),
                applyStamp = ent.optLong("classdate"),
                route = ent.optString("router"),
                cardType = ent.optInt("cardtype", 900),
                showFeedBack = ent.optBoolean("isshowfeedback"),
                feedBackRoute = ent.optString("feedbackrouter", ""),
                cardflows = cardFlows
            )
            // The apply router is passed on only when isshowapplyaudition is true; otherwise the
            // callback gets an empty string.
            if (ent.optBoolean("isshowapplyaudition")) {
                applyExtraInfoRouter = ent.optString("applyauditionrouter", "")
            }
        }
    }
    function(data, applyExtraInfoRouter)
}

internal fun QueryRoutineSession.Companion.Builder.requestVideoCourseTags(
    result: (ArrayList<VideoCourseEntity>) -> Unit
) {
    val all = ArrayList<VideoCourseEntity>()
    val tagDataObj = OnlineConfig.getInstance().config.opt("junior_video_course_tags")
    // The config value must be a String of JSON. Any other type gives no tags, and a malformed
    // string makes the JSONObject constructor throw.
    if (tagDataObj != null && tagDataObj is String) {
        JSONObject(tagDataObj).optJSONArray("items")?.forEachJsonItem { item ->
            if (item is JSONObject) {
                val tagId = item.optLong("tagid")
                val image = item.optString("icon")
                val router = item.optString("route")
                val title = item.optString("title")
                all.add(VideoCourseEntity(
                    tagId = tagId,
                    title = title,
                    imageUrl = image,
                    pageUrl = router
                ))
            }
        }
    }

    // With no configured tags no routine is added and the callback is never called.
    if (all.isNotEmpty()) {
        addRoutine("/label/user/tags/check", JSONObject().apply {
            put("tagids", JSONArray().apply {
                all.forEach {
                    put(it.tagId)
                }
            })
        }) { task ->
            val list = ArrayList<VideoCourseEntity>()
            // Configured entries are kept when the server reports their tagid with has true, in
            // the server's order, and a failed request yields an empty list. For example,
            // configured tags 1, 2, 3 and a reply of 3 has, 1 has, 2 not has give entries 3 then
            // 1.
            if (task.result.success) {
                task.result.data.optJSONObject("ent")
                    ?.optJSONArray("items")?.forEachJsonItem { item ->
                        if (item is JSONObject) {
                            if (item.optBoolean("has", false)) {
                                list.addAll(all.filter {
                                    it.tagId == item.optLong("tagid")
                                })
                            }
                        }
                    }
            }

            result(list)
        }
    }

}
