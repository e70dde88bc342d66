/*
 * Asks a fixed path for ads, sending adType as the adtype parameter. Only the first entry of
 * ent.adlist is read, and only when its showtype is 300. Otherwise a default model is returned.
 */
package com.rendavel.main.splash

import org.json.JSONObject

class NewSplashHttpProvider(private val adType:Int) : ISplashHttpProvider {

    override fun getUrl(): String {
        return "/kidapi/studentoperation/getads"
    }

    override fun parseAdvertise(result: JSONObject): SplashAdvertiseModel {
        val model = SplashAdvertiseModel()
        val jsonArray = result.optJSONObject("ent")?.optJSONArray("adlist")
        // isNull(0) is also true for an empty array, so an empty adlist returns the default model.
        if (jsonArray == null || jsonArray.isNull(0)) {
            return model
        }

        val ad = jsonArray.optJSONObject(0)
        val showType = ad.optInt("showtype", 0)
        if (showType != 300) {
            return model
        }

        val jumpUrl = ad.optString("jumpurl", "")
        val urlsJsonArray = ad.optJSONArray("urls") ?: return model
        // A missing displayduration gives 5, the same as the model's own default.
        val displayDuration = ad.optInt("displayduration", 5)
        for (i in 0 until urlsJsonArray.length()) {
            val urlItem = urlsJsonArray.optJSONObject(i)
            val urlType = urlItem.optInt("urltype", 0)
            val url = urlItem.optString("url", "")
            // urltype 决定写入哪个图片地址
            when (urlType) {
                // Example: urltype 300 fills imageUrl. Unknown types are skipped, and a repeated
                // type keeps the last url.
                100 -> model.imageUrlTabletHorizontal = url
                200 -> model.imageUrlTablet = url
                300 -> model.imageUrl = url
                400 -> model.imageUrlPhone = url
            }
        }

        // These fields are set only after the urls loop. Each early return leaves route,
        // splashType and splashTime at their model defaults.
        model.route = jumpUrl
        model.splashType = 0
        model.splashTime = displayDuration
        return model
    }

    override fun buildRequestParams(): JSONObject {
        return JSONObject().also {
            it.put("adtype", adType)
        }
    }
}
