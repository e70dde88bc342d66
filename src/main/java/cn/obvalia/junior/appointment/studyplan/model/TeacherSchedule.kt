package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

/**
 * 主讲信息
 * @param Teaid Long
 * @param Beginstamp Long
 * @param name String?
 * @param avatar String?
 * @param checkalert Boolean
 */
data class TeacherSchedule(val Teaid : Long?, val Beginstamp : Long = 0,
                           var name : String?, var avatar : String?,
                           val checkalert : Boolean = false): GsonParseData {
}
