/*
 * Requests the splash ad from a url given by the caller. The request sends the app package name
 * and the screen's short and long sides. The reply's ent.splash_action object is copied field by
 * field into a SplashAdvertiseModel. When that object is absent, the model keeps all its defaults.
 */
package com.rendavel.main.splash

import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil
import org.json.JSONObject

class PriorSplashHttpProvider(private val localUrl: String) : ISplashHttpProvider {
    override fun getUrl(): String {
        return localUrl
    }

    override fun parseAdvertise(result: JSONObject): SplashAdvertiseModel {
        val model = SplashAdvertiseModel()
        // The opt calls return 0, false or an empty string for missing keys. A reply without
        // splash_time therefore sets splashTime to 0, not to the model default of 5.
        result.optJSONObject("ent")?.optJSONObject("splash_action")?.let {
            model.splashType = it.optInt("splash_type")
            model.splashTime = it.optInt("splash_time")
            model.expiredTs = it.optLong("expired_ts")
            model.toThirdParty = it.optBoolean("to_third_party")
            model.imageUrl = it.optString("image_url")
            // image_url fills both imageUrl and imageUrlPhone, so selectDeviceImagePath returns
            // the same address for either screen ratio.
            model.imageUrlPhone = it.optString("image_url")
            model.imageUrlTablet = it.optString("image_url_ipad")
            model.imageUrlTabletHorizontal = it.optString("image_url_ipad_horizontal")
            model.route = it.optString("route")
            model.videoUrl = it.optString("video_url")
            model.videoUrlTablet = it.optString("video_url_ipad")
            model.videoUrlTabletHorizontal = it.optString("video_url_ipad_horizontal")
            model.videoRoute = it.optString("video_route")
            model.videoLogoUrl = it.optString("video_logo_url")
            model.videoLogoUrlTablet = it.optString("video_logo_url_ipad")
            model.adPlanId = it.optLong("ad_plan_id")
        }
        return model
    }

    override fun buildRequestParams(): JSONObject {
        return JSONObject().also {
            // The product value is the package name with "_android" appended.
            it.put("product", "${ContextUtil.getAppContext().packageName}_android")
            // width always gets the short side and height the long side, whatever the current
            // orientation.
            it.put("width", AndroidPlatformUtil.getScreenShortSide(ContextUtil.getAppContext()))
            it.put("height", AndroidPlatformUtil.getScreenLongSide(ContextUtil.getAppContext()))
        }
    }
}
