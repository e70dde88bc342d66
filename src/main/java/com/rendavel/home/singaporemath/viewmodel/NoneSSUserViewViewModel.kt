/*
 * Fetches the trial class card for the current account and publishes it through LiveData.
 * buildTrialCardQuery returns a query-session builder that has not been run yet. Its one routine
 * sends each HTTP result to onTrialCardResponse. That method parses the "ent" object into the
 * trialCard field and sets auditionRouter. The session's onFinish listener then posts whatever
 * trialCard holds into cardLiveData, so trialCard is the state shared between the two callbacks. A
 * failed call or a missing "ent" leaves TrialCardData.default and an empty router.
 */
package com.rendavel.home.singaporemath.viewmodel

import androidx.lifecycle.MutableLiveData

import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx

import org.json.JSONObject

class NoneSSUserViewViewModel : RendaVelViewModel() {

     /**
      * Stays null until a response has been handled, and the finish listener posts nothing while
      * it is null.
      */
     private var trialCard: TrialCardData? = null

     /**
      * Holds the audition route, or an empty string when isshowapplyaudition is false or the call
      * fails, so observers can test for emptiness.
      */
     val auditionRouter = MutableLiveData<String>()

     val cardLiveData = MutableLiveData<TrialCardData?>()

     /**
      * Every path either builds a full TrialCardData from "ent" and returns early, or falls
      * through to the default card, so trialCard is never left null after this runs.
      */
     private fun onTrialCardResponse(task: HttpTask) {
          LogEx.info("QueryRoutine - 少儿首页获取试听信息: 返回")
          if (task.result.success) {
               val mathRight = task.result.data?.optJSONObject("ent")
               if (mathRight != null) {
                    // setValue delivers synchronously and must run on the main thread, unlike the
                    // postValue used in the fallback below.
                    auditionRouter.setValue(
                            if (mathRight.optBoolean("isshowapplyaudition")) mathRight.optString(
                                    "applyauditionrouter",
                                    ""
                            ) else ""
                    )
                    val title = mathRight.optString("title")
                    val cardDesc = mathRight.optString("carddesc")
                    val cardColour = mathRight.optString("cardcolour")
                    val classImage = mathRight.optString("classimage")
                    val classStatus = mathRight.optInt("classstatus")
                    val classStamp = mathRight.optLong("classstamp")
                    val applyExtraInfoStatus = mathRight.optInt("applyextrainfostatus")
                    val classDate = mathRight.optLong("classdate")
                    val router = mathRight.optString("router")
                    // Falls back to 900 when "cardtype" is absent or not numeric; the other optInt
                    // reads fall back to 0.
                    val cardType = mathRight.optInt("cardtype", 900)
                    val isShowFeedback = mathRight.optBoolean("isshowfeedback")
                    val feedbackRouter = mathRight.optString("feedbackrouter", "")
                    val saleChatType = mathRight.optInt("salechattype", 0)
                    val saleChatContent = mathRight.optString("salechatcontent", "")
                    val saleName = mathRight.optString("salename", "")
                    trialCard = TrialCardData(
                            title,
                            cardDesc,
                            cardColour,
                            classImage,
                            classStatus,
                            classStamp,
                            applyExtraInfoStatus,
                            classDate,
                            router,
                            cardType,
                            isShowFeedback,
                            feedbackRouter,
                            saleChatType,
                            saleChatContent,
                            saleName
                    ).apply {
                         // Assigned inside apply, so the teacher info is already attached before
                         // the card is stored in trialCard and can be read by onFinish.
                         teacherInfo = MemberInfo(
                                 mathRight.optLong("teaid"),
                                 mathRight.optString("teachername", ""),
                                 mathRight.optString("teacheravatar", ""),
                                 mathRight.optString("teacheravatar", ""),
                                 2
                         )
                    }

                    // Returning here skips the fallback below, which would otherwise overwrite the
                    // card just parsed.
                    return
               }
          }
          // Reached when the call failed or the data has no "ent" object.
          auditionRouter.postValue("")
          trialCard = TrialCardData.default
     }

     /**
      * Records an analytics event on every call, even if the returned builder is never run; the
      * caller must build and start the session.
      */
     fun buildTrialCardQuery(): QueryRoutineSession.Companion.Builder {
          UMAnalyticsHelper.onEvent(
                  ContextUtil.getContext(),
                  "Home_Kid_Page",
                  "首页开始获取进教室接口"
          )
          return QueryRoutineSession.Companion.Builder(object : CoroutineQueryCacheListener() {
               override fun onFinish(fromCache: Boolean) {
                    LogEx.info("QueryRoutine - 协程返回结束")
                    // fromCache is not checked, so cached and fresh results are posted the same
                    // way.
                    trialCard?.let { cardLiveData.postValue(it) }
               }
          })
                  .addRoutine(
                          "/teacherapi/audition/official/classcard/get",
                          JSONObject().apply { put("stuid", AccountImpl.getInstance().getAccountIdNumber()) }) {
                       onTrialCardResponse(it)
                  }
                  .setCacheEnabled(true)
                  .setTimeout(10)
     }
}
