/*
 * Holds one lesson preparation record for a teacher as an immutable data class marked
 * GsonParseData, whose generated equals, hashCode and copy cover every property.
 */
package cn.obvalia.talk.module.homepage.teacher.model

import com.obvalia.talk.baseservice.data.GsonParseData

/**
 * Every property is non-null in Kotlin, so direct construction must supply all values; status
 * fields such as sendstatus, trainstatus and tasktype are raw Int codes with no enum limiting
 * them, and nothing here keeps readytrailcompletedcn at or below readytrailcn.
 */
data class PrepareLessonItem(val id: Long,
                             val teaid: Long,
                             val level: Int,
                             val secid: Long, //预习单元
                             val trainscore: Int, //审阅分
                             val teascore: Int,
                             val sendstatus: Int,
                             val sendtime: Int,  //发送时间
                             val ct: Long,
                             val ut: Long,
                             val roomid: Long,
                             val trainstatus: Int, //预习状态
                             val levelname: String,//级别名
                             val tasktitle : String,//任务标题
                             val tasktype : Int,//课前任务状态
                             val readytrailstatus : Int,//小课预习报告状态
                             val readyfortrailcontent : String,//小课预习报告内容
                             val readyfortrailtitle: String,//小课预习报告标题
                             val readytrailcompletedcn: Int,
                             val readytrailcn: Int,//小课预习报告数量
                             val trainscoredesc: String,//审阅成绩详情
                             val kid: Long) : GsonParseData
