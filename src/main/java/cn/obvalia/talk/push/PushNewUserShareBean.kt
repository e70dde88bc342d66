/*
 * Holds the fields of a new-user share prompt taken from a push payload. fromJson maps JSON keys
 * to constructor arguments and takes image from the url inside the picture content parsed from
 * "img".
 */
package cn.obvalia.talk.push

import cn.weldalor.im.picture.PictureMessageContent

import org.json.JSONException
import org.json.JSONObject

class PushNewUserShareBean(
    image: String?,
    val route: String?,
    val title: String?,
    val desc: String?,
    val shareText: String?,
    val wechatFriend: Boolean,
    val wechatMoments: Boolean,
    val momentsText: String?
) {
    /**
     * The setter is private, so only code in this class can change image after construction.
     */
    var image: String? = image
        private set

    companion object {
        @Throws(JSONException::class)
        fun fromJson(data: JSONObject): PushNewUserShareBean {
            val content = PictureMessageContent().parse(data.optString("img"))
            return PushNewUserShareBean(
                content.url(),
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
