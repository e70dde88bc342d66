/*
 * Builds and shows the classroom's modal alerts and the issue report dialog, and turns each
 * alert's confirm or cancel status into a callback result for the caller. Each alert is made with
 * SimpleAlert.Builder, and its listener lambda passes the status to a private handler. That
 * handler maps the status onto a listener, a lambda result or an AlertDialogRegister index.
 * Reports go through NewReportDialog and ClassroomPresenter.reportIssue. Reports that are not
 * grammar mistakes are throttled by lastReportTime, which lives in this singleton and is shared by
 * every report dialog until resetLastReportTime clears it.
 */
package com.rendavel.classroom.helper

import android.app.Activity
import android.text.TextUtils
import com.rendavel.classroom.R
import com.rendavel.classroom.base.bridge.AlertDialogRegister
import com.rendavel.classroom.base.model.AlertDialogInfo
import com.rendavel.classroom.dialog.NewReportDialog
import com.rendavel.classroom.listener.OnReportCompleteCallback
import com.rendavel.classroom.presenter.ClassroomPresenter
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

object ClassRoomDialogHelper {

    /**
     * Time in milliseconds of the last completed report that was not a grammar mistake; at 0 the
     * difference from the current time is far above 60000, so there is no wait.
     */
    private var lastReportTime = 0L

    interface ARTipsListener {
        fun onResult(result: Boolean)
    }

    interface EnterClassRoomTipsListener {
        fun onResult(result: Boolean)
    }

    interface CaptureListener {
        fun onResult(result: Boolean)
    }

    /**
     * Clearing the timestamp lets the next non-grammar report go out at once, with no one-minute
     * wait.
     */
    fun resetLastReportTime() {
        lastReportTime = 0
    }

    private fun onEnterClassRoomAlertStatus(
        listener: EnterClassRoomTipsListener?,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        // Only confirm and cancel reach the listener; any other status is dropped, and a null
        // listener receives nothing.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            listener?.onResult(true)
        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
            listener?.onResult(false)
        }
    }

    fun showEnterClassRoomTips(activity: Activity, listener: EnterClassRoomTipsListener?) {
        // With the close button hidden and back-dismiss off, the dialog can only end through its
        // own button.
        SimpleAlert.Builder(activity)
            .setMessage(activity.resources.getString(R.string.q0))
            .setConfirmText(activity.resources.getString(R.string.r0))
            .setCloseVisible(false)
            .setCancelable(false)
            .setListener {
                onEnterClassRoomAlertStatus(listener, it)
            }.show()
    }

    private fun onResultAlertStatus(
        result: (Int) -> Unit,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        // The status is ignored, so the caller gets 0 however the dialog ends.
        result(0)
    }

    /**
     * Calls result with 1 at once when there is no live activity, or with 0 later, once the alert
     * reports any status.
     */
    fun showResultDialog(activity: Activity?, result: (Int) -> Unit) {
        activity?.let { mActivity ->
            if (!mActivity.isDestroyed) {
                SimpleAlert.Builder(mActivity)
                    .setMessage(mActivity.resources.getString(R.string.p0))
                    .setConfirmText(mActivity.resources.getString(R.string.z0))
                    .setCloseVisible(false)
                    .setCancelable(false)
                    .setListener {
                        onResultAlertStatus(result, it)
                    }.show()

                return
            }
        }

        // Reached only for a null or destroyed activity, since the branch that shows the alert
        // returns.
        result(1)
    }

    private fun onArTipsAlertStatus(
        listener: ARTipsListener?,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            listener?.onResult(true)
        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
            listener?.onResult(false)
        }
    }

    /**
     * Returns true when the tip is shown and also when the activity is null or destroyed; it
     * returns false only when the stored flag says the tip was already shown.
     */
    fun showArPanelTips(activity: Activity?, listener: ARTipsListener?): Boolean {
        activity?.let { mActivity ->
            if (!mActivity.isDestroyed) {
                if (AppKeyValueStore.getBooleanWithDefault("show_ar_panel_tips", true)) {
                    SimpleAlert.Builder(mActivity)
                        .setMessage(mActivity.resources.getString(R.string.Q0))
                        .setConfirmText(mActivity.resources.getString(R.string.R0))
                        .setCloseVisible(false)
                        .setCancelable(false)
                        .setListener {
                            onArTipsAlertStatus(
                                listener,
                                it
                            )
                        }.show()

                    // The flag is cleared right after show() and before the user answers, so the
                    // tip appears once per stored flag even if it is left unanswered.
                    AppKeyValueStore.putBoolean("show_ar_panel_tips", false)
                    return true
                } else {
                    return false
                }
            }
        }

        return true
    }


    fun openReportDialog(
        activity: Activity?, presenter: ClassroomPresenter?
        , productLevelId: Long, serviceId: Long, userId: Long, roomId: Long,
        reportCourseId: Long
    ) {

        // An empty origin id is passed through to reportIssue unchanged.
        openReportDialogWithOrigin(
            activity,
            presenter,
            productLevelId,
            serviceId,
            userId,
            roomId,
            "",
            reportCourseId
        )

    }

    fun openReportDialogWithOrigin(
            activity: Activity?, presenter: ClassroomPresenter?
            , productLevelId: Long, serviceId: Long, userId: Long, roomId: Long,
            originId: String, reportCourseId: Long
    ) {

        // A missing or destroyed activity gets no dialog and no callback; a null presenter below
        // also shows nothing.
        if (activity == null || activity.isDestroyed) {
            return
        }

        presenter?.run {
            val reportDialog =
                NewReportDialog(activity, this.getProblemTypes(), true, object :
                    NewReportDialog.OnConfirmQuestion {
                    override fun onSkip() {
                        // The FAQ link is the share base URL with a fixed path and query appended,
                        // and it is opened through the router.
                        val url =
                            RendaVelShareUrlSuffix.getShareBaseUrl(false) +
                                    "/main/app/faq?cate=2&rendavel_orientation=v"
                        RouterConstants.openWebUrl(activity, url, Param())
                    }

                    override fun onSubmit(submit: Boolean, problemType: String?, description: String?) {
                        // A false submit does nothing.
                        if (submit) {

                            // Reports other than grammar mistakes may be sent at most once a minute
                            val tip = if (TextUtils.equals("words/grammar mistakes", problemType)) {
                                ""
                            } else {
                                // Example: a report 15000 ms ago gives a diff of 15000, so the tip
                                // shows (60000 - 15000) / 1000 = 45 seconds; integer division
                                // rounds down, so a diff of 59500 shows 0.
                                val diff = System.currentTimeMillis() - lastReportTime
                                if (diff < 60000) {
                                    String.format(activity.resources.getString(R.string.t0), (60000 - diff) / 1000)
                                } else {
                                    ""
                                }
                            }

                            if (tip.isNullOrEmpty()) {

                                // Stops a second reportIssue while one is in flight; both
                                // onComplete and onError clear the flag.
                                if (submit_being) {
                                    return
                                }

                                submit_being = true

                                presenter.reportIssue(productLevelId, userId, roomId, serviceId, description, problemType, originId, object
                                    : OnReportCompleteCallback {
                                    override fun onComplete() {
                                        if (!TextUtils.equals("words/grammar mistakes", problemType)) {
                                            // Only a completed non-grammar report starts the
                                            // one-minute wait; failures and grammar reports leave
                                            // the timestamp unchanged.
                                            lastReportTime = System.currentTimeMillis()
                                        }

                                        ClassroomPresenter.logOperation(serviceId, productLevelId, reportCourseId, "老师", 52, problemType)
                                        submit_being = false;
                                        RendavelToastUtils.showLongRes(R.string.M0)
                                    }

                                    override fun onError(msg: String) {
                                        submit_being = false;
                                        RendavelToastUtils.showLongToast(msg)
                                    }
                                })
                            } else {
                                RendavelToastUtils.showShortToast(tip)
                            }
                        }
                    }

                    // Held in the anonymous listener, so each opened report dialog has its own
                    // in-flight guard, while lastReportTime is shared by all of them.
                    private var submit_being: Boolean = false

                })
            reportDialog.show()
        }
    }

    private fun onCaptureAlertStatus(
        listener: CaptureListener?,
        info: AlertDialogInfo,
        register: AlertDialogRegister?,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        // Confirm reports index 1 for a one-button alert and 2 for a two-button alert; any other
        // button count gets only the listener call.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            listener?.onResult(true)

            if (info.buttons?.size == 1) {
                register?.notifySelectedIndex(1)
            } else if (info.buttons?.size == 2) {
                register?.notifySelectedIndex(2)
            }
        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
            listener?.onResult(false)
            // Cancel always reports 1, so with a single button, confirm and cancel give the
            // register the same index.
            register?.notifySelectedIndex(1)
        }
    }

    fun showCaptureDialog(
        activity: Activity?,
        info: AlertDialogInfo?,
        dialogCreate: CaptureListener?,
        register: AlertDialogRegister?
    ) {
        // A missing or destroyed activity returns without notifying the register, unlike a null
        // info, which reports -1.
        if (activity == null || activity.isDestroyed) {
            return
        }

        if (info == null) {
            register?.notifySelectedIndex(-1)
            return
        }

        val alert = SimpleAlert.Builder(activity)
            .setTitle(info.title)
            .setMessage(info.content)
            .setCancelable(info.backDismiss)
            .setListener {
                onCaptureAlertStatus(dialogCreate, info, register, it)
            }

        // One button becomes the confirm text; with two, the first is the negative text and the
        // second the confirm text in a full-width layout; a null list or any other count keeps the
        // builder's defaults.
        info.buttons?.run {
            if (1 == this.size) {
                alert.setFullWidth(false)
                alert.setConfirmText(info.buttons[0])
            } else if (2 == this.size) {
                alert.setFullWidth(true)
                alert.setNegativeText(info.buttons[0])
                alert.setConfirmText(info.buttons[1])
            }
        }

        alert.show()
    }
}
