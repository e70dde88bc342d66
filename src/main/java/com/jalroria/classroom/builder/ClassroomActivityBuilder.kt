/*
 * Decides how a lesson's classroom is opened from a host Activity. build() first blocks entry
 * while a call is busy, when there is no host, and on repeat clicks. It then either opens the old
 * classroom directly or, for single classes, asks the basecheck endpoint which classroom to use.
 * When that request fails, its listener retries through each domain in ServerUrlUtil. On success
 * it chooses openOld or a route-based launch from rtcver and ctype. isFinishOnEnter controls
 * whether the host Activity is finished after entry and after some failures.
 */
package com.jalroria.classroom.builder

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import cn.cydevex.ui.widget.XCProgressHUD

import com.jalroria.classroom.R
import com.jalroria.classroom.old.ClassRoomActivity
import com.jalroria.classroom.old.model.Lesson
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.base.helper.OfflinePackageHelper
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class ClassroomActivityBuilder constructor(
    val hostActivity: Activity?,
    private val lessonId: Long
) {
    companion object {
        /**
         * Kept in the companion, so the one-second click guard is shared by every builder instance
         * in the process, not kept per object.
         */
        private var lastClickTime: Long = 0
    }

    /**
     * Passes 0 as lessonId. build() then uses the option's own lessonId, because a non-null option
     * replaces the default one. The body runs after the property initializers below, so the null
     * initializer does not overwrite this assignment.
     */
    constructor(activity: Activity?, option: ClassRoomOption): this(activity, 0) {
        this.option = option
    }

    /**
     * Read only when no option was supplied. It picks official or ordinary course type for the
     * default option.
     */
    private var officialClass: Boolean = false
    private var option: ClassRoomOption? = null

    fun build() {
        // The default option carries none of the flags, so isParent, isFinishOnEnter and extra
        // keep their false or empty defaults.
        val classRoomOption =
            option ?: ClassRoomOption(
                lessonId,
                if (officialClass) CourseType.kOfficialClass else CourseType.kOrdinaryClass
            )

        val param = Param()
        param.put("method", "isBusy")
        // The busy check is routed before the null host check, so hostActivity may still be null
        // when it is passed here.
        val result =
            RouterConstants.route(hostActivity, "/freetalk/service/call/free", param).asBoolean()
        if (result) {
            RendavelToastUtils.showWarning(R.string.call_busy_tip)
            TKLog.logError("enter_classroom", "busy")
            return
        }

        if (hostActivity == null) {
            TKLog.logError("enter_classroom", "activity is null: $classRoomOption")
            RendavelToastUtils.showError(R.string.enter_classroom_failed)
            return
        }

        val logParam = Param()
        logParam.put("lessonid", classRoomOption.lessonId)
        val now: Long = System.currentTimeMillis()
        // Clicks less than 1000 ms after the last accepted one are dropped. For example, last
        // 10000 and now 10600 gives a gap of 600, so the click returns. lastClickTime changes only
        // on accepted clicks, so dropped clicks do not extend the window.
        if (now - lastClickTime < 1000) {
            logParam.put("action", "fast click")
            TKLog.logEvent("classroom", logParam)
            return
        }
        lastClickTime = now
        // The HUD is dismissed only in the callbacks of the requests that follow, or in openOld's
        // callbacks.
        XCProgressHUD.show(hostActivity)


        // classes other than single live classes still open the old classroom;
        // for single live classes the server decides which classroom to enter
        if (CourseType.kSingleClass != classRoomOption.mCourseType) {
            openOld(hostActivity, classRoomOption)
            TKLog.logInfo("classroom", "enter old classroom")
            return
        }

        TKLog.logEvent("lesson_type_query", logParam)
        val start: Long = System.currentTimeMillis()
        // The first attempt uses the relative path. Only failures switch to absolute URLs built
        // from the fallback domain list.
        ClassroomOperation.requestWithLongParam(
            hostActivity, classRoomOption.lessonId, "/ugc/curriculum/multiroom/lesson/basecheck",
            "lessonid", object : HttpTask.Listener {
                // domainIndex is the position in ServerUrlUtil.getDomains() of the next fallback
                // to try. currentUrl is the base of the last fallback tried, and stays null until
                // a retry happens.
                private var domainIndex = 0
                private var currentUrl: String? = null

                // The same listener instance is passed to every retry, so this one method handles
                // the first reply and all fallback replies, and its two fields persist across
                // them.
                override fun onTaskFinish(task: HttpTask) {
                    // hostActivity was checked for null before the request, so it is held here as
                    // a non-null local.
                    val activity : Activity = hostActivity
                    // elapsed is measured from the first request, so it includes the time of every
                    // retry.
                    logParam.put("elapsed", System.currentTimeMillis() - start)
                    if (task.result.success) {
                        XCProgressHUD.dismiss(activity)
                        val data = task.result.data.optJSONObject("ent")
                        if (data != null) {
                            // Only a success on a fallback domain makes HttpEngine switch to it. A
                            // success on the first attempt leaves currentUrl null and skips the
                            // switch.
                            if (!TextUtils.isEmpty(currentUrl)) {
                                HttpEngine.getInstance().switchDomain(currentUrl)
                            }
                            // optInt returns 0 for missing keys. A reply without rtcver or ctype
                            // therefore counts as rtcver 0 and ctype 0, which leads to the old
                            // classroom.
                            val rtcVer = data.optInt("rtcver")
                            val classType = data.optInt("ctype")
                            val status = data.optInt("status")
                            // Students who are not parents, with a non-zero status, must confirm
                            // in the tips dialog first. If they decline, nothing is opened, and
                            // the HUD has already been dismissed.
                            if (!BaseApp.isTeacher() && !classRoomOption.isParent && status != 0) {
                                ClassRoomDilaogHelper.showEnterClassRoomTips(
                                    activity,
                                    object : ClassRoomDilaogHelper.EnterClassRoomTipsListener {
                                        override fun onResult(isLearnOnlineClass: Boolean) {
                                            if (isLearnOnlineClass) {
                                                // The old classroom is used only when rtcver is
                                                // below 2 and ctype is not 1. For example, rtcver 1
                                                // with ctype 0 opens the old one, while rtcver 1
                                                // with ctype 1 or rtcver 2 with ctype 0 launches the
                                                // new one, and ctype is passed on as the classroom
                                                // version.
                                                if (rtcVer < 2 && classType != 1) {
                                                    openOld(activity, classRoomOption)
                                                } else {
                                                    NewClassRoomHelper.kid = data.optLong("kid")
                                                    NewClassRoomHelper.roomKid = data.optLong("kid")
                                                    launchClassroom(activity, classRoomOption, data.optLong("roomid"), classRoomOption.lessonId, classType)
                                                }
                                            }
                                        }
                                    })
                            } else {
                                // This is the same choice as in the dialog branch, made without
                                // asking the user.
                                if (rtcVer < 2 && classType != 1) {
                                    openOld(activity, classRoomOption)
                                } else {
                                    NewClassRoomHelper.kid = data.optLong("kid")
                                    NewClassRoomHelper.roomKid = data.optLong("kid")
                                    launchClassroom(activity, classRoomOption, data.optLong("roomid"), classRoomOption.lessonId, classType)
                                }

                            }
                            // These events are logged as soon as dispatch starts. When the tips
                            // dialog is shown, they are recorded before the user answers.
                            logParam.put("ent", data)
                            logParam.put("status", 200)
                            TKLog.logEvent("lesson_type_query_suc", logParam)
                            TKLog.reportEvent(9152, logParam)
                        } else {
                            // The request succeeded but had no "ent" object. The HUD was already
                            // dismissed above, and the host is not finished even when
                            // isFinishOnEnter is set.
                            TKLog.logEvent("lesson_type_query_fail", logParam)
                            TKLog.logError("NewClassRoom", "response data invalid !!!")
                            RendavelToastUtils.showToast("server error")
                            logParam.put("error", "response data invalid")
                            logParam.put("status", 0)
                            TKLog.reportEvent(9152, logParam)
                        }
                    } else {
                        // 没有域名错误的时候，直接弹错误，有域名错误的时候继续请求其他的域名
                        if (-2 == task.result.errorCode) {
                            // Error code -2 stops the retries at once. The HUD is dismissed and
                            // the message is shown, but the host is not finished.
                            XCProgressHUD.dismiss(activity)
                            logParam.put("msg", task.result.errorMsg())
                            TKLog.logEvent("lesson_type_query_fail", logParam)
                            RendavelToastUtils.showToast(task.result.errorMsg())
                            logParam.put("error", task.result.errorMsg())
                            logParam.put("status", 0)
                            TKLog.reportEvent(9152, logParam)
                            return
                        }
                        // 请求其他的域名
                        if (domainIndex >= ServerUrlUtil.getDomains()
                                .size
                        ) {
                            // Every fallback has failed. With three domains, the first relative
                            // request plus retries on domains 0, 1 and 2 make four attempts, and
                            // the fourth failure sees domainIndex 3 >= 3. With an empty domain
                            // list, the first failure ends up here.
                            XCProgressHUD.dismiss(activity)
                            if (classRoomOption.isFinishOnEnter) {
                                activity.finish()
                            }
                            TKLog.logEvent("lesson_type_query_fail", logParam)
                            TKLog.logError("NewClassRoom", "request fail with all domains")
                            RendavelToastUtils.showToast(task.result.errorMsg())
                            val errorMsp = Param()
                            errorMsp.put("reason", "lesson_type_query_fail")
                            errorMsp.put("msg", task.result.errorMsg())
                            ThirdPartySiteChecker.getInstance().check(errorMsp)
                            logParam.put("error", "request fail with all domains")
                            logParam.put("status", 0)
                            TKLog.reportEvent(9152, logParam)
                        } else {
                            // An absolute base is built for the chosen domain, and the basecheck
                            // path is appended to it below.
                            currentUrl = ServerUrlUtil.buildUrl(
                                "",
                                ServerUrlUtil.getDomains()[domainIndex]
                            )
                            ClassroomOperation.requestWithLongParam(
                                activity,
                                classRoomOption.lessonId, currentUrl!! + "/ugc/curriculum/multiroom/lesson/basecheck",
                                "lessonid", this
                            )
                            // The index moves forward, so the next failure tries the following
                            // domain.
                            domainIndex++
                        }
                    }
                }
            }
        )
    }

    /**
     * The new classroom is opened through the router, and the same Param then also serves as the
     * room_enter log. The route call is evaluated before the "result" key is put, so the router
     * never sees that key.
     */
    private fun launchClassroom(activity: Activity, option: ClassRoomOption, roomId: Long, lessonId: Long, classroomVersion: Int) {
        val param = Param()
        param.put("lessonId", lessonId)
        param.put("roomId", roomId)
        param.put("classroomVersion", classroomVersion)
        param.put("isParent", option.isParent)
        param.put("extra", option.extra)
        // The classroom version is tested by OfflinePackageHelper to decide classroomType: 1 means
        // an offline package version, 0 means otherwise.
        param.put("classroomType", if (OfflinePackageHelper.isOfflinePackageVersion(classroomVersion)) 1 else 0)
        param.put("parentActivity", if (option.isFinishOnEnter) "finish" else "keep")
        param.put("result", RouterConstants.route(activity, "/classroom/service/open/classroom", param).asBoolean())
        TKLog.logEvent("room_enter", param)

        // The host is finished whenever isFinishOnEnter is set, even if the route returned false.
        if (option.isFinishOnEnter) {
            activity.finish()
        }
    }

    /**
     * use old way to open classroom
     * @param activity host side activity context
     * @param option options for entering classroom
     */
    private fun openOld(activity: Activity, option: ClassRoomOption) {
        // The HUD is shown again, because callers reach this method both before any dismiss and
        // after the basecheck success has dismissed it.
        XCProgressHUD.show(activity)
        var path = "/ugc/curriculum/class/lesson/detail"
        var idKey = "classid"
        // Official and single classes each use their own detail path with "lessonid". Ordinary and
        // all other types keep the class detail path with "classid".
        when (option.mCourseType) {
            CourseType.kOfficialClass -> {
                path = "/ugc/curriculum/section/lesson/detail"
                idKey = "lessonid"
            }
            CourseType.kSingleClass -> {
                path = "/ugc/curriculum/classroom/lesson/detail"
                idKey = "lessonid"
            }
            CourseType.kOrdinaryClass -> {
            }
            else -> {}
        }
        val param = Param()
        param.put("lessonid", option.lessonId)
        TKLog.logEvent("lesson_detail_fetch", param)

        // The success and error callbacks below are the only places this flow dismisses the HUD.
        ClassroomOperation.requestCourseClassLesson(
            activity,
            option.lessonId,
            path,
            idKey,
            object : ClassroomOperation.OnGetCourseClassLessonListener {
                override fun onGetCourseClassLesson(lesson: Lesson) {
                    TKLog.logEvent("lesson_detail_fetch_suc", param)
                    XCProgressHUD.dismiss(activity)
                    // This map shadows the outer log Param, so the events after this line still
                    // use the outer one.
                    val param: MutableMap<String, String> = HashMap()
                    // The value is "true" when the top activity's class name contains MainActivity
                    // or MainPadActivity, and "false" otherwise, including when there is no top
                    // activity. Both names must be checked, because "MainPadActivity" does not
                    // contain "MainActivity".
                    param["keep_activity"] = (AppLifeMgr.getInstance().getTopActivity()?.javaClass?.name?.contains("MainActivity") == true
                            || AppLifeMgr.getInstance().getTopActivity()?.javaClass?.name?.contains(
                        "MainPadActivity"
                    ) == true).toString() + ""
                    // ClassRoomActivity starts only when both audio recording and camera are
                    // granted.
                    PermissionUtil.requestPermissions(
                        activity,
                        arrayOf(
                            "android.permission.RECORD_AUDIO",
                            "android.permission.CAMERA"
                        ),
                        param
                    ) { result ->
                        if (result) {

                            val intent = Intent(
                                activity,
                                ClassRoomActivity::class.java
                            )
                            intent.putExtra(
                                "ExtraKeyLesson",
                                lesson
                            )
                            activity.startActivity(intent)
                            if (option.isFinishOnEnter) {
                                activity.finish()
                            }
                        } else {
                            // When permission is denied, only a log is written. The host stays
                            // open even with isFinishOnEnter set, and the HUD is already
                            // dismissed.
                            TKLog.logInfo("enter_classroom", "permission request failed, lessionid: ${option.lessonId}")
                        }
                    }
                }

                // A failed detail fetch dismisses the HUD, runs the site check and shows the
                // message. It finishes the host only when isFinishOnEnter is set.
                override fun onError(msg: String) {
                    TKLog.logEvent("lesson_detail_fetch_fail", param)
                    val errorMsp = Param()
                    errorMsp.put("reason", "lesson_detail_fetch_fail")
                    ThirdPartySiteChecker.getInstance().check(errorMsp)
                    XCProgressHUD.dismiss(activity)
                    if (option.isFinishOnEnter) {
                        activity.finish()
                    }
                    RendavelToastUtils.showToast(msg)
                }
            })

    }
}
