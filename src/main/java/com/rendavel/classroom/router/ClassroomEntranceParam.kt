/*
 * Mutable holder of every value ClassroomEntrance.start may send. Each classroom type reads only
 * its own subset, and unset fields go out as 0, false or nothing.
 */
package com.rendavel.classroom.router

class ClassroomEntranceParam {
    var roomId: Long = 0
    var lessonId: Long = 0
    var cid: Long = 0
    var kid: Long = 0
    var secId: Long = 0
    var homeworkId: Long = 0
    var taskId: Long = 0
    var rewId: Long = 0
    var previewId: Long = 0
    var orderId: Long = 0
    var startTime: Long = 0
    var src = 0
    var playback = false
    var parent = false
    var popupHighlight = false
    var classroomVersion = 0
    var prepareStatus = 0
    var intensiveType = 0
    /**
     * Null means no extra key is sent.
     */
    var extra: String? = null
    var orientation = 0
    var star = 0
    var secVer = 0
    var prepareId = 0L
    var rtype = 0
        private set
}
