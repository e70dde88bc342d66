/*
 * Static helpers that build and show NewSDAlertDialog and NewReportDialog for the classroom. The
 * tip dialogs load string resources and pass clicks to the caller's listener, and the AR tip is
 * gated by a stored preference so it appears once. The report dialog sends reports through the
 * ClassroomPresenter, throttled by the shared lastReportTime. The generic alert methods place one
 * or two button labels from an AlertDialogInfo, and showAlertDialog turns clicks and cancels into
 * integer indices passed to AlertDialogRegister.notifyIndex.
 */
package com.rendavel.onlineclass.helper;

import android.app.Activity;
import android.text.TextUtils;

import cn.obvalia.talk.module.classroom.bridge.AlertDialogRegister;
import cn.obvalia.talk.module.classroom.classroom.R;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;

import com.rendavel.onlineclass.classroom.listener.OnReportCompleteCallback;
import com.rendavel.onlineclass.classroom.model.ProblemType;
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter;
import com.rendavel.onlineclass.dialog.NewReportDialog;
import com.rendavel.onlineclass.dialog.NewSDAlertDialog;
import com.rendavel.onlineclass.dialog.ReportDialog;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;

public class NewDialogHelper {
    /**
     *展示进入课堂前的温馨提示
     */
    public static void showEnterTipDialog(Activity activity, NewSDAlertDialog.SDAlertDlgClickListener listener) {
        // Without an activity nothing is shown and the listener is never called.
        if (activity == null) {
            return;
        }
        // Empty title and left label. The two trailing true flags sit where showAlertDialog passes
        // the two-choice flag and info.backDismiss.
        NewSDAlertDialog dialog = new NewSDAlertDialog("", activity.getResources().getString(R.string.classroom_enter_tip), activity.getResources().getString(R.string.classroom_enter_tip_confirm), "", activity, listener, null, true, true);
        dialog.show();
    }

    /**
     * 展示课堂录音的提示
     */
    public static void showRecordTipDialog(Activity activity, NewSDAlertDialog.SDAlertDlgClickListener listener) {
        if (activity == null) {
            return;
        }
        // Same layout as the enter tip, but both trailing flags are false.
        NewSDAlertDialog dialog = new NewSDAlertDialog("", activity.getResources().getString(R.string.classroom_enter_record_tip), activity.getResources().getString(R.string.dialog_button_i_see), "", activity, listener, null, false, false);
        dialog.show();
    }


    /**
     * Maps a click on a dialog built by showAlertDialog to an index. With one button it reports 1
     * whatever the result; with two, a true result reports 2 and false reports 1. With no buttons
     * or more than two, nothing is reported.
     */
    private static void handleAlertChoice(AlertDialogInfo info, AlertDialogRegister register, boolean choice0) {
        if (info.buttons != null) {
            if(1 == info.buttons.length) {
                if (register != null) {
                    register.notifyIndex(1);
                }
            } else if(2 == info.buttons.length) {
                int selIndex = 1;
                if (choice0) {
                    selIndex = 2;
                }
                if (register != null) {
                    register.notifyIndex(selIndex);
                }
            }
        }
    }

    /**
     * A back or blank dismissal reports 0, which is distinct from the button indices 1 and 2 and
     * from -1 for missing info.
     */
    private static void handleAlertCancel(AlertDialogRegister register) {
        if (register != null) {
            register.notifyIndex(0);
        }
    }

    /**
     * 展示AR面板的提示
     * @param activity 当前的上下文
     * @param listener 点击确认按钮的回调
     * @return 本次是否展示了AR面板提示
     */
    public static boolean showArPanelTipsOnce(Activity activity, NewSDAlertDialog.SDAlertDlgClickListener listener) {
        if (activity == null) {
            return false;
        }
        // The default is true, so the tip shows on the first call, before the key has ever been
        // written.
        boolean shouldShwoTips = SPUtil.getBoolean2("show_ar_panel_tips", true);
        if (shouldShwoTips) {
            NewSDAlertDialog dialog = new NewSDAlertDialog("", activity.getResources().getString(R.string.teacher_advice_classroom_ar_tip), activity.getResources().getString(R.string.teacher_advice_classroom_ar_tip_confirm), "", activity, listener, null, false, false);
            dialog.show();
            // The flag is cleared right after showing, not on confirm, so the tip stays suppressed
            // even if the user leaves without clicking. Later calls return false and show nothing.
            SPUtil.putBoolean3("show_ar_panel_tips", false);
        }
        return shouldShwoTips;
    }

    /**
     *展示举报弹框
     */
    public static void showReportDialog(final Activity activity, final ClassroomPresenter presenter, final long orderId, final long messageId, final long courseID,  final long targetUserId, final long senderId) {
        // Delegates with an empty content track.
        showReportDialogWithContent(activity, presenter, orderId, messageId, courseID, targetUserId, "", senderId);
    }

    /**
     * Static, so the one-minute cooldown is shared by every report dialog in the process. It
     * starts at 0, so the first report always passes the check.
     */
    public static long lastReportTime;

    /**
     *展示举报弹框
     */
    public static void showReportDialogWithContent(final Activity activity, final ClassroomPresenter presenter, final long orderId, final long messageId, final long courseID,  final long targetUserId, final String contentTrack, final long senderId) {
        if (activity == null) {
            return;
        }

        // presenter is used without a null check, so callers must pass one.
        ArrayList<ProblemType> problems = presenter.getProblemTypes();
        final NewReportDialog reportDialog = new NewReportDialog(activity, problems, true, new NewReportDialog.OnConfirmQuestion() {
            // Per-dialog guard that blocks a second request while one is in flight; both the
            // success and failure callbacks reset it.
            private boolean isReporting = false;

            @Override
            public void onHelpClicked() {
                Param pa = new Param();
                RouterConstants.INSTANCE.openUrl(activity, "https://www.tutor-platform.example/klian/web/dist/m/teacher/courseware-FAQ.html?cate=2", pa);
            }

            @Override
            public void onConfirm(boolean isMyLesson, final String category, String content) {
                // Reports on a lesson that is not the user's own are silently dropped.
                if (!isMyLesson) {
                    return;
                }

                long now = System.currentTimeMillis();
                // Grammar-mistake reports bypass the cooldown. Other categories are refused within
                // 60 s of the last successful non-grammar report.
                if (!TextUtils.equals("words/grammar mistakes", category) && (now - lastReportTime < 60 * 1000)) {
                    // Remaining seconds, truncated: a last report at T and now at T+44,500 ms
                    // gives (60,000 - 44,500) / 1000 = 15.
                    String tips = String.format(activity.getResources().getString(R.string.classroom_report_tip), (60 * 1000 - (now - lastReportTime)) / 1000);
                    RendavelToastUtils.INSTANCE.showTip(tips);
                    return;
                }

                // Checked after the cooldown, so a throttled tap still shows the wait time.
                if (isReporting) {
                    return;
                }
                isReporting = true;
                presenter.reportProblem(orderId, courseID, targetUserId, messageId, content, category, contentTrack, new OnReportCompleteCallback() {
                    @Override
                    public void onSuccess() {
                        // Only non-grammar reports restart the cooldown, matching the exemption in
                        // the check above.
                        if (!TextUtils.equals("words/grammar mistakes", category)) {
                            lastReportTime = System.currentTimeMillis();
                        }
                        ClassroomPresenter.trackReport(messageId, orderId, senderId, "老师", 52, category);
                        isReporting = false;
                        RendavelToastUtils.INSTANCE.showResource(R.string.report_issue_success);
                        ReportDialog.dismissIfShowing(activity);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        isReporting = false;
                        RendavelToastUtils.INSTANCE.showMessage(errorMsg);
                    }
                });
            }
        });

        reportDialog.show();
    }

    /**
     * A register is required. With no info it reports -1 at once and shows nothing.
     */
    public static void showAlertDialog(Activity activity, AlertDialogInfo info, AlertDialogRegister register) {
        if (activity == null) return;
        if (register == null) return;

        if (info == null) {
            if (register != null) {
                register.notifyIndex(-1);
            }
            return;
        }
        String leftStr = "";
        String rightStr = "";
        boolean twoChoice = false;
        // One label goes on the right button. Two labels fill left then right and enable the
        // two-choice layout. Any other count leaves both labels empty with a single choice.
        if (info.buttons != null) {
            if(1 == info.buttons.length) {
                rightStr = info.buttons[0];
            } else if(2 == info.buttons.length) {
                leftStr = info.buttons[0];
                rightStr = info.buttons[1];
                twoChoice = true;
            }
        }
        // Clicks go through handleAlertChoice and blank or back dismissals through
        // handleAlertCancel, so results reach the register only as indices.
        NewSDAlertDialog dialog = new NewSDAlertDialog(info.title, info.content, rightStr, leftStr, activity, result -> NewDialogHelper.handleAlertChoice(info, register, result), () -> NewDialogHelper.handleAlertCancel(register), twoChoice, info.backDismiss);
        dialog.show();
    }

    /**
     * Same label layout as showAlertDialog, but clicks and blank taps go straight to the caller's
     * listeners. The register is used only to report -1 when info is null.
     */
    public static void showAlertDialogWithListeners(Activity activity, AlertDialogInfo info, NewSDAlertDialog.SDAlertDlgClickListener listener, NewSDAlertDialog.OnBlankClickedListener blankListener, AlertDialogRegister register) {
        if (activity == null) return;
        if (register == null) return;

        if (info == null) {
            if (register != null) {
                register.notifyIndex(-1);
            }
            return;
        }
        String leftStr = "";
        String rightStr = "";
        boolean twoChoice = false;
        if (info.buttons != null) {
            if(1 == info.buttons.length) {
                rightStr = info.buttons[0];
            } else if(2 == info.buttons.length) {
                leftStr = info.buttons[0];
                rightStr = info.buttons[1];
                twoChoice = true;
            }
        }

        NewSDAlertDialog dialog = new NewSDAlertDialog(info.title, info.content, rightStr, leftStr, activity, listener, blankListener, twoChoice, info.backDismiss);
        dialog.show();
    }

}
