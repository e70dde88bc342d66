/*
 * Reads the bundled tina_parent_speaking.json asset, takes the object at data.ent and binds it to
 * TinaCourseDetail with Gson, returning any exception or error() as Result.failure.
 */
package com.rendavel.tina_parent_speaking.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rendavel.tina_parent_speaking.model.TinaCourseDetail
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

object TinaCampRepository {

    private val gson = Gson()

    /**
     * 从 assets 读取课程数据。
     */
    fun getCourseDetail(context: Context): Result<TinaCourseDetail> {
        return runCatching {
            val json = BufferedReader(
                InputStreamReader(context.assets.open("tina_parent_speaking.json"), Charsets.UTF_8),
                8192
            ).use { it.readText() }
            val data = JSONObject(json).optJSONObject("data") ?: error("数据为空")
            val ent = data.opt("ent") ?: error("课程数据为空")
            // ent is turned back into JSON text for Gson; a JSON null ent becomes "null", Gson
            // returns null, and error() fires.
            gson.fromJson(ent.toString(), object : TypeToken<TinaCourseDetail>() {}.type)
                ?: error("课程数据解析失败")
        }
    }
}
