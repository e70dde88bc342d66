/*
 * Holds one schedule entry with a nullable teacher id and nullable texts; only stamp is non-null,
 * defaulting to 0.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class ScheduleItem(val teaid: Long?,
                        var stamp: Long = 0,
                        var avatar: String?,
                        var teachername: String?,
                        var title: String?):
        GsonParseData
