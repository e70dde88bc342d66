/*
 * Enters a classroom for a lesson. It first checks that no call is busy and that the activity
 * exists, then asks for microphone and camera access and drops repeat taps within two seconds.
 * Single-class lessons go through a basecheck request that retries on backup domains; its reply
 * selects either the routed classroom or the legacy ClassRoomActivity, and customer builds are
 * offered another app instead. Other course types load lesson detail and start ClassRoomActivity.
 * A progress indicator and a shared last-tap time carry state across these asynchronous steps.
 */
package cn.obvalia.talk.module.classroom.classroom.builder

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper
import cn.obvalia.talk.module.classroom.helper.OfflinePackageHelper
import cn.obvalia.talk.module.classroom.model.Lesson
import com.rendavel.onlineclass.helper.NewDialogGrayHelper
import com.belrano.baselogic.PackageDownload
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.utils.permission.PermissionUtil
import com.belrano.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType.kOfficialClass
import com.obvalia.talk.baseservice.course.CourseType.kOrdinaryClass
import com.obvalia.talk.baseservice.course.CourseType.kSingleClass
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import org.json.JSONObject

/**
 * 进入课堂
 *
 */
class ClassroomActivityBuilder {
    private var activity: Activity? = null
    private var lessonId: Long = 0L
    private var isOfficial: Boolean = false
    private var option: ClassRoomOption? = null

    constructor(activity: Activity?, lessonId: Long) {
        this.activity = activity
        this.lessonId = lessonId
    }

    /**
     * Delegates with lessonId 0, which open() does not read on this path: the supplied option
     * takes precedence and carries its own lessonId.
     */
    constructor(activity: Activity?, classRoomOption: ClassRoomOption) : this(activity, 0) {
        this.option = classRoomOption
    }

    /**
     * An explicit option wins. Otherwise the course type is kOfficialClass when isOfficial is set
     * and kOrdinaryClass in every other case.
     */
    fun open() {
        if (option != null) {
            openWithOption(activity, option!!)
            return
        } else if (isOfficial) {
            openWithOption(activity, ClassRoomOption(lessonId, kOfficialClass))
        } else {
            openWithOption(activity, ClassRoomOption(lessonId, kOrdinaryClass))
        }
    }

    /**
     * The busy check runs before the null check, so an ongoing call blocks entry even when the
     * activity is null. A null activity then ends the flow with a failure toast.
     */
    @SuppressLint("CheckResult")
    fun openWithOption(activity: Activity?, option: ClassRoomOption) {
        val checkCallParam = Param()
        checkCallParam["method"] = "isBusy"

        if (RouterConstants.route(activity, "/talk/service/calloperation", checkCallParam).booleanValue()) {
            RendavelToastUtils.showTip(R.string.class_room_busy_tip)
            TKLog.logError("enter_classroom", "busy")
            return
        }
        if (activity == null) {
            TKLog.logError("enter_classroom", "activity is null: $option")
            RendavelToastUtils.showFailure(R.string.classroom_enter_failure_tip)
            return
        }

        requestPermissionsThenOpen(activity, option)
    }

    private fun requestPermissionsThenOpen(activity: Activity, option: ClassRoomOption) {
        // The callback continues only when it reports true; a refusal ends the flow without any
        // message.
        PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), {
            if (it) {
                checkAndOpen(activity, option)
            }

        }, null)
    }

    /**
     * Example of the debounce: a tap at 10000 ms sets lastClickTime. A tap at 11500 ms is 1500 ms
     * later, under 2000, so it is only logged and dropped, and lastClickTime stays 10000. A tap at
     * 12000 ms is then 2000 ms later and gets through.
     */
    @SuppressLint("CheckResult")
    private fun checkAndOpen(activity: Activity, option: ClassRoomOption) {
        val param = Param()
        param["lessonid"] = option.lessonId
        val current = System.currentTimeMillis()
        if (current - lastClickTime < 2000) {
            param["action"] = "fast click"

            TKLog.logEvent("classroom", param)
            return
        }

        lastClickTime = current
        // On customer builds a single-class lesson is not entered here. A dialog offers to open
        // the other app if it is installed, or to download it if not; a yes in either case calls
        // launchJuniorApp.
        if (kSingleClass == option.mCourseType && BaseApp.isCustomerApp()) {
            val hasApp = AndroidPlatformUtil.isAppInstalled(activity, "cn.obvalia.talk_junior")

            val confirmText: String
            val tip: String

            if (hasApp) {
                confirmText = activity.applicationContext.getString(R.string.tips_open)
                tip = activity.applicationContext.getString(R.string.customer_open_classroom_tips)
            } else if (!hasApp) {
                confirmText = activity.applicationContext.getString(R.string.tips_download)
                tip = activity.applicationContext.getString(R.string.customer_download_classroom_tips)
            } else {
                tip = ""
                confirmText = ""
            }

            val dlg = SDAlertDlg("",
                    tip,
                    activity) { pickedYes ->
                if (pickedYes) {
                    PackageDownload.launchJuniorApp(activity)
                }
            }

            dlg.setConfirmText(confirmText)
            dlg.setCancelText(activity.applicationContext.getString(R.string.cancel))
            dlg.display()
            return
        }

        // For single-class lessons the indicator is dismissed in the basecheck callback on each
        // final outcome, and it stays up while retries run.
        XCProgressHUD.show(activity)

        if (kSingleClass == option.mCourseType) {
            TKLog.logEvent("lesson_type_query", param)
            val begin = System.currentTimeMillis()
            // The same listener object is passed to every retry, so port and mCurrentDomain
            // persist across attempts and begin still marks the first request.
            ClassroomOperation.postLongParam(activity, option.lessonId, "/ugc/curriculum/multiroom/lesson/basecheck", "lessonid", object : HttpTask.Listener{
                // 下一个要重试的备用域名下标
                private var port = 0
                private var mCurrentDomain: String? = null
                override fun onTaskFinish(task: HttpTask) {

                    // Overwritten on each attempt, so the logged time covers all retries so far.
                    param["elapsed"] = System.currentTimeMillis() - begin
                    if (task.result.success) {
                        XCProgressHUD.dismiss(activity)
                        val ent: JSONObject? = task.result.data.optJSONObject("ent")
                        if (ent != null) {
                            // A success reached through a backup domain makes that domain current
                            // in HttpEngine for later requests. A success on the first try leaves
                            // the domain unchanged.
                            if (!TextUtils.isEmpty(mCurrentDomain)) {
                                HttpEngine.getInstance()
                                        .setCurrentDomain(mCurrentDomain)
                            }
                            val rtcVersion = ent.optInt("rtcver")
                            val classroomType = ent.optInt("ctype")
                            val roomType = ent.optInt("status")

                            param["ent"] = ent
                            param["status"] = 200
                            // Teacher builds, parent viewing or status 0 enter directly. Any other
                            // status first shows NewDialogGrayHelper and enters only when its
                            // callback receives true.
                            when {
                                BaseApp.isTeacherApp() || option.parent || roomType == 0 -> {
                                    // The legacy path is taken only when rtcver is below 2 and
                                    // ctype is not 1. For example, rtcver 1 with ctype 0 goes
                                    // legacy, while rtcver 1 with ctype 1, or rtcver 2 with any
                                    // ctype, goes to the router.
                                    if (rtcVersion < 2 && classroomType != 1) {
                                        openLegacy(activity, option)
                                    } else {
                                        // Both holders get the same kid before the routed
                                        // classroom opens.
                                        NewClassRoomHelper.authKey = ent.optLong("kid")
                                        NewClassRoomHelper.kid = ent.optLong("kid")
                                        openRouter(activity, option, ent.optLong("roomid"), option.lessonId, classroomType)
                                    }
                                }
                                else -> {
                                    NewDialogGrayHelper.show(activity) {
                                        if (it){
                                            if (rtcVersion < 2 && classroomType != 1) {
                                                openLegacy(activity, option)
                                            } else {
                                                NewClassRoomHelper.authKey = ent.optLong("kid")
                                                NewClassRoomHelper.kid = ent.optLong("kid")

                                                openRouter(activity, option, ent.optLong("roomid"), option.lessonId, classroomType)
                                            }
                                        }
                                    }
                                }
                            }
                            TKLog.logEvent("lesson_type_query_suc", param)
                            // Each final basecheck outcome reports param under this same event id,
                            // while a retry reports nothing.
                            TKLog.reportEvent(9152, param)
                        } else {
                            TKLog.logEvent("lesson_type_query_fail", param)
                            TKLog.logError("NewClassRoom", "response data invalid !!!")
                            RendavelToastUtils.showMessage("server error")
                            param["error"] = "response data invalid"
                            param["status"] = 0
                            TKLog.reportEvent(9152, param)
                        }

                    } else {
                        // Code -2 shows its message and is never retried; any other failure moves
                        // on to the backup domains.
                        when (task.result.code) {
                            -2 -> {
                                XCProgressHUD.dismiss(activity)
                                param["msg"] = task.result.errorMsg()
                                TKLog.logEvent("lesson_type_query_fail", param)
                                RendavelToastUtils.showMessage(task.result.errorMsg())
                                param["error"] = task.result.errorMsg()
                                param["status"] = 0
                                TKLog.reportEvent(9152, param)
                            }
                            else ->
                                if (port >= ServerUrlUtil.backupDomains().size) {
                                    XCProgressHUD.dismiss(activity)
                                    // With finishOnOpen set, the caller closes here even though no
                                    // classroom opened.
                                    if (option.finishOnOpen) {
                                        activity.finish()
                                    }
                                    TKLog.logEvent("lesson_type_query_fail", param)
                                    TKLog.logError("NewClassRoom", "request fail with all domains")
                                    RendavelToastUtils.showMessage(task.result.errorMsg())
                                    val param1 = Param()
                                    param1["reason"] = "lesson_type_query_fail"
                                    param1["msg"] = task.result.errorMsg()
                                    // Once every domain has failed, the failure reason and message
                                    // go to the site checker.
                                    ThirdPartySiteChecker.getInstance().checkSites(param1)
                                    param["error"] = "request fail with all domains"

                                    param["status"] = 0
                                    TKLog.reportEvent(9152, param)

                                } else {
                                    // The retry goes to the full URL built from the backup domain,
                                    // which is remembered so that a later success can make it
                                    // current.
                                    mCurrentDomain = ServerUrlUtil.buildUrl("",
                                            ServerUrlUtil.backupDomains()[port])
                                    ClassroomOperation.postLongParam(activity, option.lessonId,
                                            mCurrentDomain!! + "/ugc/curriculum/multiroom/lesson/basecheck",
                                            "lessonid", this)
                                    // Incremented after sending, so the next failure reads the
                                    // following domain.
                                    port++
                                }
                        }

                    }
                }
            })
        } else {
            // Non-single course types skip the basecheck and load lesson detail directly.
            openLegacy(activity, option)
            TKLog.logInfo("classroom", "enter old classroom")
        }
    }

    /**
     * roomType receives the basecheck roomid and classroomVersion receives the ctype. The router
     * gets classroomType 1 when isAiType accepts that ctype and 0 otherwise.
     */
    private fun openRouter(activity: Activity, option: ClassRoomOption, roomType: Long, lessonId: Long, classroomVersion: Int) {
        val param = Param()

        param["lessonId"] = lessonId
        param["roomId"] = roomType
        param["classroomVersion"] = classroomVersion
        param["isParent"] = option.parent
        param["extra"] = option.extra
        param["classroomType"] = if (OfflinePackageHelper.isAiType(classroomVersion)) {
            1
        } else {
            0
        }

        RouterConstants.route(activity, "/talk/service/open/classroom", param)

        if (option.finishOnOpen) {
            activity.finish()
        }
    }

    /**
     * Loads lesson detail from an endpoint chosen by course type, then starts ClassRoomActivity
     * with the resulting Lesson.
     */
    private fun openLegacy(activity: Activity, option: ClassRoomOption) {
        var apiPath: String
        var extraKey: String

        XCProgressHUD.show(activity)

        // kSingleClass and kOfficialClass use their own endpoints with the key lessonid. Every
        // other type, kOrdinaryClass included, uses the class endpoint with the key classid, which
        // is paired with option.lessonId in the call below.
        when (option.mCourseType) {
            kSingleClass -> {
                apiPath = "/ugc/curriculum/classroom/lesson/detail"
                extraKey = "lessonid"
            }
            kOfficialClass -> {
                apiPath = "/ugc/curriculum/section/lesson/detail"
                extraKey = "lessonid"
            }
            else -> {
                extraKey = "classid"
                apiPath = "/ugc/curriculum/class/lesson/detail"
            }
        }

        val param = Param()
        param["lessonid"] = option.lessonId
        TKLog.logEvent("lesson_detail_fetch", param)

        ClassroomOperation.getCourseClassLesson(activity, option.lessonId, apiPath,
                extraKey,
                object : ClassroomOperation.OnGetCourseClassLessonListener {
                    override fun onLessonLoaded(lesson: Lesson) {
                        TKLog.logEvent("lesson_detail_fetch_suc", param)
                        XCProgressHUD.dismiss(activity)

                        val intent = Intent(activity, ClassRoomActivity::class.java)
                        intent.putExtra("ExtraKeyLesson", lesson)
                        activity.startActivity(intent)
                        if (option.finishOnOpen) {
                            activity.finish()
                        }
                    }

                    override fun onError(msg: String) {
                        TKLog.logEvent("lesson_detail_fetch_fail", param)
                        val param1 = Param()
                        param1["reason"] = "lesson_detail_fetch_fail"
                        // A failed detail fetch also triggers the site checker, tagged with its
                        // own reason.
                        ThirdPartySiteChecker.getInstance().checkSites(param1)
                        XCProgressHUD.dismiss(activity)

                        // With finishOnOpen set, the caller is finished on failure as well as on
                        // success.
                        if (option.finishOnOpen) {
                            activity.finish()
                        }
                        RendavelToastUtils.showMessage(msg)
                    }
                })
    }

    companion object {
        /**
         * Shared by every builder instance in the process, so the two-second debounce applies
         * across builders rather than to each one.
         */
        private var lastClickTime = 0L
    }


}
