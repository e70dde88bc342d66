/*
 * Positions and shapes a member's draggable video tile and its user view within a drag area.
 * Positions are exchanged with the web bridge and the user-view register as ratios of the area's
 * width and height, and (0, 0) means the default layout. DragContext shares a per-user scale map,
 * a per-user square-shape map and a fallback square flag across calls. setViewSquare writes the
 * shape state, while applyRatioPosition and layoutDragView read it. On tablets, layoutDragView
 * makes the drag view intercept the user view's events, and updateDragPosition clears that once a
 * drop is reported.
 */
package com.rendavel.classroom.newroom.controller;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.userview.base.ClassroomUserViewAnimationUtil;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewRoomDragUserViewController {

    /**
     * Fallback square flag. It is read when a user has no entry in squareFlags, and written when
     * setViewSquare gets a userId of zero or less or when layoutDragView runs.
     */
    public interface DragSquareState {
        boolean get();

        void set(boolean value);
    }

    /**
     * Shared state for sizing and shaping tiles. The two maps are held by reference, so writes
     * here are seen by the caller and by later calls.
     */
    public static final class DragContext {
        @NonNull
        public final Context context;
        @NonNull
        public final DragAreaInfo area;
        /**
         * Used by getScale for any user with no entry in scales.
         */
        public final float defaultScale;
        @NonNull
        public final Map<Long, Float> scales;
        /**
         * Per-user shape. True gives square corners using the style's border radius, false gives a
         * circle (corner size set to half the width).
         */
        @NonNull
        public final Map<Long, Boolean> squareFlags;
        @NonNull
        public final DragSquareState squareState;

        public DragContext(@NonNull Context context,
                           @NonNull DragAreaInfo area,
                           float defaultScale,
                           @NonNull Map<Long, Float> scales,
                           @NonNull Map<Long, Boolean> squareFlags,
                           @NonNull DragSquareState squareState) {
            this.context = context;
            this.area = area;
            this.defaultScale = defaultScale;
            this.scales = scales;
            this.squareFlags = squareFlags;
            this.squareState = squareState;
        }
    }

    /**
     * Runs only on tablets with a non-null member. It reports the position (0, 0), which other
     * methods here treat as the default layout.
     */
    public static void resetPosition(@Nullable MemberInfo member,
                                     @Nullable WebBridgeRegister webBridgeRegister,
                                     @Nullable UserViewRegister userViewRegister) {
        if (!BaseApp.isTablet() || member == null) {
            return;
        }
        if (webBridgeRegister != null) {
            webBridgeRegister.reportVideoClick(member.getId(), false, 0, 0);
        }
        if (userViewRegister != null) {
            userViewRegister.notifyUserViewPosition(member.getId(), 0, 0);
        }
    }

    /**
     * Builds FrameLayout params of the given size, offset from the parent's top-left corner by the
     * given margins.
     */
    @NonNull
    private static FrameLayout.LayoutParams createLayoutParams(int width,
                                                               int height,
                                                               int left,
                                                               int top) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        return layoutParams;
    }

    /**
     * Returns the user's entry in scales, or defaultScale when the user has none.
     */
    private static float getScale(long userId, @NonNull DragContext context) {
        Float scale = context.scales.get(userId);
        return scale != null ? scale : context.defaultScale;
    }

    /**
     * Converts an absolute drop point into ratios of the area, then reports them to the bridge and
     * the register. Points outside the area give ratios below 0 or above 1, and these are passed
     * on as they are.
     */
    public static void updateDragPosition(long userId,
                                          @NonNull Point point,
                                          @NonNull DragAreaInfo area,
                                          @Nullable WebBridgeRegister webBridgeRegister,
                                          @Nullable UserViewRegister userViewRegister,
                                          @Nullable ClassRoomUserView userView) {
        // Example: area.left 100, width 800 and point.x 500 give x = 400 / 800 = 0.5.
        float x = (point.x - area.left) * 1.0f / area.width;
        float y = (point.y - area.top) * 1.0f / area.height;
        // (0, 0) stands for the default position, so a drag into the corner is nudged off it
        if (x < 0.002f && y < 0.002f) {
            // Only x is raised, so (0.001, 0.0) is sent as (0.002, 0.0), which no longer equals
            // the default pair.
            x = 0.002f;
        }
        if (webBridgeRegister != null) {
            webBridgeRegister.reportVideoClick(userId, false, x, y);
        }
        if (userViewRegister != null) {
            userViewRegister.notifyUserViewPosition(userId, x, y);
        }
        if (userView != null) {
            // Removes the interceptor that layoutDragView installs on tablets, so the user view
            // gets its own events again after the drop.
            userView.setEventInterceptor(null);
        }
    }

    /**
     * Returns 10 when there is no user view. Otherwise it returns the style's borderRadius
     * converted from px to dp and truncated to int.
     */
    private static int getBorderRadius(@NonNull Context context,
                                       @Nullable ClassRoomUserView userView) {
        if (userView == null) {
            return 10;
        }
        return (int) AndroidPlatformUtil.pxToDp(userView.getUserViewStyle().borderRadius, context);
    }

    /**
     * A positive userId stores the shape per user; zero or less writes the fallback flag instead.
     * The flag is stored even when the drag view is missing or has no video view; in that case
     * only the corner update is skipped.
     */
    public static void setViewSquare(long userId,
                                     boolean square,
                                     @NonNull DragContext context,
                                     @Nullable ClassRoomDragView classRoomDragView,
                                     @Nullable ClassRoomUserView classRoomUserView) {
        if (userId > 0) {
            context.squareFlags.put(userId, square);
        } else {
            context.squareState.set(square);
        }
        if (classRoomDragView != null && classRoomDragView.hasVideoView()) {
            int cornerSize = square
                    ? getBorderRadius(context.context, classRoomUserView)
                    : classRoomDragView.getWidth() / 2;
            classRoomDragView.applyCornerSize(cornerSize);
        }
    }

    public static void setDragEnabled(@Nullable ClassRoomDragView classRoomDragView, boolean dragable) {
        if (classRoomDragView != null) {
            classRoomDragView.setDraggable(dragable);
        }
    }

    /**
     * Expects an object with a "location" entry holding width, height, left and top; missing
     * numbers read as 0. It may also carry "animation" and "type". The method does nothing when
     * "location" is absent.
     */
    public static void applyLocation(@Nullable JSONObject location,
                                     @Nullable ClassRoomUserView classRoomUserView,
                                     @Nullable ClassRoomDragView classRoomDragView) {
        if (location == null) {
            return;
        }
        JSONObject locationInfo = location.optJSONObject("location");
        if (locationInfo == null) {
            return;
        }
        JSONObject animation = location.optJSONObject("animation");
        int width = locationInfo.optInt("width");
        int height = locationInfo.optInt("height");
        int left = locationInfo.optInt("left");
        int top = locationInfo.optInt("top");

        if (classRoomUserView != null) {
            if (animation != null) {
                // With an animation the user view is animated toward locationInfo. The drag view
                // below is still snapped to the final rectangle at once.
                ClassroomUserViewAnimationUtil.INSTANCE.startAnimator(classRoomUserView, locationInfo, animation);
            } else {
                classRoomUserView.setLayoutParams(createLayoutParams(width, height, left, top));
            }
            String shape = location.optString("type");
            // The shape is square unless "type" is exactly "circle"; a missing or empty type also
            // gives square.
            classRoomUserView.setUserViewSquare(TextUtils.isEmpty(shape) || !TextUtils.equals("circle", shape));
        }
        if (classRoomDragView != null) {
            classRoomDragView.setLayoutParams(createLayoutParams(width, height, left, top));
        }
    }

    /**
     * Reverse of updateDragPosition: the ratios give the tile's center within the area, and the
     * tile is a square whose side is the area width times the user's scale.
     */
    public static void applyRatioPosition(long userId,
                                          double ratioX,
                                          double ratioY,
                                          @NonNull DragContext context,
                                          @Nullable ClassRoomUserView userView,
                                          @Nullable ClassRoomDragView dragView) {
        if (userView == null) {
            return;
        }
        // (0, 0) restores the default layout
        if (0.0 == ratioX && 0.0 == ratioY) {
            // (0, 0) always returns to a square shape, whatever is stored in squareFlags.
            userView.setUserViewSquare(true);
            userView.relayout();
            if (dragView != null) {
                dragView.resetLayout();
            }
            return;
        }
        // Example: an area at left 0 and top 0, 1000 by 600, with scale 0.2 gives size 200. Ratios
        // (0.5, 0.5) put the center at (500, 300), so left is 400 and top is 200.
        try {
            float scale = getScale(userId, context);
            int size = (int) (context.area.width * scale);
            double centerX = context.area.left + context.area.width * ratioX;
            double halfSize = size / 2.0;
            int top = (int) (context.area.top + context.area.height * ratioY - halfSize);
            JSONObject locationInfo = new JSONObject();
            locationInfo.put("width", size);
            locationInfo.put("height", size);
            locationInfo.put("left", (int) (centerX - halfSize));
            locationInfo.put("top", top);
            userView.applyStyle(locationInfo, new UserViewStyle(0, 0, size / 2));
            // A per-user shape wins; without one, the fallback flag decides.
            Boolean square = context.squareFlags.get(userId);
            boolean resolvedSquare = square != null ? square : context.squareState.get();
            userView.setUserViewSquare(resolvedSquare);
        } catch (JSONException ignore) {
        }
    }

    public static void applyStyle(@Nullable ClassRoomUserView classRoomUserView,
                                  @NonNull UserViewStyle style) {
        if (classRoomUserView != null) {
            classRoomUserView.setUserViewStyle(style);
        }
    }

    /**
     * Sizes the drag view from the member's scale and places it so that desX is its horizontal
     * center. desY lands width / 2 above its bottom edge. Does nothing when the member, the drag
     * view or the user view is null.
     */
    public static void layoutDragView(@Nullable MemberInfo memberInfo,
                                      int desX,
                                      int desY,
                                      @NonNull DragContext context,
                                      @Nullable ClassRoomDragView classRoomDragView,
                                      @Nullable ClassRoomUserView classRoomUserView) {
        if (memberInfo == null || classRoomDragView == null || classRoomUserView == null) {
            return;
        }
        float scale = getScale(memberInfo.getId(), context);
        int width = NewClassRoomHelper.computeScaledDragWidth(context.area, scale);
        int height = NewClassRoomHelper.computeDragOffset(context.context, context.area, scale);
        Boolean square = context.squareFlags.get(memberInfo.getId());
        // Copies the member's stored shape into the fallback flag, so later lookups for users
        // without an entry follow this member. When the member has no entry, the flag keeps its
        // value.
        context.squareState.set(square != null ? square : context.squareState.get());
        int cornerSize = context.squareState.get()
                ? (int) AndroidPlatformUtil.pxToDp(classRoomUserView.getUserViewStyle().borderRadius, context.context)
                : width >> 1;
        classRoomDragView.applyCornerSize(cornerSize);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Example: width 200, height 300, desX 500 and desY 400 give left 400 and top 400 - (300 -
        // 100) = 200. The bottom edge is then at 500, which puts desY 100 above it.
        layoutParams.leftMargin = desX - width / 2;
        layoutParams.topMargin = desY - (height - width / 2);
        classRoomDragView.setLayoutParams(layoutParams);
        // The interceptor set here stays until updateDragPosition clears it.
        if (BaseApp.isTablet()) {
            classRoomUserView.setEventInterceptor(classRoomDragView);
        }
    }
}
