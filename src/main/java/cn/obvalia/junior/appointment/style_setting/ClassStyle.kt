/*
 * A selectable class style; toJson writes only the id and name, under the same keys the parsers
 * read.
 */
package cn.obvalia.junior.appointment.style_setting

import org.json.JSONObject

/**
 * 上课风格
 */
data class ClassStyle constructor(
    val id: String,
    val name: String,
    var selected: Boolean
) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("index", id)
        json.put("content", name)
        return json
    }
}
