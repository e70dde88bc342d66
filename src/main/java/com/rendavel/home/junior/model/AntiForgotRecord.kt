/*
 * Serializable record of teacher, lesson and learning-unit timing fields, plus optional teacher
 * profile text. toJson produces the JSON string form that AntiForgotListFragment parses records
 * from.
 */
package com.rendavel.home.junior.model

import com.google.gson.Gson
import java.io.Serializable

class AntiForgotRecord(
    val teacherId: Long,
    val originalKid: Long, //学习单元的开始
    val kid: Long,
    val stamp: Long, //时间
    val lessonId: Long,
    val total: Int, //课程数量
    val left: Int, //剩余课程数量
    val expire: Long, //学习单元失效时间
    var teacherAvatar: String? = null,
    var teacherName: String? = null,
    var teacherSign: String? = null,
    var teacherTitle: String? = null,
) : Serializable {

    fun toJson(): String {
        return Gson().toJson(this)
    }
}
