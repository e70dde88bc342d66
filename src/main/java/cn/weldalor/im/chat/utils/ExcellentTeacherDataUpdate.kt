/*
 * Callback told which teacher's cached flags have just been stored.
 */
package cn.weldalor.im.chat.utils

interface ExcellentTeacherDataUpdate {
    fun onTeacherDataUpdate(teacherId: Long)
}
