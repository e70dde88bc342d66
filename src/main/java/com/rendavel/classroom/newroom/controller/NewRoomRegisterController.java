/*
 * Fluent wrapper that attaches web-bridge callbacks for the new room. Each register method hands
 * its callback to the matching setter on the WebBridgeRegister given at construction, then returns
 * this so calls can be chained. With a null bridge every method does nothing but still returns
 * this, so a chain never fails. A null callback is passed through to the bridge as is.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.AfterClassInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.OpenHelpDialogCallback;
import com.rendavel.classroom.base.bridge.callback.OpenMyCoursewareCallback;
import com.rendavel.classroom.base.bridge.callback.OpenReportDialogCallback;
import com.rendavel.classroom.base.bridge.callback.RemindClassCallback;
import com.rendavel.classroom.base.bridge.callback.SelectImageCallback;
import com.rendavel.classroom.base.bridge.callback.SelectPdfCallback;

public final class NewRoomRegisterController {
    /**
     * Fixed at construction. Every register method checks it for null before calling the bridge.
     */
    @Nullable
    private final WebBridgeRegister bridge;

    public NewRoomRegisterController(@Nullable WebBridgeRegister bridge) {
        this.bridge = bridge;
    }

    /**
     * Chaining example: new
     * NewRoomRegisterController(bridge).registerClassLessonInfo(a).registerUserView(b) sets both
     * callbacks on the same bridge.
     */
    @NonNull
    public NewRoomRegisterController registerClassLessonInfo(
            @Nullable InitClassLessonInfoCallback callback) {
        if (bridge != null) {
            bridge.setInitClassLessonInfoCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerUserView(
            @Nullable InitUserViewCallback callback) {
        if (bridge != null) {
            bridge.setInitUserViewCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerUserVideo(
            @Nullable InitUserVideoCallback callback) {
        if (bridge != null) {
            bridge.setInitUserVideoCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerAfterClassInfo(
            @Nullable AfterClassInfoCallback callback) {
        if (bridge != null) {
            bridge.setAfterClassInfoCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerDragVideo(
            @Nullable InitDragVideoCallback callback) {
        if (bridge != null) {
            bridge.setInitDragVideoCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerMyCourseware(
            @Nullable OpenMyCoursewareCallback callback) {
        if (bridge != null) {
            bridge.setOpenMyCoursewareCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerReportDialog(
            @Nullable OpenReportDialogCallback callback) {
        if (bridge != null) {
            bridge.setOpenReportDialogCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerRemindClass(
            @Nullable RemindClassCallback callback) {
        if (bridge != null) {
            bridge.setRemindClassCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerSelectImage(
            @Nullable SelectImageCallback callback) {
        if (bridge != null) {
            bridge.setSelectImageCallback(callback);
        }
        return this;
    }

    /**
     * Attaches the bridge callback for PDF selection, the web side's entry into the picker flow.
     */
    @NonNull
    public NewRoomRegisterController registerSelectPdf(
            @Nullable SelectPdfCallback callback) {
        if (bridge != null) {
            bridge.setSelectPdfCallback(callback);
        }
        return this;
    }

    @NonNull
    public NewRoomRegisterController registerHelpDialog(
            @Nullable OpenHelpDialogCallback callback) {
        if (bridge != null) {
            bridge.setOpenHelpDialogCallback(callback);
        }
        return this;
    }
}
