/*
 * Handles hardware keys for the classroom screen. The back key goes through a fixed chain of
 * closers, and the first one that consumes it makes the method return TRUE. If none does, the web
 * page decides. Volume keys only report the volume. A null return means this code made no decision
 * about the key. syncDialogId opens the lesson's chat when the lesson has a dialog id.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.dialog.SetLevelDialog;
import com.rendavel.classroom.helper.SharePanelHelper;
import com.rendavel.classroom.model.LessonInfo;
import com.rendavel.classroom.newroom.model.ClassroomIdManager;
import com.rendavel.classroom.newroom.utils.VolumeUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

public final class NewRoomInputPanelController {

    /**
     * Run by handleBackKey when the screen shows a preview or homework.
     */
    public interface NavCloseAction {
        void run();
    }

    public static final class KeyDownParams {
        @NonNull
        public final Activity activity;
        public final int keyCode;
        @NonNull
        public final View panelView;
        @NonNull
        public final ClassroomIdManager idManager;
        @NonNull
        public final NewRoomFragmentController fragmentController;
        @NonNull
        public final NavCloseAction navCloseAction;
        @Nullable
        public final WebBridgeRegister webBridgeRegister;

        public KeyDownParams(@NonNull Activity activity,
                             int keyCode,
                             @NonNull View panelView,
                             @NonNull ClassroomIdManager idManager,
                             @NonNull NewRoomFragmentController fragmentController,
                             @Nullable WebBridgeRegister webBridgeRegister,
                             @NonNull NavCloseAction navCloseAction) {
            this.activity = activity;
            this.keyCode = keyCode;
            this.panelView = panelView;
            this.idManager = idManager;
            this.fragmentController = fragmentController;
            this.webBridgeRegister = webBridgeRegister;
            this.navCloseAction = navCloseAction;
        }
    }

    /**
     * Returns closeChat's result, so calling this method also calls closeChat. It returns false
     * when there is no controller.
     */
    public static boolean isPanelShowing(@Nullable NewRoomFragmentController fragmentController) {
        return fragmentController != null && fragmentController.closeChat();
    }

    /**
     * Order matters, because each step runs only when the earlier ones did not consume the key.
     * The order is fragment back handling, share panel, the input panel view, the level dialog, an
     * alert dialog, chat, a close for preview or homework, and finally the web page.
     */
    @Nullable
    public static Boolean handleBackKey(@NonNull KeyDownParams params) {
        if (params.fragmentController != null && params.fragmentController.handleBackPress()) {
            return Boolean.TRUE;
        }
        if (SharePanelHelper.getInstance().hidePanel(params.activity)) {
            return Boolean.TRUE;
        }
        if (params.panelView.getVisibility() == View.VISIBLE) {
            ViewUtil.setVisible(false, params.panelView);
            return Boolean.TRUE;
        }
        // dismissIfShowing runs first and short-circuits, so the alert and chat checks run only
        // when no level dialog was dismissed.
        if (SetLevelDialog.dismissIfShowing(params.activity)
                || SDAlertDlg.isDialogShowing(params.activity)
                || isPanelShowing(params.fragmentController)) {
            return Boolean.TRUE;
        }
        // A positive preview or homework id closes the screen through navCloseAction instead of
        // asking the web page.
        boolean previewOrHomework = params.idManager.getPreviewId() > 0 || params.idManager.getHomeworkId() > 0;
        if (previewOrHomework) {
            params.navCloseAction.run();
            return Boolean.TRUE;
        }
        if (params.webBridgeRegister == null) {
            return null;
        }
        // With a bridge, the web page's answer is returned, and it may itself be null.
        return params.webBridgeRegister.notifyBackPressed();
    }

    @Nullable
    public static Boolean handleVolumeKey(@NonNull KeyDownParams params) {
        // Volume changes are reported with false as the second argument, and null is still
        // returned so the key is not consumed here.
        if (params.keyCode == KeyEvent.KEYCODE_VOLUME_UP || params.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            VolumeUtils.INSTANCE.reportVolume(params.activity, false);
        }
        return null;
    }

    /**
     * The id is 0 without a lesson. Chat opens only for a non-zero id, using the lesson title, and
     * the id is returned either way.
     */
    public static long syncDialogId(@Nullable NewRoomFragmentController fragmentController,
                                    @Nullable LessonInfo lessonInfo) {
        long dialogId = lessonInfo == null ? 0 : lessonInfo.dialogId;
        if (fragmentController != null && dialogId != 0) {
            fragmentController.openChat(dialogId, lessonInfo.lessonTitle);
        }
        return dialogId;
    }
}
