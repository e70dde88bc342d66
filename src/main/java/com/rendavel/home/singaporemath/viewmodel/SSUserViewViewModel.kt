/*
 * Loads data for the home screen from several endpoints and exposes each result through LiveData.
 * Two standalone loaders each send one request and post either a model parsed with Gson or null.
 * When sdkAppId is "palfih-global", both loaders post null without sending anything.
 * buildHomeQuery returns a session builder with two routines. The curriculum routine opens the
 * appointment-course route and posts curriculum info. The next-lesson routine parses its result
 * into the recentAppointment field, and the session's onFinish listener posts that field.
 */
package com.rendavel.home.singaporemath.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.rendavel.home.junior.model.CurriculumInfo
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.singaporemath.model.ChangXueTask
import com.rendavel.home.singaporemath.model.DingKeXiaoTask
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx

import org.json.JSONObject

class SSUserViewViewModel : RendaVelViewModel() {

     /**
      * Written by onNextLessonResponse and read by the buildHomeQuery finish listener; a failed
      * call leaves the earlier value in place, which then gets posted again.
      */
     private var recentAppointment: RecentAppointment? = null
     private val recentAppointmentLiveData = MutableLiveData<RecentAppointment?>()
     val curriculumInfoLiveData = MutableLiveData<CurriculumInfo?>()
     private val changXueTaskData = MutableLiveData<ChangXueTask?>()
     private val changXueTaskLiveData: LiveData<ChangXueTask?> = changXueTaskData
     private val dingKeXiaoTaskData = MutableLiveData<DingKeXiaoTask?>()
     private val dingKeXiaoTaskLiveData: LiveData<DingKeXiaoTask?> = dingKeXiaoTaskData

     fun loadFreeLessonInfo() {
          // On this app id, no request is made; posting null lets observers treat it like an empty
          // result.
          if (BaseApp.getInstance().sdkAppId == "palfih-global") {
               changXueTaskData.postValue(null)
               return
          }
          // The listener is the only way the response gets back into this class; the built task is
          // not kept.
          val taskBuilder =
                  HttpTaskBuilder("/teacherapi/teacheractivity/freelesson/get/activityinfo")
                          .putParam("freelessontype", 2)
                          .putParam("uid", AccountImpl.getInstance().getAccountIdNumber())
                          .setListener { task ->
                               onChangXueTaskResponse(task)
                          }
          taskBuilder.build()
     }

     fun loadCurrentSubtaskInfo(taskId: Long) {
          // A taskId of 0 means there is no task, so loadCurrentSubtaskInfo(0) posts null without
          // any network call.
          if (BaseApp.getInstance().sdkAppId == "palfih-global" || taskId == 0L) {
               dingKeXiaoTaskData.postValue(null)
               return
          }
          val taskBuilder = HttpTaskBuilder(
                  "/teacherapi/teacheractivity/task/currentsubtaskinfo"
          )
                  .putParam("kid", taskId)
                  .putParam("stuid", AccountImpl.getInstance().getAccountIdNumber())
                  .setListener { task ->
                       onDingKeXiaoTaskResponse(task)
                  }
          taskBuilder.build()
     }

     /**
      * Exposes only the read-only view, so observers cannot post into the backing data.
      */
     fun getChangXueTaskLiveData(): LiveData<ChangXueTask?> {
          return changXueTaskLiveData
     }

     fun getDingKeXiaoTaskLiveData(): LiveData<DingKeXiaoTask?> {
          return dingKeXiaoTaskLiveData
     }

     /**
      * Only ent.info is deserialized, through a JSON string round-trip into Gson; a failed call or
      * a missing "ent" or "info" object posts null instead.
      */
     private fun onChangXueTaskResponse(task: HttpTask) {
          if (task.result.success) {
               val data = task.result.data
               data.optJSONObject("ent")?.optJSONObject("info")?.let {
                    changXueTaskData.postValue(Gson().fromJson(it.toString(), ChangXueTask::class.java))
                    return
               }
          }
          changXueTaskData.postValue(null)
     }

     /**
      * Unlike the free-lesson handler, this deserializes the whole "ent" object.
      */
     private fun onDingKeXiaoTaskResponse(task: HttpTask) {
          if (task.result.success) {
               task.result.data.optJSONObject("ent")?.let {
                    dingKeXiaoTaskData.postValue(Gson().fromJson(it.toString(), DingKeXiaoTask::class.java))
                    return
               }
          }
          dingKeXiaoTaskData.postValue(null)
     }

     /**
      * Returns the mutable instance itself, so callers can also post into it.
      */
     fun getRecentAppointmentLiveData(): MutableLiveData<RecentAppointment?> {
          return recentAppointmentLiveData
     }

     /**
      * A null logicJson is passed on as an empty string; the route is opened with method "init"
      * and no context.
      */
     private fun openAppointmentCourse(logicJson: JSONObject?) {
          val param = Param()
          param.put("method", "init")
          param.put("curriculumInfo", logicJson?.toString() ?: "")
          RouterConstants.openRoute(
                  null,
                  "/junior_appointment/service/appointment/course",
                  param
          )
     }

     /**
      * Parses ent.mathheadcourse with the "major" key; if either object is missing, null is
      * posted, which clears any earlier value.
      */
     private fun updateCurriculumInfo(json: JSONObject?) {
          curriculumInfoLiveData.postValue(
                  json?.optJSONObject("ent")?.optJSONObject("mathheadcourse")?.let {
                       CurriculumInfo.parse("major", it)
                  }
          )
     }

     /**
      * On failure, no route is opened and nothing is posted, so curriculumInfoLiveData keeps its
      * last value. On success, the route is opened before the curriculum info is posted.
      */
     private fun onCurriculumRightsResponse(task: HttpTask?) {
          LogEx.info("QueryRoutine - 少儿首页获取权益与练习信息: 返回")
          if (task != null && task.result != null && task.result.success) {
               openAppointmentCourse(task.result.data)
               updateCurriculumInfo(task.result.data)
          }
     }

     private fun onNextLessonResponse(task: HttpTask) {
          LogEx.info("QueryRoutine - 少儿首页获取教室信息: 返回")
          if (task.result.success) {
               UMAnalyticsHelper.onEvent(
                       ContextUtil.getContext(),
                       "Home_Kid_Page",
                       "首页获取进教室接口成功"
               )
               // The lesson is read from ext.nextlessoninfo field by field; it stays null if "ext"
               // is missing, if the key is absent, or if its value is not a JSON object.
               val nextLessonInfo: RecentAppointment.Nextlessoninfo? = task.result?.data
                       ?.optJSONObject("ext")?.let {
                            if (!it.has("nextlessoninfo")) {
                                 null
                            } else {
                                 var info: RecentAppointment.Nextlessoninfo? = null
                                 task.result?.data?.optJSONObject("ext")
                                         ?.optJSONObject("nextlessoninfo")?.let { lessonJson ->
                                              val unittitle = lessonJson.optString("unittitle")
                                              val subtitle = lessonJson.optString("subtitle")
                                              val background = lessonJson.optString("background")
                                              // Defaults to 0 when missing, and the filter below
                                              // reads 0 as having no lesson id.
                                              val kid = lessonJson.optLong("kid")
                                              info = RecentAppointment.Nextlessoninfo(
                                                      unittitle,
                                                      subtitle,
                                                      background,
                                                      kid
                                              )
                                         }
                                 info
                            }
                       }
               // Records presence before the emptiness filter. A lesson that the filter rejects
               // still forces a RecentAppointment to exist, but with nextlessoninfo set to null.
               val hasNextLessonInfo = nextLessonInfo != null
               // A lesson whose fields are all empty is not shown
               val shownNextLessonInfo = nextLessonInfo?.takeIf {
                    !TextUtils.isEmpty(it.background) || !TextUtils.isEmpty(it.progresstitle)
                            || !TextUtils.isEmpty(it.coursewaretitle) || it.kid != 0L
               }

               // If parse returns null and there was no lesson, recentAppointment becomes null. If
               // parse returns null but a lesson existed, an empty RecentAppointment is created to
               // carry it.
               recentAppointment = RecentAppointment.parse(task.result.data).let {
                    if (it == null && hasNextLessonInfo) {
                         RecentAppointment()
                    } else it
               }?.also {
                    it.nextlessoninfo = shownNextLessonInfo
               }
          } else {
               // recentAppointment is not touched here, so the finish listener reposts the
               // previous result.
               UMAnalyticsHelper.onEvent(
                       ContextUtil.getContext(),
                       "Home_Kid_Page",
                       "首页获取进教室接口失败"
               )
          }
     }

     /**
      * Returns an unstarted builder with two routines. Its finish listener posts recentAppointment
      * as it stands, which may still be null.
      */
     fun buildHomeQuery(): QueryRoutineSession.Companion.Builder {
          UMAnalyticsHelper.onEvent(
                  ContextUtil.getContext(),
                  "Home_Kid_Page",
                  "首页开始获取进教室接口"
          )
          return QueryRoutineSession.Companion.Builder(object : CoroutineQueryCacheListener() {
               override fun onFinish(fromCache: Boolean) {
                    LogEx.info("QueryRoutine - 协程返回结束")
                    recentAppointmentLiveData.postValue(recentAppointment)
               }
          })
                  .addRoutine(
                          "/kidapi/curriculum/learninfo/list",
                          JSONObject().apply {
                               // The curriculum request sends only this version flag, with no
                               // student id.
                               put("is_k12_version", true)
                          }
                  ) { task ->
                       onCurriculumRightsResponse(task)
                  }
                  .addRoutine("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", JSONObject().apply {
                       put("stuid", AccountHelper.getAccount().accountIdNumber)
                  }) { onNextLessonResponse(it) }
                  .setCacheEnabled(true)
                  .setTimeout(10)
     }
}
