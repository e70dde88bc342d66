/*
 * Builds the views for one participant inside a container: a corner frame, a drag view and a user
 * view. They are inserted at three consecutive child positions starting at InstallParams.index.
 * InstallParams says where the views go, for which member, and which caller callbacks to attach.
 * ItemRenderData carries the display settings. install creates the three views in order, wires the
 * callbacks onto them, and returns the drag view and user view so the caller can keep them.
 */
package com.rendavel.classroom.newroom.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.widget.CornerFrameLayout;

import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.obvalia.account.image.MemberInfo;

import org.json.JSONObject;

public final class NewRoomBatchUserViewInstallController {

    /**
     * Lets the caller attach its own listeners to each new drag view; install calls it once, right
     * after the drag view is created.
     */
    public interface DragViewCallbackSetter {
        void bind(@NonNull ClassRoomDragView dragView);
    }

    /**
     * Lets the caller attach level-change click handling to each new user view; install calls it
     * once, after the location info is set.
     */
    public interface ChangeLevelClickBinder {
        void bind(@NonNull ClassRoomUserView userView);
    }

    /**
     * Input for one install call. index must be a valid insertion position in container (0 up to
     * its child count), because the three views go to index, index + 1 and index + 2.
     */
    public static final class InstallParams {
        public final Context context;
        public final ViewGroup container;
        public final int index;
        public final MemberInfo member;
        public final boolean isLocal;
        public final boolean isSelected;
        public final DragViewCallbackSetter dragViewCallback;
        public final ChangeLevelClickBinder changeLevelClickBinder;

        public InstallParams(@NonNull Context context,
                             @NonNull ViewGroup container,
                             int index,
                             @Nullable MemberInfo member,
                             boolean isLocal,
                             boolean isSelected,
                             @NonNull DragViewCallbackSetter dragViewCallback,
                             @NonNull ChangeLevelClickBinder changeLevelClickBinder) {
            this.context = context;
            this.container = container;
            this.index = index;
            this.member = member;
            this.isLocal = isLocal;
            this.isSelected = isSelected;
            this.dragViewCallback = dragViewCallback;
            this.changeLevelClickBinder = changeLevelClickBinder;
        }
    }

    /**
     * Only install can create this, since the constructor is private.
     */
    public static final class InstallResult {
        public final ClassRoomDragView dragView;
        public final ClassRoomUserView userView;

        private InstallResult(@NonNull ClassRoomDragView dragView,
                              @NonNull ClassRoomUserView userView) {
            this.dragView = dragView;
            this.userView = userView;
        }
    }

    public static final class ItemRenderData {
        public final boolean visible;
        /**
         * An RGB value that install formats as six uppercase hex digits, so 0x00FF00 becomes
         * "#00FF00" before Color.parseColor reads it.
         */
        public final int colorValue;
        @Nullable
        public final JSONObject locationInfo;
        public final boolean userNameVisible;
        @Nullable
        public final String nickName;

        public ItemRenderData(boolean visible,
                              int colorValue,
                              boolean userNameVisible,
                              @Nullable String nickName,
                              @Nullable JSONObject locationInfo) {
            this.visible = visible;
            this.colorValue = colorValue;
            this.userNameVisible = userNameVisible;
            this.nickName = nickName;
            this.locationInfo = locationInfo;
        }
    }

    @NonNull
    public static InstallResult install(@NonNull InstallParams params,
                                        @NonNull ItemRenderData data) {
        // The frame is added first, so it draws beneath the drag view and user view, which are
        // added later at higher indexes.
        CornerFrameLayout frameLayout = new CornerFrameLayout(params.context);
        params.container.addView(frameLayout, params.index);

        // The drag view is created against the container and member but is only added to the
        // container after it has been configured.
        ClassRoomDragView dragView = ClassRoomDragView.create(params.container, params.member);
        params.dragViewCallback.bind(dragView);
        dragView.setBackground(data.visible,
                Color.parseColor(String.format("#%06X", data.colorValue)));
        dragView.setDragging(true, false);
        params.container.addView(dragView, params.index + 1);

        // The user view is handed the frame and drag view created above, so both must already
        // exist at this point.
        ClassRoomUserView userView = ClassRoomUserView.Companion.create(
                params.context,
                params.member,
                frameLayout,
                dragView,
                params.isLocal);
        userView.setLocationInfo(data.locationInfo);
        params.changeLevelClickBinder.bind(userView);
        userView.setUserNameVisibility(data.userNameVisible);
        userView.setUserNickName(data.nickName);
        userView.setCanAnimate(params.isSelected);
        // The user view is added last, at index + 2, so it draws above the frame and the drag
        // view.
        params.container.addView(userView, params.index + 2);

        return new InstallResult(dragView, userView);
    }
}
