package com.obvalia.talk.baseui.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 进入教室服务
 **/
interface ClassRoomService : IProvider {
    /**
     * 进入教室
     * @param activity : Activity
     * @param classId : Long
     * @param roomId : Long
     */
    fun enterRoom(activity: Activity, classId: Long, roomId: Long)

    /**
     * 进入教室
     * @param activity : Activity
     * @param classId : Long 班级id
     * @param roomId : Long 房间id
     * @param courseId : Long 课程id
     * @param lessonId : Long 课程课次id
     * @param teacherId : Long 教师id
     * @param studentId : Long 学生id
     */
    fun enterRoomWithIds(activity: Activity, classId: Long, roomId: Long,
                         courseId: Long, lessonId: Long, teacherId: Long, studentId: Long)
}
