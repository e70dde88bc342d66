/*
 * Chooses, on every call, between NewDialogHelper and DialogHelper using the
 * classroom_use_new_dialog_helper feature switch. It adapts each implementation's callback to the
 * Gray* listener interfaces, and a null listener is tolerated. The report dialogs always go to
 * NewDialogHelper whatever the switch says. resetLastReportTime clears only NewDialogHelper's
 * cooldown, so DialogHelper.lastReportTime is left unchanged.
 */
package com.rendavel.onlineclass.helper;

import android.app.Activity;

import cn.cydevex.gray.FunctionGray;
import cn.obvalia.talk.module.classroom.bridge.AlertDialogRegister;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;

import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter;

public class NewDialogGrayHelper {

    /**
     * The switch is queried each time a show method runs rather than stored here, so successive
     * dialogs can take different paths.
     */
    public static boolean isNewDialogEnabled() {
        return FunctionGray.isEnabled("classroom_use_new_dialog_helper", false);
    }

    /**
     * The paired new and old forwarders have identical bodies: each passes the result on only when
     * the listener is non-null.
     */
    private static void notifyNewEnterTipResult(GrayHelperEnterClassRoomTipsListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    private static void notifyOldEnterTipResult(GrayHelperEnterClassRoomTipsListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    private static void notifyNewRecordTipResult(GrayHelperEnterClassRoomTipsListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    private static void notifyOldRecordTipResult(GrayHelperEnterClassRoomTipsListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    /**
     * With the switch on, the tip goes to NewDialogHelper.showEnterTipDialog; otherwise to
     * DialogHelper's SDAlertDlg version. Either way the listener gets the boolean result.
     */
    public static void showEnterClassTip(Activity activity, GrayHelperEnterClassRoomTipsListener listener) {
        if (NewDialogGrayHelper.isNewDialogEnabled()) {
            NewDialogHelper.showEnterTipDialog(activity, (result) -> {
                notifyNewEnterTipResult(listener, result);
            });
        }else {
            DialogHelper.showEnterClassTip(activity, (result) -> {
                notifyOldEnterTipResult(listener, result);
            });
        }

    }

    public static void showRecordTip(Activity activity, GrayHelperEnterClassRoomTipsListener listener) {
        if (NewDialogGrayHelper.isNewDialogEnabled()) {
            NewDialogHelper.showRecordTipDialog(activity, (result) -> {
                notifyNewRecordTipResult(listener, result);
            });
        }else {
            DialogHelper.showRecordTip(activity, (result) -> {
                notifyOldRecordTipResult(listener, result);
            });
        }
    }

    /**
     * Setting 0 lets the next NewDialogHelper report skip any remaining cooldown.
     */
    public static void resetLastReportTime() {
        NewDialogHelper.lastReportTime = 0;
    }

    private static void notifyNewArTipResult(GrayHelperARTipsListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    private static void notifyOldArTipResult(GrayHelperARTipsListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    private static void notifyNewCaptureResult(GrayHelperCaptureListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    private static void notifyOldCaptureResult(GrayHelperCaptureListener listener, boolean result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    /**
     * Returns whether the tip was actually shown, as decided by whichever helper handled it.
     */
    public static boolean showArTip(Activity activity, GrayHelperARTipsListener listener) {
        if (NewDialogGrayHelper.isNewDialogEnabled()) {
            return NewDialogHelper.showArPanelTipsOnce(activity, (result) -> {
                notifyNewArTipResult(listener, result);
            });
        }
        return DialogHelper.showArTip(activity, (result) -> {
            notifyOldArTipResult(listener, result);
        });
    }

    /**
     * Both report entry points bypass the switch and use NewDialogHelper directly.
     */
    public static void showReportDialog(Activity activity, ClassroomPresenter presenter, long roomId, long lessonId, long teacherId, long courseId, long studentId) {
        NewDialogHelper.showReportDialog(activity, presenter, roomId, lessonId, teacherId, courseId, studentId);
    }

    public static void showReportDialogWithSource(Activity activity, ClassroomPresenter presenter, long roomId, long lessonId, long teacherId, long courseId, String source, long studentId) {
        NewDialogHelper.showReportDialogWithContent(activity, presenter, roomId, lessonId, teacherId, courseId, source, studentId);
    }

    /**
     * Results reach the caller only through register; there is no listener on this path.
     */
    public static void showInfoDialog(Activity activity, AlertDialogInfo info, AlertDialogRegister register) {
        if (NewDialogGrayHelper.isNewDialogEnabled()) {
            NewDialogHelper.showAlertDialog(activity, info, register);
        } else {
            DialogHelper.showInfoDialogWithRegister(activity, info, register);
        }
    }

    /**
     * The button result goes to listener, and no blank-click listener is passed. On the old path a
     * null register means nothing is shown and listener is never called.
     */
    public static void showCaptureDialog(Activity activity, AlertDialogInfo info, GrayHelperCaptureListener listener, AlertDialogRegister register) {
        if (NewDialogGrayHelper.isNewDialogEnabled()) {
            NewDialogHelper.showAlertDialogWithListeners(activity, info, (result) -> {
                notifyNewCaptureResult(listener, result);
            }, null, register);
        } else {
            DialogHelper.showInfoDialog(activity, info, (result) -> {
                notifyOldCaptureResult(listener, result);
            }, null, register);
        }
    }

    /**
     * The three listener interfaces have the same shape, one per dialog kind, so callers cannot
     * mix them up by type.
     */
    public interface GrayHelperEnterClassRoomTipsListener {
        void onResult(boolean ok);
    }

    public interface GrayHelperARTipsListener {
        void onResult(boolean ok);
    }

    public interface GrayHelperCaptureListener {
        void onResult(boolean ok);
    }
}
