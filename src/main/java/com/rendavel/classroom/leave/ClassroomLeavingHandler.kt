/*
 * Runs the after-class flow when someone leaves a classroom. For a student, the server's list of
 * popup objects is walked head first: each object is handed to the popup queue 500 ms after the
 * previous one, under a type set by its popupType. Each show method later draws its dialog and
 * releases the queue through onDismiss. For a teacher, one server reply picks a single step, tried
 * in this order: open the trial report, stop when there is no order, open the after-class URL, or
 * start the rating service. All queued popups use type 302, which ExitClassroomOperation clears
 * before a new student list arrives.
 */
package com.rendavel.classroom.leave

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.classroom.R
import com.obvalia.baselogic.advertise.AdvertisePopUpDlg
import com.obvalia.baselogic.advertise.model.Advertise
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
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
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import org.json.JSONObject

/**
 * 学生老师退出教室弹出框逻辑
 *
 */
object ClassroomLeavingHandler {
    //学生离开教室逻辑汇总
    fun leaveClassroomAsStudent(lessonId: Long, roomId: Long, orderId: Long, stuId: Long) {
        TKLog.reportAction("student_trial_report", "request-request")
        // The callback runs once the server reply has been parsed; a failed request or a reply
        // without "ent" never reaches showNextPopup.
        ExitClassroomOperation.requestStudentLeave(lessonId, object : ExitClassroomOperation.OnStudentLeaveClassroom {
            override fun onPopupObjects(popupObjects: java.util.ArrayList<PopupObject>) {
                showNextPopup(lessonId, roomId, orderId, stuId, popupObjects)
            }
        })
    }

    //老师离开教室逻辑汇总
    fun leaveClassroomAsTeacher(lessonId: Long, roomId: Long, stuId: Int, coursePurchase: CoursePurchase?) {
        UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "Mini_Classroom", "老师离开教室")
        ExitClassroomOperation.requestTeacherLeave(lessonId, object : ExitClassroomOperation.OnTeacherLeaveClassroom {
            override fun onTeacherLeave(trialReport: String?, jData: JSONObject, orderId: Long, afterClassUrl: String?) {
                // The trial report wins over everything else; ExitClassroomOperation passes ""
                // rather than null when the field is absent, so the isEmpty check is what decides.
                if (!TextUtils.isEmpty(trialReport)) {
                    UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "Mini_Classroom", "老师离开教室弹出试听报告")
                    RouterConstants.openRoute(BaseApp.currentActivity, trialReport!!)
                    return
                }
                // An orderId of 0 (also the value when "orderid" is missing) ends the flow with no
                // after-class page and no rating.
                if (orderId == 0L) return
                if (!TextUtils.isEmpty(afterClassUrl)) {
                    RouterConstants.openRoute(BaseApp.currentActivity, afterClassUrl!!)
                    return
                }
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "Mini_Classroom", "课后评价弹出")
                val ratingHandleService = ARouter.getInstance().build("/rating/service/start").navigation() as? RatingHandleService
                val hasCoursePurchase = coursePurchase != null
                // The course type falls back from the purchase, to its course, to kOrdinary; a
                // missing purchase sends courseId 0 and an empty title with hasCoursePurchase
                // false.
                ratingHandleService?.handleRating(
                    jData, hasCoursePurchase, coursePurchase?.course?.courseId ?: 0,
                    coursePurchase?.courseType ?: coursePurchase?.course?.courseType ?: CourseType.kOrdinary,
                    coursePurchase?.course?.displayTitle ?: "", roomId, stuId
                )
            }
        })
    }

    //弹出老师海报
    private fun popupTeacherPoster(o: PopupObject) {
        // The lambda runs later, when the queue reaches this entry and supplies the activity and
        // the release callback.
        PopupManager.getInstance().enqueue(302) { activity, onDismiss ->
            showTeacherPoster(o, activity, onDismiss)
        }
    }

    private fun showTeacherPoster(o: PopupObject, activity: Activity, onDismiss: OnDialogDismiss) {
        val posterUrl = o.data.optString("teacherposterimgurl", "")
        val title = o.data.optString("teacherpostertitle", "")
        // A missing flag reads as false, so the star option stays off unless the server enables
        // it.
        val canShowStart = o.data.optBoolean("teacherpostercanshowstar", false)
        TKLog.reportAction("student_afterlass_poster", "request-popup-poster")
        ShareTeacherAfterClassDialog.show(activity, title, posterUrl, canShowStart, object : ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed {
            override fun onImageShared(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    UMAnalyticsHelper.onEvent(BaseApp.currentActivity, "Touch_Users", String.format(Locale.getDefault(), "CLS-FIN-%s-点击", UrlUtils.extractUrlPath(url)))
                }
            }

            override fun onShareResult(succeed: Boolean, trailReport: String) {
                if (succeed && !TextUtils.isEmpty(trailReport)) {
                    UMAnalyticsHelper.onEvent(BaseApp.currentActivity, "Touch_Users", String.format(Locale.getDefault(), "CLS-FIN-%s-分享成功", UrlUtils.extractUrlPath(trailReport)))
                }
                // The queue is released only after the share finishes, whether or not it
                // succeeded; onImageShared only logs.
                onDismiss.onDismiss()
            }
        })
    }

    //弹出反馈
    private fun popupFeedback(o: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, onDismiss ->
            showFeedback(o, activity, onDismiss)
        }
    }

    private fun showFeedback(o: PopupObject, activity: Activity, onDismiss: OnDialogDismiss) {
        var url = ""
        val urlHtml = o.data.optString("htmlrouter", "")
        // With no route the popup has nothing to show, so the queue is released at once in the
        // else branch.
        if (!TextUtils.isEmpty(urlHtml)) {
            TKLog.reportAction("student_trial_report", "request-popup-feedback")
            RouterConstants.openRoute(activity, urlHtml, Param())
            // The web address is taken from the first "http" onward for analytics only; the route
            // opened above is the raw string.
            if (!TextUtils.isEmpty(urlHtml) && urlHtml.contains("http")) {
                url = urlHtml.substring(urlHtml.indexOf("http"))
                if (urlHtml.contains("/web")) {
                    try {
                        url = URLDecoder.decode(url, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        // On a decoding failure url keeps the undecoded substring, so the event is
                        // still logged.
                        e.printStackTrace()
                    }
                }
            }
            if (!TextUtils.isEmpty(url)) {
                UMAnalyticsHelper.onEvent(BaseApp.currentActivity, "Touch_Users", String.format(Locale.getDefault(), "CLS-FIN-%s-展示", UrlUtils.extractUrlPath(url)))
            }
        } else {
            onDismiss.onDismiss()
        }
    }

    //弹出每周心愿弹窗
    private fun popupWishGift(o: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, onDismiss ->
            showWishGift(o, activity, onDismiss)
        }
    }

    private fun showWishGift(o: PopupObject, activity: Activity, onDismiss: OnDialogDismiss) {
        val service = ARouter.getInstance().build("/advertise/service/class/gift/weekly").navigation() as? ClassGiftWeeklyDialogService
        // Without the service nothing is shown, so the queue is released at once.
        service?.showClassGiftWeeklyDialog(activity, o.data.optJSONObject("wishgiftpopup")) { param: Param ->
            onWishGiftDismiss(onDismiss, param)
        } ?: onDismiss.onDismiss()
    }

    /**
     * The Param from the dialog is not read; only the queue release matters here.
     */
    private fun onWishGiftDismiss(onDismiss: OnDialogDismiss, param: Param) {
        onDismiss.onDismiss()
    }

    //弹出上课进度弹窗
    private fun popupClassProgress(o: PopupObject) {
        // Unlike the other popups this one goes through enqueueHomepageOnly, still with type 302.
        PopupManager.getInstance().enqueueHomepageOnly(false, 302) { activity, onDismiss ->
            showClassProgress(o, activity, onDismiss)
        }
    }

    private fun showClassProgress(o: PopupObject, activity: Activity, onDismiss: OnDialogDismiss) {
        val service = ARouter.getInstance().build("/advertise/service/class/progress").navigation() as? FinishClassProgressDialogService
        val data = o.data.optJSONObject("classwindowcontent")
        if (data != null && service != null) {
            // The dialog is shown only when both the service and the data exist.
            service.showFinishClassProgressDialog(activity, data) { param: Param ->
                onClassProgressDismiss(onDismiss, param)
            }
        } else {
            onDismiss.onDismiss()
        }
    }

    private fun onClassProgressDismiss(onDismiss: OnDialogDismiss, param: Param) {
        onDismiss.onDismiss()
    }

    //弹出广告
    private fun popupAdvert(o: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, onDismiss ->
            showAdvert(o, activity, onDismiss)
        }
    }

    private fun showAdvert(o: PopupObject, activity: Activity, onDismiss: OnDialogDismiss) {
        // optString without a default yields "" when "adverturl" is missing, so no event is logged
        // and the dialog gets an empty route.
        val urlHtml = o.data.optString("adverturl")
        var url = ""
        if (!TextUtils.isEmpty(urlHtml) && urlHtml.contains("http")) {
            url = urlHtml.substring(urlHtml.indexOf("http"))
            if (urlHtml.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            UMAnalyticsHelper.onEvent(activity, "Touch_Users", String.format(Locale.getDefault(), "H-AD-%s-展示", UrlUtils.extractUrlPath(url)))
        }
        // The dialog is fed a small JSON built here: "url" is the picture and "route" is the
        // undecoded target.
        val ad = JSONObject()
        ad.put("url", o.data.optString("advertpic"))
        ad.put("route", urlHtml)
        // The value is fixed in a val so the dismiss lambda logs the same address that the show
        // event used.
        val finalUrl = url
        AdvertisePopUpDlg(activity, Advertise().parse(ad)) { result: Boolean ->
            onAdvertiseDismiss(finalUrl, activity, onDismiss, result)
        }.show()
    }

    private fun onAdvertiseDismiss(url: String, activity: Activity, onDismiss: OnDialogDismiss, openTheAd: Boolean) {
        // When the user opened the ad, the click is logged and the queue is not released here;
        // only a plain close releases it.
        if (openTheAd) {
            if (!TextUtils.isEmpty(url)) {
                UMAnalyticsHelper.onEvent(activity, "Touch_Users", String.format(Locale.getDefault(), "H-AD-%s-点击", UrlUtils.extractUrlPath(url)))
            }
            return
        }
        onDismiss.onDismiss()
    }

    //弹出高光表现
    private fun popupHighLight(o: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, onDismiss ->
            showHighLight(o, activity, onDismiss)
        }
    }

    private fun showHighLight(o: PopupObject, activity: Activity, onDismiss: OnDialogDismiss) {
        val service = ARouter.getInstance().build("/junior_afterclass/service/hightlight").navigation() as? HighLightService
        // Missing ids read as 0; an orderId of 0 skips the popup.
        val orderId = o.data.optLong("highlightorderid")
        val stuId = o.data.optLong("highlightstuid")
        // The server's room id is passed as courseId and its lesson id as reportId.
        val courseId = o.data.optLong("highlightroomid")
        val reportId = o.data.optLong("highlightlessonid")
        if (service == null || orderId == 0L) {
            onDismiss.onDismiss()
            return
        }
        // The queue release is not called on this path.
        service.highLightItem(activity, courseId, reportId, orderId, stuId)
    }

    //弹出是否满意设置
    private fun popupEnjoySet(lessonId: Long, roomId: Long, orderId: Long) {
        PopupManager.getInstance().enqueue(302) { activity, onDismiss ->
            showEnjoySet(lessonId, roomId, orderId, activity, onDismiss)
        }
    }

    private fun showEnjoySet(lessonId: Long, roomId: Long, orderId: Long, activity: Activity, onDismiss: OnDialogDismiss) {
        UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "满意度弹出")
        TKLog.reportAction("student_trial_report", "request-popup-enjoyset")
        // This popup uses the lesson, room and order ids of the leave request rather than fields
        // from the popup object.
        val param = Param()
        param.put("lessonId", lessonId)
        param.put("roomId", roomId)
        val service = RouterConstants.openRoute(activity, "/junior_afterclass/service/show_enjoy_sets", param)
        // The callback is attached only when the route resolved to a cached service; otherwise
        // (the route failed to open) the queue is released at once.
        if (service.isCacheHit) {
            service.callback = { isOk: Boolean, jData: JSONObject? ->
                onEnjoyOK(activity, lessonId, orderId, onDismiss, isOk, jData)
            }
        } else {
            onDismiss.onDismiss()
        }
    }

    /**
     * Every outcome releases the queue: submit success, submit failure, or the user declining.
     */
    private fun onEnjoyOK(activity: Activity, lessonId: Long, orderId: Long, onDismiss: OnDialogDismiss, isOk: Boolean, jData: JSONObject?) {
        if (isOk) {
            // A null reply submits ratings of 0 and a null reason.
            OrderOperation.setEnjoyNote(activity, lessonId, orderId, jData?.optInt("teacherRating") ?: 0, jData?.optInt("courseWareRating") ?: 0, jData?.optString("reason"), object : OrderOperation.OnSetEnjoySet {
                override fun onSuccess() {
                    RendavelToastUtils.showLongRes(R.string.enjoy_set_submit_success)
                    UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "Home_Kid_Page", "满意度提交成功")
                    onDismiss.onDismiss()
                }

                override fun onFailure(msg: String) {
                    onDismiss.onDismiss()
                }
            })
        } else {
            onDismiss.onDismiss()
        }
    }

    private fun showNextPopup(lessonId: Long, roomId: Long, orderId: Long, stuId: Long, popupObjects: ArrayList<PopupObject>) {
        // The list is shared and shrinks as each head is consumed, so an empty list ends the
        // chain.
        if (popupObjects.isEmpty()) return
        // Only the head is read; it is removed once its popup has been dispatched.
        val popupObject = popupObjects[0]
        scheduleShowPopup(lessonId, roomId, orderId, popupObject) { isShownDone: Boolean ->
            continuePopupQueue(popupObjects, lessonId, roomId, orderId, stuId, isShownDone)
        }
    }

    private fun scheduleShowPopup(lessonId: Long, roomId: Long, orderId: Long, popupObject: PopupObject, callback: (Boolean) -> Unit) {
        // Each step waits 500 ms on the main thread, so three objects are enqueued at about 500,
        // 1000 and 1500 ms after the reply.
        Handler(Looper.getMainLooper()).postDelayed({
            dispatchPopup(popupObject, lessonId, roomId, orderId, callback)
        }, 500)
    }

    // 按弹窗类型加入弹窗队列，其他类型不处理
    private fun dispatchPopup(popupObject: PopupObject, lessonId: Long, roomId: Long, orderId: Long, callback: (Boolean) -> Unit) {
        when (popupObject.popupType) {
            1 -> popupFeedback(popupObject)
            2 -> popupEnjoySet(lessonId, roomId, orderId)
            3 -> popupHighLight(popupObject)
            4 -> popupTeacherPoster(popupObject)
            5 -> popupAdvert(popupObject)
            6 -> popupWishGift(popupObject)
            7 -> popupClassProgress(popupObject)
        }
        // The callback always reports true right after enqueueing, so the chain moves on without
        // waiting for the dialog to close; unknown types are skipped the same way.
        callback(true)
    }

    private fun continuePopupQueue(popupObjects: ArrayList<PopupObject>, lessonId: Long, roomId: Long, orderId: Long, stuId: Long, isShownDone: Boolean) {
        // A false flag would stop the chain with the current head left in place.
        if (!isShownDone || popupObjects.isEmpty()) return
        // Removing the head before recursing is what moves showNextPopup to the next object;
        // without it the same popup would repeat forever.
        popupObjects.removeAt(0)
        showNextPopup(lessonId, roomId, orderId, stuId, popupObjects)
    }
}
