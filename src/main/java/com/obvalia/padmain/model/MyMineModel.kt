/*
 * Holds one entry's image, route and label fields, and builds a list of entries from a JSON array.
 */
package com.obvalia.padmain.model

import androidx.databinding.ObservableArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * 入口设置条目 model
 */
class MyMineModel(
        val staticimage: String,
        dynamicimage: String,
        val route: String,
        cornerDot: Boolean,
        cornertext: String,
        var showtext: String
) : Serializable {

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parseList(jsonArray: JSONArray, list: ObservableArrayList<MyMineModel>) {
            val size = jsonArray.length()
            if (size > 0) {
                for (i in 0 until size) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // The opt reads turn a missing key into an empty string, or false for
                    // cornerdot, instead of throwing.
                    val staticImage = jsonObject.optString("staticimage")
                    val dynamicImage = jsonObject.optString("dynamicimage")
                    val route = jsonObject.optString("route")
                    val cornerDot = jsonObject.optBoolean("cornerdot")
                    val cornerText = jsonObject.optString("cornertext")
                    val showText = jsonObject.optString("showtext")
                    list.add(MyMineModel(staticImage, dynamicImage, route, cornerDot, cornerText, showText))
                }
            }
        }
    }
}
