/*
 * Builds the on-screen pieces for one classroom member and inserts them into a parent view group.
 * It adds a rounded frame layout, then a drag view, then the member's user view, starting at an
 * index the caller gives. The user view is created around the other two, styled and positioned
 * from a JSON description, and reports taps back with the member id. The caller gets all three
 * views back in an immutable result holder.
 */
package com.rendavel.classroom.newroom.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.CornerFrameLayout;

import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.obvalia.account.image.MemberInfo;

import org.json.JSONObject;

public final class NewRoomSingleUserViewInstallController {

    public interface OnUserViewClick {
        void onClick(long id);
    }

    public interface DragViewCallbackSetter {
        void setDragView(ClassRoomDragView dragView);
    }

    public static final class InstallResult {
        public final CornerFrameLayout layout;
        public final ClassRoomDragView dragView;
        public final ClassRoomUserView userView;

        private InstallResult(@NonNull CornerFrameLayout layout,
                              @NonNull ClassRoomDragView dragView,
                              @NonNull ClassRoomUserView userView) {
            this.layout = layout;
            this.dragView = dragView;
            this.userView = userView;
        }
    }

    @NonNull
    public static InstallResult install(@NonNull Context context,
                                        @NonNull ViewGroup rootView,
                                        @NonNull MemberInfo memberInfo,
                                        int insertIndex,
                                        boolean isPlayBack,
                                        @NonNull JSONObject object,
                                        @NonNull DragViewCallbackSetter dragViewCallbackSetter,
                                        @NonNull OnUserViewClick onUserViewClick) {
        CornerFrameLayout layout = new CornerFrameLayout(context);
        // All three views are added hidden at consecutive indexes, so they sit side by side as
        // layout, drag view, user view, ahead of the child that held insertIndex before.
        ViewUtil.setVisible(false, layout);
        rootView.addView(layout, insertIndex);

        ClassRoomDragView dragView = ClassRoomDragView.create(rootView, memberInfo);
        // Hands the new drag view to the caller before its dragging state is set and before it is
        // attached, so a callback the caller installs is already in place.
        dragViewCallbackSetter.setDragView(dragView);
        dragView.setDragging(true, false);
        ViewUtil.setVisible(false, dragView);
        rootView.addView(dragView, insertIndex + 1);

        ClassRoomUserView userView = ClassRoomUserView.Companion.create(context, memberInfo, layout, dragView, isPlayBack);
        userView.setStyleFromJson(context, object);
        // The "location" entry is optional; optJSONObject yields null when it is absent or is not
        // an object.
        userView.setLocationInfo(object.optJSONObject("location"));
        userView.setShowVideo(true);
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the id of the memberInfo passed to install, captured when the listener
                // was made.
                onUserViewClick.onClick(memberInfo.getId());
            }
        });
        ViewUtil.setVisible(false, userView);
        rootView.addView(userView, insertIndex + 2);

        return new InstallResult(layout, dragView, userView);
    }
}
