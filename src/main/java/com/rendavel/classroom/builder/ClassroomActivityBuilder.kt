/*
 * Decides how to open a lesson's classroom and launches it from a host activity. build() first
 * refuses entry while a call is active, when there is no activity, or on a repeat tap within one
 * second. It then sends every lesson that is not single-class straight to the old flow in openOld.
 * Single-class lessons go through a basecheck request whose listener retries on each backup host
 * in turn. The response's rtcver and ctype then choose between openOld and the routed new
 * classroom in enterClassroom. openOld loads lesson detail, requests microphone and camera
 * permissions, and starts ClassRoomActivity.
 */
package com.rendavel.classroom.builder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.rendavel.classroom.R
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.base.helper.OfflinePackageHelper
import com.rendavel.classroom.helper.ClassRoomDialogHelper
import com.rendavel.classroom.old.ClassRoomActivity
import com.rendavel.classroom.old.model.Lesson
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

class ClassroomActivityBuilder {
    val activity: Activity?
    private val lessonId: Long
    /**
     * Set only by the option constructor; when it is null, build() makes a default option from
     * lessonId, choosing official or ordinary by isOfficial.
     */
    private var option: ClassRoomOption? = null
    private var isOfficial = false

    constructor(activity: Activity?, lessonId: Long) {
        this.activity = activity
        this.lessonId = lessonId
    }

    /**
     * Delegates with lessonId 0, so the id inside option is the one build() actually uses.
     */
    constructor(activity: Activity?, option: ClassRoomOption) : this(activity, 0L) {
        this.option = option
    }

    fun build() {
        //兼容老的调用方式
        val option = this.option ?: ClassRoomOption(lessonId, if (isOfficial) CourseType.kOfficialClass else CourseType.kOrdinaryClass)

        //已经有通话了，则不进入教室
        val param = Param()
        // Asks the free-talk call route whether a call is in progress; a true result blocks entry
        // with a toast, and this happens before the activity is checked for null.
        param.put("method", "isBusy")
        val result = RouterConstants.openRoute(activity, "/freetalk/service/call/free", param)
        val data = result.result
        if (data) {
            RendavelToastUtils.showLongRes(R.string.classroom_busy_tip)
            TKLog.monitorMessage(EVENT_NAME, "busy")
            return
        }
        if (activity == null) {
            TKLog.monitorMessage(EVENT_NAME, "activity is null: $option")
            RendavelToastUtils.showShortRes(R.string.classroom_enter_failed)
            return
        }
        val valParam = Param()
        valParam.put("lessonid", (option.lessonId))
        val nowTime = System.currentTimeMillis()
        // Debounce against the last accepted tap: a tap at 5600 ms after one accepted at 5000 ms
        // gives 600, which is under 1000, so it is only logged and ignored.
        val offsetCheckTime = nowTime - lastClickTime
        if (offsetCheckTime < 1000L) {
            valParam.put("action", "fast click")
            TKLog.logNamedParam(LOG_NAME, valParam)
            return
        }

        // Updated only once a tap passes, so ignored taps do not extend the window: taps at 5000,
        // 5600 and 6100 ms let the first and the third through.
        lastClickTime = nowTime


        // Shown for both branches; openOld shows it again, and the callbacks of each branch
        // dismiss it.
        XCProgressHUD.show(activity)
        // Any course type other than single-class skips the basecheck query and its backup-host
        // retries.
        if (CourseType.kSingleClass != option.courseType) {
            openOld(activity, option)
            TKLog.logMessage(LOG_NAME, "enter old classroom")
            return
        }
        TKLog.logNamedParam(LOG_NAME_QUERY, valParam)
        val startTime = System.currentTimeMillis()
        // The first attempt uses a relative path, so it goes to whatever base URL the HTTP engine
        // currently has.
        ClassroomOperation.postIdRequest(activity, option.lessonId, "/ugc/curriculum/multiroom/lesson/basecheck",
                "lessonid", object : HttpTask.Listener {
            // Listener state kept across retries because each retry passes this same object:
            // domainIndex is the next backup host to try, and baseUrl is the host of the latest
            // retry, null while the default host is in use.
            var domainIndex = 0
            var baseUrl: String? = null
            override fun onTaskFinish(task: HttpTask) {

                valParam.put("elapsed", System.currentTimeMillis() - startTime)
                if (task.result.success) {
                    XCProgressHUD.dismiss(activity)
                    val ent = task.result.data.optJSONObject("ent")
                    if (ent != null) {
                        // A non-empty baseUrl means a backup host answered, so it becomes the
                        // engine's base URL for later requests too.
                        if (!TextUtils.isEmpty(baseUrl)) {
                            HttpEngine.getInstanceOrThrow().setBaseUrl(baseUrl)
                        }

                        val rtcVer = ent.optInt("rtcver")
                        val ctype = ent.optInt("ctype")
                        val mode = ent.optInt("status")
                        // On a phone, for a non-parent, with a non-zero status, the tips dialog is
                        // shown first; declining it opens nothing, and the HUD is already
                        // dismissed.
                        if (!BaseApp.isTablet() && !option.parent && mode != 0) {
                            ClassRoomDialogHelper.showEnterClassRoomTips(activity, object : ClassRoomDialogHelper.EnterClassRoomTipsListener {
                                override fun onResult(enter: Boolean) {
                                    if (enter) {
                                        // rtcver below 2 together with ctype other than 1 picks
                                        // the old classroom: rtcver 1 with ctype 0 goes to
                                        // openOld, while rtcver 1 with ctype 1, or rtcver 2 with
                                        // any ctype, goes to enterClassroom.
                                        if (rtcVer < 2 && ctype != 1) {
                                            openOld(activity, option)
                                        } else {
                                            // kid is stored in both helper fields before routing
                                            // to the new classroom.
                                            NewClassRoomHelper.sessionValue = ent.optLong("kid")
                                            NewClassRoomHelper.kid = ent.optLong("kid")
                                            enterClassroom(activity, option, ent.optLong("roomid"), option.lessonId, ctype)
                                        }
                                    }
                                }
                            })
                        } else {
                            // Same decision as in the dialog callback, made without asking the
                            // user.
                            if (rtcVer < 2 && ctype != 1) {
                                openOld(activity, option)
                            } else {
                                NewClassRoomHelper.sessionValue = ent.optLong("kid")
                                NewClassRoomHelper.kid = ent.optLong("kid")
                                enterClassroom(activity, option, ent.optLong("roomid"), option.lessonId, ctype)
                            }
                        }
                        // Success is logged as soon as the branch is taken, which in the dialog
                        // case is before the user has answered.
                        valParam.put("ent", ent)
                        valParam.put("status", 200)
                        TKLog.logNamedParam(LOG_NAME_QUERY_SUC, valParam)
                        TKLog.logToOtherLogger(9152, valParam)

                    } else {
                        // A successful response without an ent object counts as a server error,
                        // and nothing is opened.
                        TKLog.logNamedParam(LOG_NAME_QUERY_FAIL, valParam)
                        TKLog.monitorMessage("NewClassRoom", "response data invalid !!!")
                        RendavelToastUtils.showShortToast("server error")
                        valParam.put("error", "response data invalid")
                        valParam.put("status", 0)

                        TKLog.logToOtherLogger(9152, valParam)
                    }
                } else {
                    // Error code -2 ends the attempt at once with the server's message, with no
                    // backup-host retry and without closing the caller.
                    if (task.result.errorCode == -2) {
                        XCProgressHUD.dismiss(activity)
                        valParam.put("msg", task.result.errorMessage)
                        TKLog.logNamedParam(LOG_NAME_QUERY_FAIL, valParam)
                        RendavelToastUtils.showShortToast(task.result.errorMessage)
                        valParam.put("error", task.result.errorMessage)
                        valParam.put("status", 0)
                        TKLog.logToOtherLogger(9152, valParam)
                    } else {
                        // With two backup hosts: the default request fails, host 0 is tried and
                        // domainIndex becomes 1, then host 1 is tried and it becomes 2, and the
                        // next failure gives up, so three requests in all.
                        if (domainIndex >= ServerUrlUtil.getBackupHosts().size) {
                            XCProgressHUD.dismiss(activity)
                            // The caller is closed here only after every host has failed, and only
                            // if finishParent is set.
                            if (option.finishParent) {
                                activity.finish()
                            }
                            TKLog.logNamedParam(LOG_NAME_QUERY_FAIL, valParam)
                            TKLog.monitorMessage("NewClassRoom", "request fail with all domains")
                            RendavelToastUtils.showShortToast(task.result.errorMessage)

                            val params = Param()
                            params.put("reason", "lesson_type_query_fail")
                            params.put("msg", task.result.errorMessage)
                            // The failure reason and the server message go to the site checker
                            // before the final log.
                            ThirdPartySiteChecker.getInstance().checkSites(params)
                            valParam.put("error", "request fail with all domains")
                            valParam.put("status", 0)
                            TKLog.logToOtherLogger(9152, valParam)
                        } else {
                            // 依次换用备用域名重试
                            baseUrl = ServerUrlUtil.buildUrlWithServer("", ServerUrlUtil.getBackupHosts().get(domainIndex))
                            // Retries with an absolute URL and the same listener, so domainIndex
                            // and baseUrl carry over to the next callback.
                            ClassroomOperation.postIdRequest(activity, option.lessonId, baseUrl!! + "/ugc/curriculum/multiroom/lesson/basecheck", "lessonid", this)
                            domainIndex++
                        }
                    }
                }
            }
        })
    }

    /**
     * Routes to the new classroom with the lesson, room, version and option flags; classroomType
     * is 1 when OfflinePackageHelper treats the version as AI mode, else 0. The route result is
     * only logged, and the caller is finished whenever finishParent is set, whatever that result
     * was.
     */
    private fun enterClassroom(activity: Activity, option: ClassRoomOption, roomId: Long, lessonId: Long,
                               classroomVersion: Int) {
        val param = Param()
        param.put("lessonId", lessonId)
        param.put("roomId", roomId)
        param.put("classroomVersion", classroomVersion)
        param.put("isParent", option.parent)
        param.put("extra", option.extra)
        param.put("classroomType", if (OfflinePackageHelper.isAiMode(classroomVersion)) 1 else 0)
        param.put("parentActivity", if (option.finishParent) "finish" else "keep")
        val result = RouterConstants.openRoute(activity, "/classroom/service/open/classroom", param)
        param.put("result", result.result)
        TKLog.logNamedParam(LOG_ENTER_CLASSROOM, param)
        if (option.finishParent) {
            activity.finish()
        }
    }

    /**
     * Loads lesson detail for the old ClassRoomActivity. Official and single-class lessons send
     * the id as lessonid to their own detail endpoints, while any other type sends it as classid
     * to the class detail endpoint.
     */
    private fun openOld(activity: Activity, option: ClassRoomOption) {
        XCProgressHUD.show(activity)
        var url = "/ugc/curriculum/class/lesson/detail"
        var idKey = "classid"
        when (option.courseType) {
            CourseType.kOfficialClass -> {
                url = "/ugc/curriculum/section/lesson/detail"
                idKey = "lessonid"
            }
            CourseType.kSingleClass -> {
                url = "/ugc/curriculum/classroom/lesson/detail"
                idKey = "lessonid"
            }
            else -> {

            }
        }
        val param = Param()
        param.put("lessonid", option.lessonId)
        TKLog.logNamedParam(LOG_NAME_DETAIL, param)
        ClassroomOperation.fetchLessonDetail(activity, option.lessonId, url, idKey,
                object : ClassroomOperation.OnGetCourseClassLessonListener {
                    override fun onLessonLoaded(lesson: Lesson) {
                        TKLog.logNamedParam(LOG_NAME_DETAIL_SUC, param)

                        XCProgressHUD.dismiss(activity)
                        val messages: MutableMap<String, String> = HashMap()
                        // keep_activity is "true" only when the top activity's class name contains
                        // MainActivity or MainPadActivity; with no top activity the name is empty
                        // and the value stays "false".
                        val topAct = AppLifeMgr.getInstance().topActivity?.javaClass?.toString() ?: ""
                        var mainPager = "false"
                        if (topAct.contains("MainActivity")) {
                            mainPager = "true"
                        } else {
                            if (topAct.contains("MainPadActivity") ) {
                                mainPager = "true"
                            }
                        }
                        messages["keep_activity"] = mainPager
                        // The lesson opens only from the permission callback, so nothing starts
                        // until that callback reports its result.
                        PermissionUtil.requestPermission(activity,
                                arrayOf(Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAMERA), messages) { success -> openClassroomOnPermission(activity, lesson, option, success) }
                    }

                    // On success, starts ClassRoomActivity with the lesson under ExtraKeyLesson
                    // and finishes the caller if asked; on refusal it only logs and leaves the
                    // caller open.
                    private fun openClassroomOnPermission(activity: Activity,
                                                          lesson: Lesson, option: ClassRoomOption, success: Boolean) {
                        if (success) {
                            val intent = Intent(activity, ClassRoomActivity::class.java)
                            intent.putExtra("ExtraKeyLesson", lesson)
                            activity.startActivity(intent)
                            if (option.finishParent) {
                                activity.finish()
                            }
                        } else {
                            TKLog.logMessage("enter_classroom", "permission request failed, lessionid: ${option.lessonId}")
                        }
                    }

                    // When the detail fetch fails, the failure goes to the site checker, the HUD
                    // is dismissed, the caller is closed if finishParent is set, and the message
                    // is shown.
                    override fun onError(msg: String) {
                        TKLog.logNamedParam(LOG_NAME_DETAIL_FAIL, param)
                        val p = Param()
                        p.put("reason","lesson_detail_fetch_fail")
                        ThirdPartySiteChecker.getInstance().checkSites(p)

                        XCProgressHUD.dismiss(activity)
                        if (option.finishParent) {
                            activity.finish()
                        }
                        RendavelToastUtils.showShortToast(msg)
                    }
                })
    }

    companion object {
        /**
         * Held in the companion object, so the one-second debounce is shared by every builder
         * instance rather than kept per builder.
         */
        private var lastClickTime = 0L
        private const val LOG_NAME = "classroom"
        private const val LOG_ENTER_CLASSROOM = "room_enter"
        private const val LOG_NAME_QUERY = "lesson_type_query"
        private const val LOG_NAME_QUERY_FAIL = "lesson_type_query_fail"
        private const val LOG_NAME_QUERY_SUC = "lesson_type_query_suc"
        private const val LOG_NAME_DETAIL = "lesson_detail_fetch"
        private const val LOG_NAME_DETAIL_SUC = "lesson_detail_fetch_suc"
        private const val LOG_NAME_DETAIL_FAIL = "lesson_detail_fetch_fail"
        private const val EVENT_NAME = "enter_classroom"
    }
}
