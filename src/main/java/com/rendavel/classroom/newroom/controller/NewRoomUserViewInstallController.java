/*
 * Entry points for installing a room's user views from a JSON payload, and for passing a status
 * update to one existing user view.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.listener.ViewTouchListener;
import com.rendavel.classroom.model.LessonInfo;
import com.rendavel.classroom.userview.ClassRoomUserView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewRoomUserViewInstallController {

    public interface DragAreaSetter {
        void setDragArea(@Nullable DragAreaInfo dragAreaInfo);
    }

    public interface UserViewsInstaller {
        int installViews(@Nullable JSONArray userInfos, boolean isPlayback);
    }

    public interface UserViewFinder {
        @Nullable
        ClassRoomUserView findUserView(long uid);
    }

    /**
     * Returns -1 for a null payload without touching the drag area; otherwise returns whatever the
     * installer returns.
     */
    public static int installUserViews(@Nullable JSONObject object,
                                       @NonNull ViewTouchListener touchListener,
                                       @NonNull DragAreaSetter dragAreaSetter,
                                       @NonNull UserViewsInstaller installer) {
        if (object == null) {
            return -1;
        }
        // The drag area is stored through the setter and given to the touch listener before any
        // view is installed; DragAreaInfo.parse receives null when "dragArea" is missing.
        DragAreaInfo dragAreaInfo = DragAreaInfo.parse(object.optJSONObject("dragArea"));
        dragAreaSetter.setDragArea(dragAreaInfo);
        touchListener.setDragArea(dragAreaInfo);
        // "isRecord" defaults to false when absent. A missing "userView" array is passed on as
        // null for the installer to handle.
        boolean isPlayback = object.optBoolean("isRecord");
        JSONArray userInfos = object.optJSONArray("userView");
        return installer.installViews(userInfos, isPlayback);
    }

    public static void updateUserView(@Nullable JSONObject object,
                                      @NonNull UserViewFinder userViewFinder,
                                      @Nullable DragAreaInfo dragAreaInfo,
                                      @Nullable LessonInfo lessonInfo,
                                      boolean isLiveRoomTeacher) {
        if (object == null) {
            return;
        }
        // A missing "uid" reads as 0, and if no view matches, the update is dropped.
        long uid = object.optLong("uid");
        ClassRoomUserView userView = userViewFinder.findUserView(uid);
        if (userView != null) {
            userView.updateStatus(object, dragAreaInfo, lessonInfo, isLiveRoomTeacher);
        }
    }
}
