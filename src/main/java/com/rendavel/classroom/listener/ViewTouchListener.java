/*
 * Handles touches on classroom video tiles: dragging expands or moves a floating view, and a short
 * tap on a user view is passed on as a click. A touch on an inner SurfaceView, ImageView or
 * FISORenderView is redirected to the view in its tag. lastX/lastY carry the pointer position from
 * ACTION_DOWN into later events. setDragArea must be called before a ClassRoomDragView is moved in
 * dragging mode or released, since both read dragArea.
 */
package com.rendavel.classroom.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.rendavel.videosource.render.FISORenderView;
import com.obvalia.baselogic.base.BaseApp;

public class ViewTouchListener implements View.OnTouchListener {
    private float    lastX;
    private float    lastY;
    private int      touchSlop;
    private boolean  dragged;
    private DragAreaInfo  dragArea;
    private View.OnClickListener   clickListener;

    public ViewTouchListener(Context context, View.OnClickListener   listener) {
        // Density-scaled slop; movement within it on both axes is not treated as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        clickListener = listener;
    }

    /**
     * 判断当前view是否在可拖动的区域内
     */
    private boolean isInDragArea(ClassRoomDragView dragView) {
        int posX = dragView.getPositionX();
        int posY = dragView.getPositionY();
        // Bounds are inclusive: with left 100 and width 300, positions 100 through 400 count as
        // inside.
        if ((posX >= dragArea.left
                && posX <= dragArea.left + dragArea.width) &&
                (posY >=dragArea.top && posY <= dragArea.top + dragArea.height)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDragAllowed() {
        // Dragging a user view counts only on tablets; elsewhere each release is a click.
        return BaseApp.isTablet();
    }

    public void setDragArea(DragAreaInfo  dragArea) {
        this.dragArea = dragArea;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tag must hold the outer tile view; later checks use that view, not the one touched.
        if (v instanceof SurfaceView || v instanceof ImageView) {
            v = (View) v.getTag();
        } else if (v instanceof FISORenderView) {
            v = (View) v.getTag();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For a user view, lastX/lastY are not moved on MOVE, so offsets are measured from
                // the DOWN point.
                if (v instanceof ClassRoomUserView) {
                    ClassRoomUserView view = (ClassRoomUserView)v;
                    if (!view.isDragFixed()) {
                        float offsetX = event.getRawX() - lastX;
                        float offsetY = event.getRawY() - lastY;
                        if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                            ((ClassRoomUserView) v).resetDrag();
                        }
                    }
                } else if (v instanceof ClassRoomDragView) {
                    ClassRoomDragView view = (ClassRoomDragView) v;
                    // A collapsed drag view only asks to expand once the finger leaves the slop;
                    // it moves only when expanded.
                    if (!view.isExpanded()) {
                        float offsetX = event.getRawX() - lastX;
                        float offsetY = event.getRawY() - lastY;
                        if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                            ((ClassRoomDragView) v).requestExpand();
                        }
                    } else {
                        float offsetX = event.getRawX() - lastX;
                        float offsetY = event.getRawY() - lastY;
                        // The params must be FrameLayout ones or the cast fails. Adding a float
                        // offset to an int margin truncates, so 10 plus 3.7 gives 13.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                        params.leftMargin += offsetX;
                        params.topMargin += offsetY;
                        // In dragging mode the view may overhang the area, but its horizontal
                        // center stays inside. With left 100, width 400 and a view 200 wide, hslop
                        // is 100 and leftMargin stays within 0 to 400.
                        if (view.isDragging()) {
                            //边界修正
                            int hslop = view.getWidth() / 2;
                            int maxX = dragArea.left + dragArea.width - hslop;
                            int minX = dragArea.left - hslop;
                            if (params.leftMargin <= minX) {
                                params.leftMargin = minX;
                            }

                            if (params.leftMargin >= maxX) {
                                params.leftMargin = maxX;
                            }

                            // Vertically, the point hslop above the view's bottom edge is kept
                            // between top and top plus height.
                            int minY = dragArea.top - (view.getHeight() - hslop);
                            int maxY = dragArea.top + dragArea.height - (view.getHeight() - hslop);

                            if (params.topMargin <= minY) {
                                params.topMargin = minY;
                            }

                            if (params.topMargin >= maxY) {
                                params.topMargin = maxY;
                            }
                        } else {
                            // Otherwise the view stays inside its parent, e.g. 0 to 800 for a
                            // 200-wide view in a 1000-wide parent. The minimums run first, so a
                            // view larger than its parent ends at the negative maximum.
                            if (params.leftMargin <= 0) {
                                params.leftMargin = 0;
                            }

                            if (params.topMargin <= 0) {
                                params.topMargin = 0;
                            }

                            int parentW = ((ViewGroup)view.getParent()).getWidth();
                            int parentH = ((ViewGroup)view.getParent()).getHeight();
                            int maxY = parentH - view.getHeight();
                            int maxX = parentW - view.getWidth();
                            if (params.leftMargin >= maxX) {
                                params.leftMargin = maxX;
                            }

                            if (params.topMargin >= maxY) {
                                params.topMargin = maxY;
                            }
                        }
                        ((ClassRoomDragView) v).setLayoutParams(params);
                        // Moving the anchor makes each MOVE add only the step since the previous
                        // one.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v instanceof ClassRoomUserView) {
                    float offsetX = event.getRawX() - lastX;
                    float offsetY = event.getRawY() - lastY;
                    // A release more than 20 raw pixels from the DOWN point is a drag; offsets of
                    // 12 and 16 give exactly 20, so that is still a click.
                    if (isDragAllowed() && Math.sqrt(offsetX * offsetX + offsetY * offsetY) > 20.0) {
                        dragged = true;
                    } else {
                        dragged = false;
                        clickListener.onClick(v);
                    }
                } else if (v instanceof ClassRoomDragView) {
                    ClassRoomDragView dragView = (ClassRoomDragView) v;
                    boolean isInDragArea = isInDragArea(dragView);
                    // The dragging state follows whether the view's position lies in the drag area
                    // at release.
                    dragView.setDragging(isInDragArea, true);
                }
                break;
        }
        return true;
    }
}
