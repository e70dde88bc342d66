/*
 * Static entry points that open classroom dialogs from a given activity. They cover the
 * course-level picker for a member, AR panel tips before the AR control is shown, the help dialog
 * whose choices are sent as feedback through the presenter, and a screen-capture prompt with a
 * caller-supplied fallback. No state is held between calls. Each method builds its dialog, or asks
 * a helper to, and wires the follow-up action into that dialog's callback.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.AlertDialogRegister;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.dialog.ClassroomHelpDialog;
import com.rendavel.classroom.faceunity.ar.ARControlView;
import com.rendavel.classroom.helper.ClassRoomDialogHelper;
import com.rendavel.classroom.helper.ScreenCaptureHelper;
import com.rendavel.classroom.level.SelectClassCourseLevelDialog;
import com.rendavel.classroom.model.LessonInfo;
import com.rendavel.classroom.newroom.operation.ClassRoomHelpOperation;
import com.rendavel.classroom.presenter.ClassroomPresenter;
import com.rendavel.classroom.resourcemanage.ClassCourseLevelDataManager;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;

import kotlin.Unit;

public final class NewRoomDialogActionController {

    /**
     * Run when the screen-capture permission request cannot be started.
     */
    public interface ScreenCaptureFallback {
        void run();
    }

    /**
     * Does nothing when the member or the lesson is null. Otherwise it writes the member's id into
     * the lesson's userId, changing the caller's lesson object, before building the dialog.
     */
    public static void showCourseLevelDialog(@NonNull Activity activity,
                                             @Nullable MemberInfo targetMember,
                                             @Nullable LessonInfo currentLesson,
                                             @Nullable String lessonTitle,
                                             @Nullable String accessCode) {
        if (targetMember == null || currentLesson == null) {
            return;
        }

        currentLesson.userId = targetMember.getId();
        ClassCourseLevelDataManager levelDataManager = ClassCourseLevelDataManager.INSTANCE;
        // Looks up the lesson's current userLevel in the level list for NewClassRoomHelper.kid.
        // The dialog receives that full list plus the current level.
        ClassCourseLevel classCourseLevel = levelDataManager.findLevel(
                NewClassRoomHelper.kid,
                currentLesson.userLevel);
        SelectClassCourseLevelDialog selectClassCourseLevelDialog = new SelectClassCourseLevelDialog(
                targetMember,
                lessonTitle,
                levelDataManager.getLevels(NewClassRoomHelper.kid),
                classCourseLevel,
                activity,
                3000,
                currentLesson,
                accessCode
        );
        selectClassCourseLevelDialog.show();
    }

    /**
     * The AR control ends up shown on both paths: either inside the tips callback or directly,
     * when the helper reports that it did not handle the tips.
     */
    public static void closeArControl(@NonNull Activity activity,
                                      @Nullable ARControlView arControlView) {
        boolean handled = ClassRoomDialogHelper.INSTANCE.showArPanelTips(
                activity,
                v -> {
                    if (arControlView != null) {
                        arControlView.show();
                    }
                }
        );
        // The helper returned false, so no tips callback will come; the control is shown here
        // instead so it still appears.
        if (!handled) {
            if (arControlView != null) {
                arControlView.show();
            }
        }
    }

    public static void showHelpDialog(@NonNull Activity activity,
                                      @NonNull ClassroomPresenter presenter,
                                      long lessonId,
                                      long scheduleId,
                                      long classId,
                                      long roomId) {
        // Problem types are requested before the dialog is built and shown.
        ClassRoomHelpOperation operation = ClassRoomHelpOperation.Companion.obtainInstance();
        operation.requestProblemTypes();
        UMAnalyticsHelper.onEvent(activity, "ketang_help", "课堂帮助按钮的点击");
        // The dialog callback submits the selected cases together with the four ids captured from
        // this call, passing null as the last argument. It returns Unit.INSTANCE because the
        // callback is a Kotlin function type.
        ClassroomHelpDialog dialog = new ClassroomHelpDialog(activity, selectedCases -> {
            presenter.submitFeedback(lessonId, scheduleId, classId, roomId, selectedCases, null);
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    /**
     * The prompt has one button. When it is pressed, a capture permission request is made with the
     * caller's requestCode, and the fallback runs if that request did not start.
     */
    public static void showScreenCapturePermission(@NonNull Activity activity,
                                                   @NonNull AlertDialogRegister alertDialogRegister,
                                                   int requestCode,
                                                   @NonNull ScreenCaptureFallback fallback) {
        AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
        alertDialogInfo.buttons = new String[] {
                activity.getResources().getString(R.string.v0)
        };
        alertDialogInfo.content = activity.getResources().getString(R.string.u0);
        ClassRoomDialogHelper.INSTANCE.showCaptureDialog(
                activity,
                alertDialogInfo,
                v -> {
                    // requestCapturePermission reports whether the request started. Only a false
                    // result triggers the fallback.
                    boolean started = ScreenCaptureHelper.requestCapturePermission(activity, requestCode);
                    if (!started) {
                        fallback.run();
                    }
                },
                alertDialogRegister
        );
    }
}
