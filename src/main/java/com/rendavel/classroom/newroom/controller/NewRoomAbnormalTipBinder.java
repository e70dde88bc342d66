/*
 * Wires one AbnormalTipCallback onto the action register. Each callback method delegates to
 * NewRoomAbnormalTipController and writes the result back through the caller's Provider/Setter
 * pairs, so the current Abnormal, the warning Handler and the teacher dialog stay in caller
 * fields. Providers are read when a callback fires, not at bind time, so later changes by the
 * caller are seen.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.os.Handler;

import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.bridge.callback.AbnormalTipCallback;
import com.rendavel.classroom.dialog.TeacherAbnormalDialog;
import com.rendavel.classroom.newroom.model.Abnormal;
import com.obvalia.log.Param;

import kotlin.jvm.functions.Function1;

/**
 * 把异常提示相关回调集中装配，存储与可变状态仍由调用方控制。
 */
public final class NewRoomAbnormalTipBinder {

    /**
     * Reads a caller-owned field when a callback fires.
     */
    public interface Provider<T> {
        T get();
    }

    /**
     * Writes a value back into a caller-owned field.
     */
    public interface Setter<T> {
        void set(T value);
    }

    public static void bindAbnormalTip(ClassRoomActionRegister classRoomActionRegister,
                                       Activity activity,
                                       long sessionId,
                                       Provider<Abnormal> currentAbnormal,
                                       Setter<Abnormal> abnormalSetter,
                                       Provider<Handler> warningHandler,
                                       Setter<Handler> warningHandlerSetter,
                                       Provider<TeacherAbnormalDialog> teacherAbnormalDialog,
                                       Setter<TeacherAbnormalDialog> teacherAbnormalDialogSetter) {
        // A null register means no callback is installed.
        if (classRoomActionRegister == null) {
            return;
        }
        classRoomActionRegister.setAbnormalTipCallback(new AbnormalTipCallback() {
            @Override
            public void setAbnormalTipListener(Function1 onResume) {
                // Stores the defaulted snapshot back, so later reads see a non-null Abnormal, then
                // passes its Param to the resume function.
                Abnormal oldAbnormal = NewRoomAbnormalTipController.orDefaultAbnormal(currentAbnormal.get());
                abnormalSetter.set(oldAbnormal);
                onResume.invoke(oldAbnormal.toParam());
            }

            @Override
            public void showAbnormalTip(Param param, Function1 onError) {
                // Reuses the stored Handler if there is one. When the dialog's clear fires, the
                // action reads the stored Handler again, removes all its pending messages and
                // empties the slot. The returned handler is stored right away.
                Handler newHandler = NewRoomAbnormalTipController.showWarningList(activity, param, onError, warningHandler.get(), () -> {
                    Handler handler = warningHandler.get();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        warningHandlerSetter.set(null);
                    }
                });
                warningHandlerSetter.set(newHandler);
            }

            @Override
            public void reportAbnormal(Param param) {
                NewRoomAbnormalTipController.showAbsentDialog(activity, param, sessionId);
            }

            @Override
            public void dismissAbnormalTip() {
                TeacherAbnormalDialog dialog = teacherAbnormalDialog.get();
                // Closes any open teacher dialog and stores null, since dismissTeacherDialog
                // always returns null.
                teacherAbnormalDialogSetter.set(NewRoomAbnormalTipController.dismissTeacherDialog(dialog));
            }

            @Override
            public void showAbnormalTipWithConfirm(Param param, Function1 onButtonTap) {
                // Keeps the shown dialog so that dismissAbnormalTip can close it later.
                TeacherAbnormalDialog dialog = NewRoomAbnormalTipController.showTeacherAbnormalDialog(activity, param, onButtonTap);
                teacherAbnormalDialogSetter.set(dialog);
            }
        });
    }
}
