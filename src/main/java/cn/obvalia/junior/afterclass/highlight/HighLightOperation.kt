/*
 * Builds two HTTP tasks for a highlight video and turns each JSON reply into a listener callback.
 * fetchPreface sends order, user, lesson and room ids to a poster endpoint. Its reply handler
 * passes back an image URL, the raw "ent" object and a list of copy notes. fetchVideo adds the
 * room id and image URLs to a JSON body the caller supplies, and its handler reports one URL. Both
 * tie the task to a lifecycle owner taken from the given Context. Both report a success with an
 * empty value, not a failure, when the reply has no "ent" object.
 */
package cn.obvalia.junior.afterclass.highlight

import android.content.Context
import android.text.TextUtils
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

object HighLightOperation {

    /**
     * The "international" key is only put in the body when the flag is true; when false it is left
     * out entirely, not sent as false.
     */
    fun fetchPreface(
        activity: Context?,
        roomId: Long,
        lessonId: Long,
        orderId: Long,
        uid: Long,
        listener: OnGetHighLightVideoPreface,
        international: Boolean = false
    ) {
        val postData = JSONObject()
        try {
            postData.put("orderid", orderId)
            postData.put("uid", uid)
            postData.put("lessonid", lessonId)
            postData.put("roomid", roomId)
            if (international) {
                postData.put("international", true)
            }
        } catch (e: JSONException) {
        }

        HttpTaskBuilder("/market/marketapi/marketposter/studenthighlightimage/get")
            .putParams(postData)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener {
                this.onPrefaceResponse(listener, it)
            }
            .build()
    }

    /**
     * There are three outcomes. Success with "ent" gives the "imgurl" text, the "ent" object
     * itself and the notes. Success without "ent" gives "", a new empty JSONObject and an empty
     * list. Failure passes the task's error message.
     */
    private fun onPrefaceResponse(
        listener: OnGetHighLightVideoPreface,
        hpHttpTask: HttpTask
    ) {
        val httpResult = hpHttpTask.result
        if (httpResult.success) {
            val entObject = httpResult.data.optJSONObject("ent")
            val highLightCopyNotesList = arrayListOf<String>()
            if (entObject != null) {
                val array = entObject.optJSONArray("copynotes")
                if (array != null && array.length() > 0) {
                    // For example, copynotes ["a","b"] gives a two-item list; any non-string entry
                    // is added through optString's string conversion.
                    for (i in 0 until array.length()) {
                        highLightCopyNotesList.add(array.optString(i))
                    }
                }
                // optString returns "" when "imgurl" is missing, so listeners must treat an empty
                // URL as "no image".
                val prefaceUrl = entObject.optString("imgurl")
                listener.onSuccess(prefaceUrl, entObject, highLightCopyNotesList)
            } else {
                listener.onSuccess("", JSONObject(), arrayListOf())
            }
        } else {
            listener.onFailure(httpResult.errorMessage)
        }
    }

    /**
     * The caller's postData is modified in place. "roomid" and "ppturl" replace any value already
     * under those keys, and "ppturl_global" is only added when prefaceUrlInternal is non-empty.
     */
    fun fetchVideo(
        activity: Context?,
        roomId: Long,
        imageUrl: String,
        postData: JSONObject,
        listener: OnGetHighLightVideo,
        prefaceUrlInternal: String
    ) {
        try {
            postData.put("roomid", roomId)
            if (!TextUtils.isEmpty(prefaceUrlInternal)) {
                postData.put("ppturl_global", prefaceUrlInternal)
            }
            postData.put("ppturl", imageUrl)
        } catch (e: JSONException) {
        }
        HttpTaskBuilder("/rtc/rtcmpack/highlight/get")
            .putParams(postData)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener {
                this.onVideoResponse(listener, it)
            }
            .build()
    }

    /**
     * For example, ent {"ppturl_global":"g","url":"u"} reports "g", ent {"url":"u"} reports "u",
     * and an ent with neither reports "".
     */
    private fun onVideoResponse(
        listener: OnGetHighLightVideo,
        hpHttpTask: HttpTask
    ) {
        val httpResult = hpHttpTask.result
        if (httpResult.success) {
            val jsonData = httpResult.data
            val entObject = jsonData.optJSONObject("ent")
            if (entObject != null) {
                // The global URL takes precedence over the plain one when present
                val highLightUrl = entObject.optString("ppturl_global")
                if (!TextUtils.isEmpty(highLightUrl)) {
                    listener.onSuccess(highLightUrl)
                    return
                }
                val videoUrl = entObject.optString("url")
                listener.onSuccess(videoUrl)
            } else {
                // A successful reply with no "ent" still goes to onSuccess with an empty string,
                // so callers check for "" rather than waiting for onFailure.
                listener.onSuccess("")
            }
        } else {
            listener.onFailure(httpResult.errorMessage)
        }
    }

    /**
     * The url argument may be "" and jsonObject may be empty; see onPrefaceResponse for when.
     */
    interface OnGetHighLightVideoPreface {
        fun onSuccess(
            url: String,
            jsonObject: JSONObject,
            highLightCopyNotesList: ArrayList<String>
        )

        fun onFailure(message: String?)
    }

    interface OnGetHighLightVideo {
        fun onSuccess(videoUrl: String)
        fun onFailure(message: String?)
    }
}
