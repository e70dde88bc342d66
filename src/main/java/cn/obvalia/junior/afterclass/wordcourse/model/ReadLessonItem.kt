package cn.obvalia.junior.afterclass.wordcourse.model

import com.rendavel.rating.model.VideoStatus
import com.obvalia.account.image.MemberInfo

/**
stuid->学生id

teaid->老师id

orderid->订单id

grade->班级名称

lessonid->课程id

roomid->房间id

stamp->上课时间戳

kid->能力点id

videoStatus->领读状态

coursetitle->课程名称

isaudition->是否试听课

isantiforget->是否反遗忘课程

readRefurl->报告链接

readRecordCount->领读记录数

teacher->老师信息
 */
data class ReadLessonItem(
    val stuid: Long = 0,
    val teaid: Long = 0,
    val grade: String? = null,
    val lessonid: Long = 0,
    val orderid: Long = 0,
    val roomid: Long = 0,
    val stamp: Long = 0,
    val kid: Long = 0,
    val videoStatus: VideoStatus,
    val coursetitle: String? = null,
    val isaudition: Boolean = false,
    val isantiforget: Boolean = false,
    val readRefurl: String? = null,
    val readRecordCount: ReadRecordCount? = null,
    val teacher: MemberInfo? = null
)
