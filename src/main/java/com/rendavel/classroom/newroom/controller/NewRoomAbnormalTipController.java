/*
 * Static helpers that show and close the abnormal-tip dialogs and turn their button actions into
 * Kotlin Function1 calls or presenter calls. They hold no state: callers keep the dialog and
 * Handler objects these methods return.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rendavel.classroom.dialog.AbsentDialog;
import com.rendavel.classroom.dialog.TeacherAbnormalDialog;
import com.rendavel.classroom.dialog.WarningListDialog;
import com.rendavel.classroom.newroom.model.Abnormal;
import com.rendavel.classroom.presenter.ClassroomPresenter;
import com.obvalia.log.Param;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 承接与具体页面无直接关系的异常提示弹窗控制逻辑。
 */
public final class NewRoomAbnormalTipController {

    /**
     * Always returns null, so callers can clear their stored reference in one assignment.
     */
    public static TeacherAbnormalDialog dismissTeacherDialog(TeacherAbnormalDialog dialog) {
        if (dialog != null) {
            dialog.close();
        }
        return null;
    }

    public static Abnormal orDefaultAbnormal(Abnormal abnormal) {
        return abnormal == null ? new Abnormal() : abnormal;
    }


    /**
     * Confirming the absence dialog calls ClassroomPresenter.confirmAbsentRecording for this
     * session.
     */
    public static void showAbsentDialog(Activity activity,
                                        Param param,
                                        long sessionId) {
        AbsentDialog dialog = new AbsentDialog(activity, param, () -> {
            ClassroomPresenter.confirmAbsentRecording(sessionId);
            return Unit.INSTANCE;
        });
        dialog.showDialog();
    }

    /**
     * The dialog reports the tapped button index, which is wrapped in a Param under the key index
     * before onButtonTap is called.
     */
    public static TeacherAbnormalDialog showTeacherAbnormalDialog(Activity activity,
                                                                  Param param,
                                                                  Function1<Param, Unit> onButtonTap) {
        TeacherAbnormalDialog dialog = new TeacherAbnormalDialog(activity, param, index -> {
            Param result = new Param();
            result.put("index", index);
            onButtonTap.invoke(result);
            return Unit.INSTANCE;
        });
        dialog.show();
        return dialog;
    }

    /**
     * Clearing the dialog reports true and runs onCleared. A positive showtime posts an auto-close
     * after that many seconds, which reports false and closes the dialog; for example, showtime 5
     * posts after 5000 ms. A zero or negative showtime leaves the dialog without a timeout. The
     * Handler, a new main-looper one if none was given, is returned so the caller can cancel
     * pending closes.
     */
    public static Handler showWarningList(Activity activity,
                                          Param param,
                                          Function1<Object, Unit> errorCallback,
                                          Handler existingHandler,
                                          Runnable onCleared) {
        Handler handler = existingHandler != null ? existingHandler : new Handler(Looper.getMainLooper());
        WarningListDialog warningListDialog = new WarningListDialog(activity, param, () -> {
            errorCallback.invoke(true);
            if (onCleared != null) {
                onCleared.run();
            }
            return Unit.INSTANCE;
        });
        warningListDialog.show();
        // showtime must be present as an Integer; a missing key or another type makes this
        // unboxing cast throw.
        int showtime = (int) param.get("showtime");
        if (showtime > 0) {
            handler.postDelayed(() -> {
                errorCallback.invoke(false);
                warningListDialog.close();
            }, 1000L * showtime);
        }
        return handler;
    }
}
