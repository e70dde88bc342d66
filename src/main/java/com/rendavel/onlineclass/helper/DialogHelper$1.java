/*
 * Receives the report form's result and submits it through ClassroomPresenter.reportProblem. A
 * 60-second cooldown is shared through DialogHelper.lastReportTime, and the reporting flag blocks
 * overlapping submissions. On success the cooldown restarts, an interrupt event is uploaded, a
 * success toast is shown and the report dialog is closed. On failure the flag is cleared and the
 * error is shown. A cancelled form (confirm false) does nothing. The package-private fields must
 * be set by the creator before the dialog can deliver a result.
 */
package com.rendavel.onlineclass.helper;

import android.app.Activity;
import android.text.TextUtils;

import cn.obvalia.talk.module.classroom.classroom.R;

import com.rendavel.onlineclass.classroom.listener.OnReportCompleteCallback;
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter;
import com.rendavel.onlineclass.dialog.ReportDialog;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

final class DialogHelper$1 implements ReportDialog.OnConfirmQuestion {
    private boolean reporting;
    ClassroomPresenter presenter;
    long roomId;
    long lessonId;
    long teacherId;
    Activity activity;
    long studentId;
    long courseId;
    String source ;

    @Override
    public void onConfirm(boolean confirm, final String reason, String content) {

        if (confirm) {

            // now is the elapsed time since the last counted report. For example, 20000 ms elapsed
            // gives a tip of (60000 - 20000) / 1000 = 40 seconds. Integer division means 59500 ms
            // elapsed shows 0.
            long now = System.currentTimeMillis() - DialogHelper.lastReportTime;
            // The "words/grammar mistakes" reason bypasses the cooldown entirely.
            if (!TextUtils.equals("words/grammar mistakes", reason) && (now < 60 * 1000)) {
                String tip = String.format(activity.getResources()
                        .getString(R.string.classroom_report_tip), (60 * 1000 - now) / 1000);
                RendavelToastUtils.INSTANCE.showToast(tip);
                return;
            }

            // The in-flight check comes after the cooldown check, so a blocked second tap may show
            // the cooldown toast instead.
            if (reporting) {
                return;
            }

            reporting = true;
            presenter.reportProblem(lessonId,
                    courseId, studentId, roomId, content, reason, source, new OnReportCompleteCallback() {
                        @Override
                        public void onSuccess() {
                            // The cooldown starts only after success, so a failed submission can
                            // be retried at once.
                            if (!TextUtils.equals("words/grammar mistakes", reason)) {
                                DialogHelper.lastReportTime = System.currentTimeMillis();
                            }

                            ClassroomPresenter.uploadInterruptEvent(roomId, lessonId, teacherId, "老师",
                                    52, reason);
                            reporting = false;

                            RendavelToastUtils.INSTANCE.showSuccess(R.string.report_issue_success);
                            // dismissIfShowing also reports a cancel to the dialog's listener.
                            // onConfirm ignores confirm false, so if this object is that listener
                            // the call has no further effect.
                            ReportDialog.dismissIfShowing(activity);
                        }

                        @Override
                        public void onFailure(String error) {
                            reporting = false;
                            RendavelToastUtils.INSTANCE.showError(error);
                        }
                    });
        }
    }

    @Override
    public void onGeneralIssuesClick() {
        // Opens a fixed help page with an empty Param; the report dialog stays open.
        RouterConstants.INSTANCE.openUrl(activity, "https://help.example/web/dist/m/teacher/courseware-FAQ.html?cate=2", new Param());
    }
}
