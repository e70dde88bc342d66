/*
 * Parses one recommended student from JSON into display fields. The formatted birthday and a day
 * count fill a localized info line.
 */
package com.rendavel.junior.model

import cn.cydevex.util.GeneralTimeUtil
import com.rendavel.junior.home.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

class RecommendStudentData {
    var infoText: String = ""
    var pic: String = ""
    var name: String = ""
    var lid = 0L

    companion object {
        fun parse(jsonObject: JSONObject): RecommendStudentData {
            val recommend = RecommendStudentData()
            // birthday is multiplied by 1000 before formatting, treating the JSON value as
            // seconds; for example 1600000000 becomes 1600000000000 ms.
            val birthday = GeneralTimeUtil.formatBirthday(
                    BaseApp.instance(), jsonObject.optLong("birthday") * 1000)
            // A missing rt reads as 0, so the count is taken against the epoch rather than a real
            // date.
            val dateInterval = TimeUtil.daysBetween(System.currentTimeMillis(), jsonObject.optLong("rt") * 1000)
            recommend.name = jsonObject.optString("name")
            recommend.infoText = BaseApp.instance().getString(R.string.junior_homepage_rendavel_student_title,
                    birthday, dateInterval)
            recommend.pic = jsonObject.optString("pic")
            recommend.lid = jsonObject.optLong("lid")
            return recommend
        }
    }
}
