/*
 * Handles a student or teacher leaving a classroom by asking ExitClassroomOperation to record the
 * exit and then showing follow-up screens. For a student, the returned list of PopupObject entries
 * is walked head first: each entry waits 500 ms on the main looper, is dispatched by its popupType
 * to a builder that hands a dialog block to PopupManager, and is then removed before the next one
 * is scheduled. The enqueued blocks call listener.onDismiss when their dialog closes or has
 * nothing to show, and PopupManager decides when each block actually runs. For a teacher, the
 * leave result opens a report route, a rating route or the rating service.
 */
package cn.obvalia.talk.module.classroom.leave

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cn.obvalia.junior.afterclass.dialog.EnjoySetDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.dialog.ShareTeacherAfterClassDialog
import cn.obvalia.talk.module.order.operation.OrderOperation
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.advertise.AdvertisePopUpDlg
import com.belrano.baselogic.advertise.model.Advertise
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.popup.popuplist.OnDialogDismiss
import com.belrano.baselogic.popup.popuplist.PopupManager
import com.belrano.baselogic.utils.UrlUtils
import com.obvalia.course.base.CoursePurchase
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

object ClassroomLeavingHandler {

    /**
     * 弹出所有的弹框
     */
    private fun showPopupDialogs(
        lessonId: Long,
        orderId: Long,
        studentId: Long,
        courseId: Long,
        dialogs: ArrayList<PopupObject>
    ) {
        if (dialogs.isNotEmpty()) {
            val popupObject = dialogs[0]
            // The callback removes the head only after it reports true. Since showPopupByType
            // always reports true right after enqueuing, the chain never waits for a dialog to
            // close: three entries are handed to PopupManager about 500, 1000 and 1500 ms after
            // loading.
            showPopupDelayed(lessonId, orderId, studentId, popupObject) { b ->
                if (b) {
                    // Re-checked because the caller's list is changed in place and may have been
                    // emptied by the time the delayed callback runs, which keeps removeAt(0) from
                    // failing on an empty list.
                    if (dialogs.isNotEmpty()) {
                        dialogs.removeAt(0)
                        // Recursion ends when the list is empty. courseId is passed along but
                        // never reaches any popup builder.
                        showPopupDialogs(lessonId, orderId, studentId, courseId, dialogs)
                    }
                }
            }
        }
    }

    /**
     * 延迟弹出弹框
     */
    private fun showPopupDelayed(
        lessonId: Long,
        orderId: Long,
        studentId: Long,
        popupObject: PopupObject,
        finish: (b: Boolean) -> Unit
    ) {
        // A Handler bound to the main looper makes the dispatch, and so all dialog and
        // PopupManager calls, run on the UI thread whatever thread delivered the popup list.
        Handler(Looper.getMainLooper()).postDelayed({
            showPopupByType(popupObject, lessonId, orderId, studentId, finish)
        }, 500)
    }

    /**
     * 根据类型弹出弹框
     */
    private fun showPopupByType(
        popupObject: PopupObject,
        lessonId: Long,
        orderId: Long,
        studentId: Long,
        finished: (boolean: Boolean) -> Unit
    ) {
        // Types 1 to 7 each map to one builder. Any other value falls into the empty else branch,
        // so that entry is skipped without enqueuing anything.
        when (popupObject.popupType) {
            1 -> {
                showTrialPopup(popupObject)
            }
            2 -> {
                showRatingPopup(lessonId, orderId, studentId)
            }
            3 -> {
                showHighLightPopup(popupObject)
            }
            4 -> {
                showTeacherPosterPopup(popupObject)
            }
            5 -> {
                showAdvertisePopup(popupObject)
            }
            6 -> {
                // The weekly gift dialog comes from an ARouter service path. It receives the
                // "wishgiftpopup" sub-object, which optJSONObject returns as null when the key is
                // missing. Its close callback forwards to listener so the queue can move on.
                PopupManager.getInstance().enqueue(302) { activity, listener ->
                    var dialog =
                        ARouter.getInstance().build("/advertise/service/class/gift/weekly")
                            .navigation() as ClassGiftWeeklyDialogService
                    dialog.show(
                        activity,
                        popupObject.data.optJSONObject("wishgiftpopup")
                    ) {
                        listener.onDismiss()
                    }
                }
            }
            7 -> {
                // Unlike the other types, this one uses enqueueEntity with a leading false before
                // the 302 argument. It feeds the progress service the "classwindowcontent"
                // sub-object.
                PopupManager.getInstance().enqueueEntity(false, 302) { activity, listener ->
                    var dialog =
                        ARouter.getInstance().build("/advertise/service/class/progress")
                            .navigation() as FinishClassProgressDialogService
                    dialog.show(
                        activity,
                        popupObject.data.optJSONObject("classwindowcontent")
                    ) {
                        listener.onDismiss()
                    }
                }
            }
            else -> {
            }
        }
        // Reached for every type, including unknown ones, right after enqueuing, so true means
        // "handed off" and not "closed by the user".
        finished(true)
    }

    /**
     * 显示亮点弹窗
     */
    private fun showHighLightPopup(popupObject: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, listener ->
            val highLightService: HighLightService? =
                ARouter.getInstance().build("/junior_afterclass/service/hightlight").navigation() as? HighLightService
            val orderId = popupObject.data.optLong("highlightorderid")
            val stuId = popupObject.data.optLong("highlightstuid")
            val roomId = popupObject.data.optLong("highlightroomid")
            val lessonId = popupObject.data.optLong("highlightlessonid")
            // optLong returns 0 for a missing key, so an absent "highlightorderid" skips the
            // dialog just as an unresolved service does. In both cases the queue is released at
            // once.
            if (highLightService != null && orderId != 0L) {
                highLightService.showHighLight(activity, roomId, lessonId, orderId, stuId)
            } else {
                listener.onDismiss()
            }
        }
    }

    /**
     * 显示老师海报弹窗
     */
    private fun showTeacherPosterPopup(popupObject: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, listener ->
            val posterUrl = popupObject.data.optString("teacherposterimgurl", "")
            val posterTitle = popupObject.data.optString("teacherpostertitle", "")
            val canShowByStar = popupObject.data.optBoolean("teacherpostercanshowstar", false)
            TKLog.P("student_afterlass_poster", "request-popup-poster")
            ShareTeacherAfterClassDialog.show(
                activity,
                posterTitle,
                posterUrl,
                canShowByStar,
                object : ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed {
                    // Fires when the user taps share. The click event's label comes from
                    // UrlUtils.getLabel on the poster string, and it is logged only when that
                    // string is non-empty.
                    override fun onShared(poster: String) {
                        if (!TextUtils.isEmpty(poster)) {
                            UMAnalyticsHelper.reportEvent(
                                BaseApp.currentActivity,
                                "Touch_Users",
                                String.format(
                                    java.util.Locale.getDefault(),
                                    "CLS-FIN-%s-点击",
                                    UrlUtils.getLabel(poster)
                                )
                            )
                        }
                    }

                    // A success event is logged only if sharing happened and the poster is
                    // non-empty. The queue is released on every dismissal, shared or not.
                    override fun onDismissed(shared: Boolean, poster: String) {
                        if (shared) {
                            if (!TextUtils.isEmpty(poster)) {
                                UMAnalyticsHelper.reportEvent(
                                    BaseApp.currentActivity,
                                    "Touch_Users",
                                    String.format(
                                        java.util.Locale.getDefault(),
                                        "CLS-FIN-%s-分享成功",
                                        UrlUtils.getLabel(poster)
                                    )
                                )
                            }
                        }
                        listener.onDismiss()
                    }
                })
        }
    }

    /**
     * 显示评价弹窗
     */
    private fun showRatingPopup(lessonId: Long, orderId: Long, studentId: Long) {
        PopupManager.getInstance().enqueue(302) { activity, listener ->
            UMAnalyticsHelper.reportEvent(activity, "Home_Kid_Page", "满意度弹出")
            TKLog.P("student_trial_report", "request-popup-enjoyset")
            // The dialog's four results are forwarded unchanged, together with the PopupManager
            // listener, so the submit step can release the queue once it is finished.
            EnjoySetDialog.show(activity, lessonId, orderId) { enjoySet, stars, tagId, content ->
                handleEnjoySetResult(activity, lessonId, studentId, listener, enjoySet, stars, tagId, content)
            }
        }
    }

    /**
     * 处理满意度设置结果
     */
    private fun handleEnjoySetResult(
        activity: Activity,
        lessonId: Long,
        studentId: Long,
        listener: OnDialogDismiss,
        enjoySet: Boolean,
        stars: Int,
        tagId: Int,
        content: String
    ) {
        // Only a confirmed rating is sent to the server. Success and failure both release the
        // queue, so a failed request never stalls later popups, but only success shows the
        // confirmation toast and logs the submit event.
        if (enjoySet) {
            OrderOperation.setEnjoy(
                activity, lessonId, studentId, stars, tagId, content,
                object : OrderOperation.OnSetEnjoySet {
                    override fun onSuccess() {
                        RendavelToastUtils.showToast(R.string.enjoy_set_confirm_tip)
                        UMAnalyticsHelper.reportEvent(
                            BaseApp.getContext(),
                            "Home_Kid_Page",
                            "满意度提交成功"
                        )
                        listener.onDismiss()
                    }

                    override fun onFailure(msg: String) {
                        listener.onDismiss()
                    }
                }
            )
        } else {
            listener.onDismiss()
        }
    }

    /**
     * 显示试听弹窗
     */
    private fun showTrialPopup(popupObject: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, listener ->
            var url = popupObject.data.optString("htmlrouter", "")
            var label = ""
            // An empty "htmlrouter" means there is nothing to open, so the queue is released
            // immediately. Otherwise the route is opened before the display event is logged.
            if (!TextUtils.isEmpty(url)) {
                TKLog.P("student_trial_report", "request-popup-feedback")
                RouterConstants.openRoute(activity, url, Param())
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        // The label keeps everything from the first "http" onward. For example,
                        // "x/web?u=http%2Fa" becomes "http%2Fa", and because the route contains
                        // "/web" it is then URL-decoded with UTF-8 to "http/a".
                        label = url.substring(url.indexOf("http"))
                        if (url.contains("/web")) {
                            try {
                                label = URLDecoder.decode(label, "utf-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // A route with no "http" leaves the label empty, so no display event is sent for
                // it.
                if (!TextUtils.isEmpty(label)) {
                    UMAnalyticsHelper.reportEvent(
                        BaseApp.currentActivity,
                        "Touch_Users",
                        String.format(
                            java.util.Locale.getDefault(),
                            "CLS-FIN-%s-展示",
                            UrlUtils.getLabel(label)
                        )
                    )
                }
            } else {
                listener.onDismiss()
            }
        }
    }

    /**
     * 显示广告弹窗
     */
    private fun showAdvertisePopup(popupObject: PopupObject) {
        PopupManager.getInstance().enqueue(302) { activity, listener ->
            val aUrl = popupObject.data.optString("adverturl")
            var label = ""
            // The label is derived with the same "http" and "/web" rule as in the trial popup. It
            // is empty when "adverturl" is missing or contains no "http".
            if (!TextUtils.isEmpty(aUrl)) {
                if (aUrl.contains("http")) {
                    label = aUrl.substring(aUrl.indexOf("http"))
                    if (aUrl.contains("/web")) {
                        try {
                            label = URLDecoder.decode(label, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The display event is logged before the dialog is built, and the same label is reused
            // later for the click event.
            if (!TextUtils.isEmpty(label)) {
                UMAnalyticsHelper.reportEvent(
                    activity,
                    "Touch_Users",
                    String.format(
                        java.util.Locale.getDefault(),
                        "H-AD-%s-展示",
                        UrlUtils.getLabel(label)
                    )
                )
            }
            // The popup fields are repacked into the keys Advertise.parseFromJson reads:
            // "advertpic" becomes "url" and "adverturl" becomes "route".
            val jsonObject = JSONObject()
            jsonObject.put("url", popupObject.data.optString("advertpic"))
            jsonObject.put("route", aUrl)
            val advertise = Advertise().parseFromJson(jsonObject)
            // When the dialog's callback passes true, only the click event is logged. Any other
            // value releases the queue through listener.onDismiss.
            AdvertisePopUpDlg(activity, advertise) { b ->
                if (b) {
                    if (!TextUtils.isEmpty(label)) {
                        UMAnalyticsHelper.reportEvent(
                            activity,
                            "Touch_Users",
                            String.format(
                                java.util.Locale.getDefault(),
                                "H-AD-%s-点击",
                                UrlUtils.getLabel(label)
                            )
                        )
                    }
                } else {
                    listener.onDismiss()
                }
            }.show()
        }
    }

    /**
     * Student entry point. Popups are shown only after the leave request reports its list through
     * onPopupsLoaded.
     */
    fun leaveClassroomAsStudent(lessonId: Long, orderId: Long, studentId: Long, courseId: Long) {
        TKLog.P("student_trial_report", "request-request")
        ExitClassroomOperation.requestStudentLeave(lessonId, object : ExitClassroomOperation.OnStudentLeaveClassroom {
            override fun onPopupsLoaded(dialogs: ArrayList<PopupObject>) {
                showPopupDialogs(lessonId, orderId, studentId, courseId, dialogs)
            }
        })
    }

    /**
     * Teacher entry point. The analytics event is sent before the leave request, so it is logged
     * even if that request never calls back.
     */
    fun leaveClassroomAsTeacher(lessonId: Long, orderId: Long, sourceType: Int, coursePurchase: CoursePurchase?) {
        UMAnalyticsHelper.reportEvent(
            BaseApp.getContext(),
            "Mini_Classroom",
            "老师离开教室"
        )

        ExitClassroomOperation.requestTeacherLeave(lessonId, object : ExitClassroomOperation.OnTeacherLeaveClassroom {
            override fun onLeaveResult(toastString: String?, orderData: JSONObject, ratingId: Long, ratingUrl: String?) {
                //如果有试听课报告url 跳转至试听课报告页面
                if (!TextUtils.isEmpty(toastString)) {
                    UMAnalyticsHelper.reportEvent(
                        BaseApp.getContext(),
                        "Mini_Classroom",
                        "老师离开教室弹出试听报告"
                    )
                    RouterConstants.openRoute(BaseApp.currentActivity, toastString!!)
                } else {
                    //弹出评价
                    if (ratingId != 0L) {
                        if (!TextUtils.isEmpty(ratingUrl)) {
                            RouterConstants.openRoute(BaseApp.currentActivity, ratingUrl!!)
                        } else {
                            UMAnalyticsHelper.reportEvent(
                                BaseApp.getContext(),
                                "Mini_Classroom",
                                "课后评价弹出"
                            )
                            // The safe cast yields null if the route does not resolve to a
                            // RatingHandleService, and the let block then skips the rating call.
                            val ratingHandle = ARouter.getInstance().build("/rating/service/start")
                                .navigation() as? RatingHandleService
                            ratingHandle?.let {
                                // Without a coursePurchase, the call gets false, id 0,
                                // CourseType.kOrdinary and an empty name. The type falls back from
                                // coursePurchase.courseType to course.type and then to kOrdinary.
                                ratingHandle.startRating(
                                    orderData,
                                    coursePurchase != null,
                                    coursePurchase?.course?.id ?: 0L,
                                    coursePurchase?.courseType ?: coursePurchase?.course?.type ?: CourseType.kOrdinary,
                                    coursePurchase?.course?.name ?: "",
                                    orderId,
                                    sourceType
                                )
                            }
                        }
                    }
                }
            }
        })
    }
}
