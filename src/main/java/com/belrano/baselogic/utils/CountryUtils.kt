/*
 * Turns a country code string into a dial code without '+', and falls back on the locale when no
 * code is given.
 */
package com.belrano.baselogic.utils

import android.text.TextUtils

import com.belrano.baselogic.country.model.Country
import com.belrano.baselogic.country.model.CountryDataManager

import java.util.Locale

/**
 *@title : 国家工具类
 */
object CountryUtils {
    fun normalizeCountryCode(countryCode: String?, locale: Locale?): String {
        // An empty code, a null code, or the literal "null" triggers a lookup of countries whose
        // getDomain equals the locale's country.
        if (TextUtils.isEmpty(countryCode) || "null" == countryCode) {
            //如果地区获取失败，按locale查找对应的地区
            val countryList = CountryDataManager.getInstance().countries
            val filterList: MutableList<Country?> = ArrayList<Country?>()
            for (country in countryList) {
                if (country.getDomain() == locale?.country) {
                    filterList.add(country)
                }
            }
            //如果区域只有一个,则默认为客户所在区域,否则默认为中国86
            return if (filterList.size == 1) {
                filterList[0]!!.code()
            } else {
                "86"
            }
        } else {
            // Every '+' is removed, so "+86" becomes "86".
            return countryCode!!.replace("+", "")
        }
    }
}
