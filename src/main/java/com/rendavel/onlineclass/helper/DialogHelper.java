/*
 * Static helpers that show SDAlertDlg dialogs. Some are fixed tips: entering class, recording, and
 * an AR tip shown only once. Others are driven by AlertDialogInfo, whose buttons array chooses a
 * single confirm button (length 1) or cancel plus confirm (length 2). The register variants turn
 * outcomes into indices: -1 for missing info, 0 for a blank click, and 1 or 2 for the button's
 * 1-based position. lastReportTime is the cooldown clock shared with DialogHelper$1.
 */
package com.rendavel.onlineclass.helper;

import android.app.Activity;
import android.view.Gravity;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.obvalia.talk.module.classroom.bridge.AlertDialogRegister;
import cn.obvalia.talk.module.classroom.classroom.R;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;

import com.obvalia.talk.baseservice.util.SPUtil;

public class DialogHelper {

    /**
     * Millisecond timestamp of the last successful report that counts toward the cooldown. At 0
     * the elapsed time is huge, so a report is allowed at once.
     */
    public static long lastReportTime;

    /**
     * With a null activity nothing is shown and the listener is never called.
     */
    public static void showEnterClassTip(Activity context,
                                         SDAlertDlg.SDAlertDlgClickListener listener) {
        if (context == null) {
            return;
        }
        SDAlertDlg dialog = new SDAlertDlg("",
                context.getResources().getString(R.string.classroom_enter_tip),
                context, listener);
        dialog.setConfirmText(context.getResources().getString(
                R.string.classroom_enter_tip_confirm));
        dialog.setBlankCancelable(false);
        dialog.setCancelVisible(true);
        dialog.setCanCancel(true);
        dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        dialog.bringToFront();
        dialog.display();
    }

    public static void showRecordTip(Activity context,
                                     SDAlertDlg.SDAlertDlgClickListener listener) {
        if (context == null) {
            return;
        }
        SDAlertDlg dialog = new SDAlertDlg("",
                context.getResources().getString(R.string.classroom_enter_record_tip),
                context, listener);
        dialog.setConfirmText(
                context.getResources().getString(R.string.dialog_button_i_see));
        dialog.setCancelVisible(false);
        dialog.setBlankCancelable(false);
        dialog.setCanCancel(true);
        dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        dialog.bringToFront();
        dialog.display();
    }

    /**
     * With one button, either result maps to 1. With two, cancel (buttons[0]) maps to 1 and
     * confirm (buttons[1]) maps to 2, matching each label's 1-based position. A null array or any
     * other length notifies nothing.
     */
    private static void notifyChoice(AlertDialogInfo info, AlertDialogRegister register,
                                     boolean ok) {
        if (null != info.buttons) {
            if (1 == info.buttons.length) {
                if (null != register) {
                    register.notifyIndex(1);
                }
            } else if (2 == info.buttons.length) {
                int idx = ok ? 2 : 1;
                if (null != register) {
                    register.notifyIndex(idx);
                }
            }
        }
    }

    /**
     * A blank-area click is reported as index 0, separate from either button.
     */
    private static void notifyDismissed(AlertDialogRegister register) {
        if (null != register) {
            register.notifyIndex(0);
        }
    }

    private static void notifyConfirm(SDAlertDlg.SDAlertDlgClickListener cb, boolean ok) {
        if (null != cb) {
            cb.onButtonClicked(ok);
        }
    }

    private static void notifyBlankClick(SDAlertDlg.OnBlankClickedListener listener) {
        if (null != listener) {
            listener.onBlankClicked();
        }
    }

    /**
     * The preference defaults to true, so the tip shows on first use, then the flag is written
     * false right after display, before the user answers. The return value tells whether the
     * dialog was shown this time.
     */
    public static boolean showArTip(Activity hostActivity,
                                    SDAlertDlg.SDAlertDlgClickListener listener) {
        if (hostActivity == null) {
            return false;
        }
        boolean isFirstTime = SPUtil.getBoolean2("show_ar_panel_tips", true);
        if (isFirstTime) {
            SDAlertDlg dialog = new SDAlertDlg("",
                    hostActivity.getResources().getString(R.string.teacher_advice_classroom_ar_tip),
                    hostActivity, listener);
            dialog.setConfirmText(
                    hostActivity.getResources().getString(R.string.teacher_advice_classroom_ar_tip_confirm));
            dialog.setCancelVisible(false);
            dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
            dialog.bringToFront();
            dialog.display();
            SPUtil.putBoolean3("show_ar_panel_tips", false);
        }
        return isFirstTime;
    }

    /**
     * A null register stops the method before anything is shown. Otherwise register is used only
     * to report -1 for null info, while button results go to listener and blank clicks to
     * blankListener.
     */
    public static void showInfoDialog(Activity activity, AlertDialogInfo info,
                                      SDAlertDlg.SDAlertDlgClickListener listener,
                                      SDAlertDlg.OnBlankClickedListener blankListener,
                                      AlertDialogRegister register) {
        if (register == null) {
            return;
        }
        if (null == info) {
            if (null != register) {
                register.notifyIndex(-1);
            }
            return;
        }

        SDAlertDlg dialog = new SDAlertDlg(info.title, info.content, activity,
                (ok) -> {
                    notifyConfirm(listener, ok);
                });
        dialog.setBlankClickListener(() -> {
            notifyBlankClick(blankListener);
        });
        dialog.setBlankCancelable(info.backDismiss);
        // A null buttons array or a length other than 1 or 2 leaves SDAlertDlg's default buttons
        // in place.
        if (null != info.buttons) {
            if (1 == info.buttons.length) {
                dialog.setCancelVisible(false);
                dialog.setConfirmText(info.buttons[0]);
            } else if (2 == info.buttons.length) {
                dialog.setCancelVisible(true);
                dialog.setCancelText(info.buttons[0]);
                dialog.setConfirmText(info.buttons[1]);
            }
        }
        dialog.bringToFront();
        dialog.display();
    }

    /**
     * Like showInfoDialog, but every outcome is reported only through register, as the indices
     * from notifyChoice and notifyDismissed.
     */
    public static void showInfoDialogWithRegister(Activity activity, AlertDialogInfo info,
                                                  AlertDialogRegister register) {
        if (register == null) {
            return;
        }
        if (null == info) {
            if (null != register) {
                register.notifyIndex(-1);
            }
            return;
        }

        SDAlertDlg dialog = new SDAlertDlg(info.title, info.content, activity,
                (ok) -> {
                    notifyChoice(info, register, ok);
                });
        dialog.setBlankClickListener(() -> {
            notifyDismissed(register);
        });
        dialog.setBlankCancelable(info.backDismiss);
        if (null != info.buttons) {
            if (1 == info.buttons.length) {
                dialog.setCancelVisible(false);
                dialog.setConfirmText(info.buttons[0]);
            } else if (2 == info.buttons.length) {
                dialog.setCancelVisible(true);
                dialog.setCancelText(info.buttons[0]);
                dialog.setConfirmText(info.buttons[1]);
            }
        }
        dialog.bringToFront();
        dialog.display();
    }
}
