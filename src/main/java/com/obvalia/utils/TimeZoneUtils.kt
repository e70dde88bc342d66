/*
 * Checks a moment against the Shanghai clock, and a zone ID against the set of China zone IDs.
 */
package com.obvalia.utils

import java.util.TimeZone

/**
 * 时区工具类
 */
object TimeZoneUtils {

    /**
     * 判断是否是中国日间
     */
    fun isChinaDaytime(currentTimeMillis: Long): Boolean {
        val hour = TimeUtil.getHourOfDay(currentTimeMillis,TimeZone.getTimeZone("Asia/Shanghai"))
        // Both ends are inclusive, so hours 8 and 23 count as daytime and hours 0 to 7 do not.
        return hour in 8..23
    }

    /**
     * 判断是否是中国时区
     */
    fun isChinaTimeZone(timeZoneId: String): Boolean{
        // The IDs are compared exactly and case-sensitively, so any other alias for the same zone
        // returns false.
        val hongKongTimeZone = TimeZone.getTimeZone("Asia/Hong_Kong").id
        val shanghaiTimeZone = TimeZone.getTimeZone("Asia/Shanghai").id
        val chongQingTimeZone = TimeZone.getTimeZone("Asia/Chongqing").id
        val haerbinTimeZone = TimeZone.getTimeZone("Asia/Harbin").id
        return timeZoneId == hongKongTimeZone || timeZoneId == shanghaiTimeZone || timeZoneId == chongQingTimeZone || timeZoneId == haerbinTimeZone
    }
}
