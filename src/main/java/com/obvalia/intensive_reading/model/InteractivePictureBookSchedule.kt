/*
 * One bookable class slot: its start stamp in seconds, a hot flag and a held flag. `dayBeginning`
 * maps the slot to the start of its calendar day, which the schedule list uses to group slots.
 */
package com.obvalia.intensive_reading.model

import com.obvalia.utils.TimeUtil
import java.io.Serializable
import org.json.JSONObject

class InteractivePictureBookSchedule private constructor() : Serializable {

    // 开始时间
    var mStamp: Long = 0
        private set
    // 是否为热门课程
    var mIsHot: Boolean = false
        private set

    // 是否已经预约
    var mIsHold: Boolean = false

    /**
     * Multiplies the seconds stamp by 1000 before calling `TimeUtil`. A stamp of 86,400 becomes
     * 86,400,000 ms.
     */
    val dayBeginning: Long
        get() = TimeUtil.getDayStartMillis(mStamp * 1000)


    companion object {
        fun parse(jsonObject: JSONObject): InteractivePictureBookSchedule {
            val schedule = InteractivePictureBookSchedule()
            schedule.mStamp = jsonObject.optLong("stamp")
            schedule.mIsHot = jsonObject.optBoolean("ishot")
            schedule.mIsHold = jsonObject.optBoolean("ishold")
            return schedule
        }
    }
}
