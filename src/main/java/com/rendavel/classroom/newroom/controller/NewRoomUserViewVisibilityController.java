/*
 * Shows or hides parts of a user's classroom view by user id, finding the view through a lookup
 * the caller supplies and passing the dependent updates to callbacks. Ids with no view are skipped
 * for the view itself.
 */
package com.rendavel.classroom.newroom.controller;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.userview.base.ClassRoomUserViewBase;

public final class NewRoomUserViewVisibilityController {

    public interface UserViewFinder {
        @Nullable
        ClassRoomUserView findUserView(long uid);
    }

    public interface VideoUserChecker {
        boolean isVideoUser(long uid);
    }

    public interface InfoVisibilityUpdater {
        void updateInfoVisibility(long uid, boolean visible);
    }

    public interface VideoVisibilityUpdater {
        void updateVideoVisibility(long uid, boolean visible);
    }

    public interface OtherVideoUpdater {
        void updateOtherVideo(long uid, boolean visible);
    }

    /**
     * Toggles only the info part of the view, and unknown ids are ignored.
     */
    public static void setInfoVisible(long uid,
                                      boolean visible,
                                      @NonNull UserViewFinder userViewFinder) {
        ClassRoomUserView userView = userViewFinder.findUserView(uid);
        if (userView != null) {
            userView.setShowInfoView(visible);
        }
    }

    public static void setUserVisible(long uid,
                                      boolean visible,
                                      @NonNull VideoUserChecker videoUserChecker,
                                      @NonNull UserViewFinder userViewFinder,
                                      @NonNull InfoVisibilityUpdater infoVisibilityUpdater,
                                      @NonNull VideoVisibilityUpdater videoVisibilityUpdater) {
        // Video users are left untouched: neither the view nor the two updaters are called.
        if (videoUserChecker.isVideoUser(uid)) {
            return;
        }
        ClassRoomUserViewBase userView = userViewFinder.findUserView(uid);
        if (userView != null) {
            ViewUtil.setVisible(visible, userView);
            userView.setShowAvatarView(visible);
        }
        // Both updaters run even when no view was found for the id.
        infoVisibilityUpdater.updateInfoVisibility(uid, visible);
        videoVisibilityUpdater.updateVideoVisibility(uid, visible);
    }

    public static void setVideoVisible(long uid,
                                       boolean isExitClassRoom,
                                       @NonNull android.view.View videoView,
                                       @NonNull UserViewFinder userViewFinder,
                                       @NonNull VideoUserChecker videoUserChecker,
                                       @NonNull OtherVideoUpdater otherVideoUpdater) {
        // The given video view and the user view's own video view are both shown when
        // isExitClassRoom is true and hidden when it is false.
        ViewUtil.setVisible(isExitClassRoom, videoView);
        ClassRoomUserViewBase userView = userViewFinder.findUserView(uid);
        // The user view's own video view may be absent, so it is checked for null first.
        if (userView != null && userView.getVideoView() != null) {
            ViewUtil.setVisible(isExitClassRoom, userView.getVideoView());
        }
        // For video users the updater gets the opposite flag; for example, isExitClassRoom true
        // passes false.
        if (videoUserChecker.isVideoUser(uid)) {
            otherVideoUpdater.updateOtherVideo(uid, !isExitClassRoom);
        }
    }
}
