/*
 * Runs the follow-up steps after a student or teacher leaves a classroom. For a student,
 * ExitClassroomOperation returns a list of popup descriptions, and popupDialogs walks that list:
 * each entry is handed to popupDialog after a 500 ms main-thread delay, which queues one
 * PopupManager slot for its type. Each slot builds its dialog or route only when the manager runs
 * it, reading fields from the entry's JSON data, and its failure paths call the slot listener's
 * onDismiss at once. For a teacher, the leave request's result picks one of three actions: open a
 * trial report route, open a trial summary link, or start the rating service.
 */
package com.jalroria.classroom.leave

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jalroria.classroom.R
import com.obvalia.baselogic.advertise.AdvertisePopUpDlg
import com.obvalia.baselogic.advertise.model.Advertise
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.course.base.CoursePurchase
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassGiftWeeklyDialogService
import com.obvalia.talk.baseservice.service.FinishClassProgressDialogService
import com.obvalia.talk.baseservice.service.HighLightService
import com.obvalia.talk.baseservice.service.RatingHandleService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

/**
 * 处理老师学生离开教室
 */
object ClassroomLeavingHandler {

    /**
     * 延迟后弹出指定类型的弹窗
     *
     * @param lessonId 课程id
     * @param roomId 教室id
     * @param orderId 订单id
     * @param popupObject 弹窗信息
     * @param goNext 是否弹出下一个
     */
    private fun popupDialog(
        lessonId: Long,
        roomId: Long,
        orderId: Long,
        popupObject: PopupObject,
        goNext: (which: Boolean) -> Unit
    ) {
        // The body runs 500 ms later on the main thread. goNext(true) is called as soon as the
        // slot is queued, not when it is dismissed, so a list of three popups is queued at about
        // 500, 1000 and 1500 ms after it arrives.
        Handler(Looper.getMainLooper()).postDelayed({
            // Types 1 to 7 each queue one slot. Any other type queues nothing, but the chain still
            // moves on to the next entry.
            when (popupObject.popupType) {
                //试听反馈弹窗
                1 -> {
                    popupTrial(popupObject)
                }
                //课后满意度评价弹窗
                2 -> {
                    popupRating(lessonId, roomId, orderId)
                }
                //课堂高光弹窗
                3 -> {
                    popupHighLight(popupObject)
                }
                //请求老师海报弹窗
                4 -> {
                    popupTeacherPoster(popupObject)
                }
                //请求广告弹窗
                5 -> {
                    popupAdvertise(popupObject)
                }
                //每周课程礼物弹窗
                6 -> {
                    // The gift service is looked up through ARouter only when the manager runs the
                    // slot, so a missing service affects just this slot.
                    PopupManager.getInstance().addPopup(302) { activity, listener ->
                        (ARouter.getInstance().build("/advertise/service/class/gift/weekly")
                            .navigation() as? ClassGiftWeeklyDialogService)?.apply {
                            // optJSONObject returns null when "wishgiftpopup" is absent, and that
                            // null is passed to the dialog as is. If the service lookup fails,
                            // the slot is dismissed at once.
                            val obd = popupObject.data.optJSONObject("wishgiftpopup")
                            showGiftWeeklyDialog(activity, obd) {
                                listener.onDismiss()
                            }
                        } ?: listener.onDismiss()
                    }
                }

                //课后进度展示弹窗
                7 -> {
                    // This is the one type queued through addPopupWithFlag with false. Both the
                    // "classwindowcontent" object and the progress service must be present, or the
                    // slot is dismissed without showing anything.
                    PopupManager.getInstance().addPopupWithFlag(false, 302) { activity, listener ->
                        val service = ARouter.getInstance().build("/advertise/service/class/progress")
                            .navigation() as? FinishClassProgressDialogService
                        val content = popupObject.data.optJSONObject("classwindowcontent")
                        if (content != null && service != null) {
                            service.showProgressDialog(activity, content) {
                                listener.onDismiss()
                            }
                        } else {
                            listener.onDismiss()
                        }
                    }
                }

                else -> {}
            }
            // Always true here, so the recursion in popupDialogs continues for every entry,
            // whichever type it has.
            goNext(true)
        }, 500)
    }

    /**
     * 依次弹出列表中的弹窗
     *
     * @param popupObjects
     */
    private fun popupDialogs(
        lessonId: Long,
        roomId: Long,
        orderId: Long,
        stuId: Long,
        popupObjects: ArrayList<PopupObject>
    ) {
        // Consumes the caller's list in place. For [A, B], A is queued, then removed, leaving [B];
        // B is queued and removed, and the empty list ends the recursion.
        if (!popupObjects.isEmpty()) {
            val popupObject = popupObjects.get(0)
            popupDialog(lessonId, roomId, orderId, popupObject) { which ->
                if (which) {
                    // The list is checked again before removeAt(0), so the callback never removes
                    // from an empty list.
                    if (popupObjects.isNotEmpty()) {
                        popupObjects.removeAt(0)
                        popupDialogs(lessonId, roomId, orderId, stuId, popupObjects)
                    }
                }
            }
        }
    }

    /**
     * 弹出广告对话框
     */
    private fun popupAdvertise(popupObject: PopupObject) {
        // The tracking URL is taken from the "adverturl" route: everything from its first "http"
        // onward. It is percent-decoded only when the route also contains "/web" anywhere;
        // otherwise it is kept as is.
        PopupManager.getInstance().addPopup(302) { activity, listener ->
            val advertiseImageRoute = popupObject.data.optString("adverturl")
            var advertiseUrl = ""
            if (!TextUtils.isEmpty(advertiseImageRoute) && advertiseImageRoute.contains("http")) {
                advertiseUrl =
                    advertiseImageRoute.substring(advertiseImageRoute.indexOf("http"))
                if (advertiseImageRoute.contains("/web")) {
                    try {
                        advertiseUrl = URLDecoder.decode(advertiseUrl, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            }

            // A route with no "http" leaves advertiseUrl empty. Then no show or click events are
            // reported, but the dialog is still shown.
            if (!TextUtils.isEmpty(advertiseUrl)) {
                val track = String.format(
                    Locale.getDefault(), "H-AD-%s-展示",
                    UrlUtils.formatTrackUrl(advertiseUrl)
                )
                UMAnalyticsHelper.reportEvent(activity, "Touch_Users", track)
            }

            // The dialog gets the picture from "advertpic" and the full original route, not the
            // trimmed tracking URL.
            val obAdvertise = JSONObject().apply {
                put("url", popupObject.data.optString("advertpic"))
                put("route", advertiseImageRoute)
            }

            // A click (true) reports a click event and does not dismiss the slot. Any other result
            // dismisses it.
            AdvertisePopUpDlg(activity, Advertise().parse(obAdvertise)) { clicked ->
                clicked.let {
                    if (it) {
                        if (!TextUtils.isEmpty(advertiseUrl)) {
                            val track = String.format(
                                Locale.getDefault(),
                                "H-AD-%s-点击",
                                UrlUtils.formatTrackUrl(advertiseUrl)
                            )
                            UMAnalyticsHelper.reportEvent(activity, "Touch_Users", track)
                        }
                    } else {
                        listener.onDismiss()
                    }
                }
            }.show()
        }
    }

    /**
     * 弹出课堂高光内容
     */
    private fun popupHighLight(popupObject: PopupObject) {
        // All four ids come from the popup data, not from the student's leave call. optLong yields
        // 0 for a missing key.
        PopupManager.getInstance().addPopup(302) { activity, listener ->
            val service = ARouter.getInstance().build("/junior_afterclass/service/hightlight")
                .navigation() as? HighLightService
            val orderId = popupObject.data.optLong("highlightorderid")
            val stuId = popupObject.data.optLong("highlightstuid")
            val roomId = popupObject.data.optLong("highlightroomid")
            val lessonId = popupObject.data.optLong("highlightlessonid")
            // The highlight is shown only with a service and a non-zero order id. Otherwise the
            // slot is dismissed at once.
            if (service != null && orderId != 0L) {
                service.showHighLight(activity, roomId, lessonId, orderId, stuId)
            } else {
                listener.onDismiss()
            }
        }
    }

    /**
     * 请求课后评分弹窗
     */
    private fun popupRating(lessonId: Long, roomId: Long, orderId: Long) {
        // Unlike the other types, rating uses the lessonId, roomId and orderId passed to
        // studentLeaveClassroom rather than fields of the popup data.
        PopupManager.getInstance().addPopup(302) { activity, listener ->
            UMAnalyticsHelper.reportEvent(activity, "Home_Kid_Page", "满意度弹出")

            TKLog.log("student_trial_report", "request-popup-enjoyset")
            // The route receives only the lesson and room ids. The order id is kept for the
            // submission in setEnjoySet.
            val param = Param().apply {
                put("lessonId",lessonId)
                put("roomId",roomId)
            }

            RouterConstants.openRouteForResult(
                activity,
                "/junior_afterclass/service/show_enjoy_sets",
                param
            ).apply {
                // If the route fails to open, no result listener is attached and
                // the slot is dismissed at once.
                if(!isSuccess()) {
                    listener.onDismiss()
                    return@apply
                }
                // The listener is attached only after the route opened successfully. A cancelled
                // or failed result dismisses the slot without submitting.
                setResultListener { success, data ->
                    if (success) {
                        // If data is null, both ratings fall back to 0 and the reason stays null;
                        // these values are submitted as they are.
                        val ratingTeacherStar = data?.optInt("teacherRating") ?: 0
                        val ratingCourseStar = data?.optInt("courseWareRating") ?: 0
                        val suggest = data?.optString("reason")
                        // The slot stays open until the submission reports back. Success and
                        // failure both dismiss it, but only success shows the toast and reports
                        // the event.
                        OrderOperation.setEnjoySet(
                            activity,
                            lessonId,
                            orderId,
                            ratingTeacherStar,
                            ratingCourseStar,
                            suggest,
                            object : OrderOperation.OnSetEnjoySet {
                                override fun onSuccess() {
                                    RendavelToastUtils.showToast(R.string.enjoy_set_submit_success)
                                    UMAnalyticsHelper.reportEvent(BaseApp.getContext(), "Home_Kid_Page", "满意度提交成功")
                                   listener.onDismiss()
                                }

                                override fun onFailed(msg: String) {
                                    listener.onDismiss()
                                }

                            })
                    } else {
                        listener.onDismiss()
                    }
                }
            }
        }
    }

    /**
     * 弹出老师海报分享弹窗
     */
    private fun popupTeacherPoster(popupObject: PopupObject){
        // Missing keys give an empty title and image URL and no star display. The dialog is still
        // shown with these defaults.
        PopupManager.getInstance().addPopup(302) { activity, listener ->
            val poserUrl: String = popupObject.data.optString("teacherposterimgurl", "")
            val posterTitle: String = popupObject.data.optString("teacherpostertitle", "")
            val canShowStar: Boolean = popupObject.data.optBoolean("teacherpostercanshowstar", false)

            TKLog.log("student_afterlass_poster", "request-popup-poster")
            ShareTeacherAfterClassDialog.show2(
                activity,
                posterTitle,
                poserUrl,
                canShowStar,
                object :
                    ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed {
                    // Sharing an image only reports a click; it does not close the slot.
                    override fun onImageShared(url: String) {
                        if (!TextUtils.isEmpty(url)) {
                            val track = String.format(
                                Locale.getDefault(),
                                "CLS-FIN-%s-点击",
                                UrlUtils.formatTrackUrl(url)
                            )
                            // Events in this dialog go to BaseApp.currentActivity rather than the
                            // activity the slot was given.
                            UMAnalyticsHelper.reportEvent(BaseApp.currentActivity, "Touch_Users", track)
                        }
                    }

                    // The slot is dismissed whenever sharing finishes. The success event is
                    // reported only when result is true and the URL is non-empty.
                    override fun onShareFinished(result: Boolean, url: String) {
                        if (result && !TextUtils.isEmpty(url)) {
                            val track = String.format(
                                Locale.getDefault(),
                                "CLS-FIN-%s-分享成功",
                                UrlUtils.formatTrackUrl(url)
                            )
                            UMAnalyticsHelper.reportEvent(BaseApp.currentActivity, "Touch_Users", track)
                        }
                        listener.onDismiss()
                    }
                })
        }
    }

    /**
     * 请求课后试听反馈弹窗
     */
    private fun popupTrial(popupObject: PopupObject) {
        // Only an empty "htmlrouter" dismisses the slot here. A non-empty one is opened as a
        // route, and its result is not read.
        PopupManager.getInstance().addPopup(302) { activity, listener ->
            val htmlRouter: String = popupObject.data.optString("htmlrouter", "")
            if (!TextUtils.isEmpty(htmlRouter)) {
                TKLog.log("student_trial_report", "request-popup-feedback")
                RouterConstants.openRouteForResult(activity, htmlRouter, Param())

                var url = ""
                // The tracking URL is derived from htmlRouter in the same way as in
                // popupAdvertise: from the first "http" on, percent-decoded only when "/web"
                // appears in the route.
                if (!TextUtils.isEmpty(htmlRouter) && htmlRouter.contains("http")) {
                    url = htmlRouter.substring(htmlRouter.indexOf("http"))
                    if (htmlRouter.contains("/web")) {
                        try {
                            url = URLDecoder.decode(url, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }
                }
                // A router without "http" opens normally but reports no show event.
                if (!TextUtils.isEmpty(url)) {
                    val track = String.format(
                        Locale.getDefault(),
                        "CLS-FIN-%s-展示",
                        UrlUtils.formatTrackUrl(url)
                    )
                    UMAnalyticsHelper.reportEvent(BaseApp.currentActivity, "Touch_Users", track)
                }
            } else {
                listener.onDismiss()
            }
        }
    }

    /**
     * 学生离开教室处理
     */
    fun studentLeaveClassroom(lessonId: Long, roomId: Long, orderId: Long, stuId: Long) {
        TKLog.log("student_trial_report", "request-request")
        // Entry point for the student side. All popups come from the request's callback, and
        // nothing is queued until onPopupsReceived fires.
        ExitClassroomOperation.requestStudentLeave(lessonId,
            object : ExitClassroomOperation.OnStudentLeaveClassroom {
                override fun onPopupsReceived(popupObjects: java.util.ArrayList<PopupObject>) {
                    // The received list is consumed in place by popupDialogs.
                    popupDialogs(lessonId, roomId, orderId, stuId, popupObjects)
                }
            })
    }

    /**
     * 教师离开处理
     *
     * @param lessonId 课程id
     * @param roomId 教室id
     */
    fun teacherLeaveClassroom(
        lessonId: Long,
        roomId: Long,
        source: Int,
        coursePurchase: CoursePurchase?
    ) {
        // The leave event is reported before the request, so it is logged even if no result comes
        // back.
        UMAnalyticsHelper.reportEvent(
            BaseApp.getContext(),
            "Mini_Classroom",
            "老师离开教室"
        )
        ExitClassroomOperation.requestTeacherLeave(
            lessonId,
            object : ExitClassroomOperation.OnTeacherLeaveClassroom {
                override fun onReportReceived(
                    trailTutorialReportRouter: String?,
                    ratingObj: JSONObject,
                    orderId: Long,
                    trialSummaryUrl: String?
                ) {
                    // Checks run in order: a non-empty report router wins. Otherwise a non-zero
                    // order id leads to the summary link or the rating. With no router and an
                    // order id of 0, nothing is opened.
                    if (!TextUtils.isEmpty(trailTutorialReportRouter)) {
                        UMAnalyticsHelper.reportEvent(
                            BaseApp.getContext(),
                            "Mini_Classroom",
                            "老师离开教室弹出试听报告"
                        )
                        // isEmpty just returned false, so the router is non-null at this point.
                        RouterConstants.openRoute(BaseApp.currentActivity, trailTutorialReportRouter!!);
                    } else if (orderId != 0L) {
                        // A non-empty summary URL is opened instead of the rating, so that teacher
                        // is not asked to rate.
                        if (!TextUtils.isEmpty(trialSummaryUrl)) {
                            //打开试听小结链接
                            RouterConstants.openRoute(
                                BaseApp.currentActivity,
                                trialSummaryUrl!!
                            )
                        } else {
                            UMAnalyticsHelper.reportEvent(
                                BaseApp.getContext(),
                                "Mini_Classroom",
                                "课后评价弹出"
                            )
                            (ARouter.getInstance().build("/rating/service/start")
                                .navigation() as? RatingHandleService)?.apply {
                                // A lesson counts as a class whenever a CoursePurchase is passed.
                                // Without one, the parent course id is 0 and the name is empty.
                                val isclass = coursePurchase != null;
                                val parentCourseId =
                                    coursePurchase?.getCourse()?.getCourseId() ?: 0L;
                                // The type is taken from the purchase first, then from its course,
                                // and falls back to kOrdinary when neither gives one.
                                val signleSPType =
                                    coursePurchase?.getCourseType() ?: coursePurchase?.getCourse()?.getCourseType() ?: CourseType.kOrdinary
                                val courseName: String = coursePurchase?.getCourse()?.getName() ?: "";
                                // The rating starts only if the ARouter lookup returns a
                                // RatingHandleService. Otherwise the safe-call skips this block
                                // and nothing is shown.
                                startRating(
                                    ratingObj,
                                    isclass,
                                    parentCourseId,
                                    signleSPType,
                                    courseName,
                                    roomId,
                                    source
                                )

                            }
                        }
                    }
                }
            })
    }
}
