package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter provider for entering formal classrooms, records and scheduled classes.
 */
interface ClassRoomService : IProvider {

    /**
     * 进入正式课堂
     *
     * @param activity Activity or Fragment
     * @param roomId   课堂id
     * @param classId  班级id
     * @param teacherId 老师id
     * @param type     课堂类型
     */
    fun enterClassRoomForResult(roomId: Long, classId: Long, teacherId: Long, type: Int, requestCodeId: Long, activity: Any)

    /**
     * 进入正式课堂
     *
     * @param activity (当前)Activity
     * @param roomId   课堂id
     * @param classId  班级id
     * @param teacherId 老师id
     */
    fun enterClassRoomWithStar(activity: Activity?, roomId: Long, classId: Long, star: Int,
                               teacherId: Long)

    /**
     * 进入课堂回顾
     * @param activity (当前)Activity
     * @param roomId  课堂id
     * @param classId 班级id
     * @param auditId 课堂评价音频id
     * @param teacherId 老师id
     * @param type     课堂类型
     * @param isReplay 是否是课堂回看
     */
    fun enterClassRoomRecord(activity: Activity?, roomId: Long, classId: Long, auditId: Long,
                             teacherId: Long, type: Long, studentId: Long, isReplay: Boolean = false)

    /**
     * 根据传入的url进入课堂，正式课堂或试听课堂
     * @param activity (当前)Activity
     * @param url 课堂链接
     */
    fun enterClassRoomByUrl(activity: Activity?, url: String?)

    /**
     * 主界面弹窗进入教室（支持继续上课、预习课堂、复习课堂）
     * @param activity (当前)Activity
     * @param classId 教室id
     * @param timestamp 上课具体时间
     */
    fun enterClassRoomBySchedule(activity: Activity?, classId: Long, timestamp: Long, source: String)
}
