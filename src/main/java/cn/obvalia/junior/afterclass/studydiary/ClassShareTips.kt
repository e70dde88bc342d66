/*
 * Builds a share-tip model from a JSON object. Four string arrays are copied into lists one
 * element at a time. The scalar fields are read with opt getters, so absent keys give defaults
 * instead of exceptions.
 */
package cn.obvalia.junior.afterclass.studydiary

import org.json.JSONObject

class ClassShareTips(
    val extras: ArrayList<String>?, val colors: ArrayList<String>?, private val buttonType: Int, private val buttontext: String, val alertTexts: ArrayList<String>, val alertColorTexts: ArrayList<String>, val image: String, private val extraInfo: String?) {

    companion object {
        /**
         * A missing array key leaves its list empty rather than null, so data without "color"
         * gives colors an empty list. A missing buttontype reads as 0.
         */
        fun parse(data: JSONObject): ClassShareTips {
            val extras = ArrayList<String>()
            val colors = ArrayList<String>()
            val alertTexts = ArrayList<String>()
            val alertColorTexts = ArrayList<String>()
            val extrasArray = data.optJSONArray("extra")
            val colorArray = data.optJSONArray("color")
            val buttonType = data.optInt("buttontype")
            val buttonText = data.optString("buttontext")
            val alertTextArray = data.optJSONArray("alerttext")
            val alertColorArray = data.optJSONArray("alertcolortext")
            val image = data.optString("image")
            extrasArray?.let {
                for (i in 0 until it.length()) {
                    // Each element is cast to String, so these arrays are expected to hold only
                    // strings.
                    extras.add(it[i] as String)
                }
            }
            colorArray?.let {
                for (i in 0 until it.length()) {
                    colors.add(it[i] as String)
                }
            }
            alertTextArray?.let {
                for (i in 0 until it.length()) {
                    alertTexts.add(it[i] as String)
                }
            }
            alertColorArray?.let {
                for (i in 0 until it.length()) {
                    alertColorTexts.add(it[i] as String)
                }
            }
            return ClassShareTips(extras, colors, buttonType, buttonText!!, alertTexts, alertColorTexts, image!!, data.optString("extrainfo"))
        }
    }
}
