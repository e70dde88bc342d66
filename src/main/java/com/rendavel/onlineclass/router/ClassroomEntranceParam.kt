/*
 * Mutable set of launch values read by ClassroomEntrance.launch. Each class type reads only some
 * fields; numbers default to zero, and extra defaults to null, which leaves that key unsent.
 */
package com.rendavel.onlineclass.router

/**
 * ClassroomEntranceParam
 * @description 配置公用参数类
 */
class ClassroomEntranceParam {
    var roomId = 0L
    var cid = 0L
    var rtype = 0
        private set
    var lessonId = 0L
    var kid = 0L
    var rewId = 0L
    var taskId = 0L
    var previewId = 0L
    var orderId = 0L
    var extra: String? = null
    var classroomVersion = 0
    var isPlayback = false
    var isParent = false
    var isPopupHighlight = false
    var homeworkId = 0L
    var src: Int = 0;
    var startTime: Long = 0L
    var intensiveType = 0
    var secId: Long = 0
    var prepareStatus: Int = 0
    var orientation: Int = 0
}
