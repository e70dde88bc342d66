/*
 * Normalises a country calling code. A non-empty code that is given has its "+" removed; otherwise
 * the code is looked up from the country list by the locale's region.
 */
package com.obvalia.baselogic.utils

import android.text.TextUtils
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.country.model.Country
import com.obvalia.baselogic.country.model.CountryDataManager
import java.util.Locale

object CountryUtils {

    /**
     * 获取国家码
     *
     * @param countryCode 国家码
     */
    fun getCountryCode(countryCode: String?): String {
        return resolveCountryCode(
            countryCode, BaseApp.getApplication().resources.configuration.locale
        )
    }

    /**
     * 获取国家code
     *
     * @param cc     国家码
     * @param locale 用户当前的locale
     */
    fun resolveCountryCode(cc: String?, locale: Locale?): String {
        // The literal string "null" is treated as absent. For example, "+44" returns "44".
        if (!TextUtils.isEmpty(cc) && "null" != cc) {
            return cc!!.replace("+", "")
        }
        val data: List<Country> = CountryDataManager.getInstance().countryList!!
        val results: ArrayList<Country> = ArrayList<Country>()
        for (c in data) {
            if (c.countryStringCode() == locale?.country) {
                results.add(c)
            }
        }
        // Falls back to "86" unless exactly one country matches the locale, so both no match and
        // several matches give "86".
        return if (results.size == 1) results[0].code() else "86"
    }
}
