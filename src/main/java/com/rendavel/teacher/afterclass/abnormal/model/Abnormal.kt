/*
 * Holds one abnormal record decoded from server JSON. Every field except member can be set only
 * through fromJson. member is attached afterwards by the list parser, and the class can be written
 * with Java serialization.
 */
package com.rendavel.teacher.afterclass.abnormal.model

import com.obvalia.image.MemberInfo
import java.io.Serializable
import org.json.JSONObject

class Abnormal : Serializable {
    var lessonId: Long = 0L
        private set
    var studentId: Long = 0L
        private set
    private var teacherId: Long = 0L
    var type: String = ""
        private set
    var text: String = ""
        private set
    var stamp: Long = 0L
        private set
    var appeal: Boolean = false
        private set
    private var createTime: Long = 0L
    private var updateTime: Long = 0L

    var member: MemberInfo? = null
    var status: AbnormalStatus = AbnormalStatus.UnHandle
        private set

    companion object {
        /**
         * A null json gives an object with every field at its default. Missing keys also fall back
         * to the org.json opt defaults: 0, an empty string or false.
         */
        fun fromJson(json: JSONObject?): Abnormal {
            val abnormal = Abnormal()
            abnormal.lessonId = json?.optLong("lessonid") ?: 0L
            abnormal.studentId = json?.optLong("stuid") ?: 0L
            abnormal.teacherId = json?.optLong("teaid") ?: 0L
            abnormal.type = json?.optString("abn") ?: ""
            abnormal.text = json?.optString("abntext") ?: ""
            abnormal.stamp = json?.optLong("stamp") ?: 0L
            abnormal.appeal = json?.optBoolean("appeal") ?: false
            val statusValue = json?.optInt("status") ?: 0
            // A missing status reads as 0, which fromCode maps to UnHandle.
            abnormal.status = AbnormalStatus.fromCode(statusValue)
            abnormal.createTime = json?.optLong("ct") ?: 0L
            abnormal.updateTime = json?.optLong("ut") ?: 0L

            return abnormal
        }
    }
}
