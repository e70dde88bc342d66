/*
 * Builds a cached query session that fetches the trial class card for the current user id and
 * turns the reply into view state. The query callback sets applyRouteLive and stores a
 * TrialCardData in a private field. The session listener's onFinished later passes that stored
 * card to trialCardLive. Only the builder is returned, and nothing in this class runs it.
 */
package com.rendavel.singaporemath.viewmodel

import androidx.lifecycle.MutableLiveData
import com.rendavel.junior.model.TrialCardData
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import org.json.JSONObject

class NoneSSUserViewViewModel : RendaVelViewModel() {
    val applyRouteLive = MutableLiveData<String>()
    val trialCardLive = MutableLiveData<TrialCardData>()

    /**
     * Written by the query callback and read by onFinished, so the card reaches trialCardLive only
     * if the callback ran first; while it is null, onFinished passes nothing on.
     */
    private var trialCard: TrialCardData? = null

    fun createTrialCardQuery(): QueryRoutineSession.Companion.Builder {
        UMAnalyticsHelper.onEvent(
            ContextUtil.getContext(),
            "Home_Kid_Page",
            "首页开始获取进教室接口"
        )
        val json = JSONObject()
        json.put("stuid", AccountImpl.instance().userId())
        return QueryRoutineSession.Companion
            .Builder(object: CoroutineQueryCacheListener {
                override fun onFinished(fromCache: Boolean) {
                    LogEx.d("QueryRoutine - 协程返回结束")
                    trialCard?.let {
                        trialCardLive.m(it)
                    }
                }
            })
            .addQuery("/teacherapi/audition/official/classcard/get", json) { task ->
                LogEx.d("QueryRoutine - 少儿首页获取试听信息: 返回")
                // A failed reply, a null data object or a missing ent object all fall through to
                // the reset at the end of this callback.
                if (task.m_result._success) {
                    val data = task.m_result._data?.optJSONObject("ent")
                    if (data != null) {
                        // The route is applyauditionrouter only when isshowapplyaudition is true;
                        // when the flag is false or absent, the value is an empty string.
                        applyRouteLive.p(if (data.optBoolean("isshowapplyaudition")) {
                            data.optString("applyauditionrouter", "")
                        } else {
                            ""
                        })
                        // Missing keys take the JSONObject defaults (empty string, 0, false),
                        // except cardtype, which defaults to 900; for example, a reply without
                        // cardtype yields cardtype 900.
                        trialCard = TrialCardData(
                            data.optString("title"),
                            data.optString("carddesc"),
                            data.optString("cardcolour"),
                            data.optString("classimage"),
                            data.optInt("classstatus"),
                            data.optLong("classstamp"),
                            data.optInt("applyextrainfostatus"),
                            data.optLong("classdate"),
                            data.optString("router"),
                            data.optInt("cardtype", 900),
                            data.optBoolean("isshowfeedback"),
                            data.optString("feedbackrouter", ""),
                            data.optInt("salechattype", 0),
                            data.optString("salechatcontent", ""),
                            data.optString("salename", "")
                        ).apply {
                            // teacheravatar fills both image arguments, and the last argument is a
                            // fixed 2.
                            teacherInfo = MemberInfo(
                                data.optLong("teaid"),
                                data.optString("teachername", ""),
                                data.optString("teacheravatar", ""),
                                data.optString("teacheravatar", ""),
                                2
                            )
                        }

                        // Returning here skips the default assignment below, so a parsed card is
                        // not overwritten.
                        return@addQuery
                    }
                }
                // Even on failure, trialCard holds TrialCardData.getDefault(), so onFinished still
                // has a card to pass on.
                applyRouteLive.m("")
                trialCard = TrialCardData.getDefault()
            }
            .useCache(true).timeout(10)
    }

}
