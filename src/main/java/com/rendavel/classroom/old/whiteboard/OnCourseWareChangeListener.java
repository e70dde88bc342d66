package com.rendavel.classroom.old.whiteboard;

/**
 * 页面变化监听
 */
public interface OnCourseWareChangeListener {
    /**
     * 课件状态更新
     */
    void onCourseWareChanged();
}
