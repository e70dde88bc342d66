/*
 * Builds a share bean from a push payload. The image comes from a nested picture-message JSON
 * string, the text fields are copied, and the WeChat friend and moments flags are read from a
 * "shareoption" object.
 */
package com.rendavel.app.common.push.model

import cn.weldalor.im.picture.PictureMessageContent
import org.json.JSONException
import org.json.JSONObject

class PushNewUserShareBean(
    var img: String?,
    val route: String?,
    val title: String?,
    val desc: String?,
    val sharetext: String?,
    val sharewechatfriend: Boolean,
    val sharewechatmoments: Boolean,
    val sharetomomentstext: String?,
) {
    companion object {
        @Throws(JSONException::class)
        fun parse(data: JSONObject):PushNewUserShareBean{
            // Only the origin URL of the parsed picture is kept.
            val image = PictureMessageContent().fromJson(data.optString("img"))
            return PushNewUserShareBean(
                image.originUrl,
                data.optString("route"),
                data.optString("title"),
                data.optString("desc"),
                data.optString("sharetext"),
                data.getJSONObject("shareoption").optBoolean("sharewechatfriend"),
                data.getJSONObject("shareoption").optBoolean("sharewechatmoments"),
                data.optString("sharetomomentstext")
            )
        }
    }
}
