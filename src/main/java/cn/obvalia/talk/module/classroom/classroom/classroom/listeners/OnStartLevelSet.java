/*
 * Callback that receives a user id and the ClassCourseLevel being set for it.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

import com.obvalia.talk.baseservice.course.ClassCourseLevel;

public interface OnStartLevelSet {
    void onStartLevelSet(long uid, ClassCourseLevel level);
}
