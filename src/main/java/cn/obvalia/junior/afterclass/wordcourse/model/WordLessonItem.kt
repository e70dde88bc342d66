package cn.obvalia.junior.afterclass.wordcourse.model

import com.rendavel.rating.model.VideoStatus
import com.obvalia.account.image.MemberInfo

/**
 * 单词课系列模型 课程列表数据
 */
data class WordLessonItem(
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
    val wordrefurl: String? = null,
    val word_report_url: String? = null,
    val word_record_count: WordRecordCount? = null,
    val anti_forget_count: AntiForgetCount? = null,
    val teacher: MemberInfo? = null,
)
