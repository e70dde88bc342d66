/*
 * Builds one recommended-student item from a JSON object. The "birthday" and "rt" values are
 * seconds and are multiplied by 1000 to get milliseconds. The title fills string resource P with
 * relative age text and a day count.
 */
package com.rendavel.home.junior.model

import cn.cydevex.util.GeneralTimeUtil
import com.rendavel.home.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

class RecommendStudentData {
    var podcastId = 0L
    var picture: String = ""
    var name: String = ""
    var title: String = ""

    companion object {
        fun fromJson(jsonObject: JSONObject): RecommendStudentData {
            val data = RecommendStudentData()
            val strAge = GeneralTimeUtil.getRelativeTime(BaseApp.application, jsonObject.optLong("birthday") * 1000L)
            // Counts the days between now and the "rt" time.
            val days = TimeUtil.getDaysBetween(System.currentTimeMillis(), jsonObject.optLong("rt") * 1000 )
            data.name = jsonObject.optString("name")
            data.title = BaseApp.application.getString(R.string.P, strAge, days )
            data.picture = jsonObject.optString("pic")
            data.podcastId = jsonObject.optLong("lid")

            return data
        }
    }
}
