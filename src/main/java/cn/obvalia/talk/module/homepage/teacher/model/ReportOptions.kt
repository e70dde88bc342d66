/*
 * Holds one named option with a type code and a string value, and can turn itself into a
 * JSONObject.
 */
package cn.obvalia.talk.module.homepage.teacher.model

import com.obvalia.talk.baseservice.data.GsonParseData

import org.json.JSONObject

data class ReportOptions(
        val optionname: String,
        val optiontype: Int,
        val optionvalue: String
) : GsonParseData {
    fun toJSONObject(): JSONObject {
        // Keys match the property names, and each call builds a new object.
        return JSONObject().also {
            it.put("optionname", optionname)
            it.put("optiontype", optiontype)
            it.put("optionvalue", optionvalue)
        }
    }
}
