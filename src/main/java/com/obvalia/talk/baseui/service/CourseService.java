/*
 * ARouter provider contract for opening a lesson identified by order, course and lesson ids plus a
 * class type.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface CourseService extends IProvider {

    void openCourse(Context context, long orderId, long courseId, long lessonId, int classType);
}
