/*
 * Holds one topic as the server describes it. fillFromJson copies the id, both titles, the
 * introduction, the user count, the price and the image from a JSON object, and the getters expose
 * them read-only. The class is Serializable, so a whole Topic can travel in an intent extra.
 */
package cn.obvalia.topic.model

import com.obvalia.account.image.InnerPhoto

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class Topic : Serializable {

    private var topicId: Long = 0
    private var titleCn: String? = null
    private var titleEn: String? = null
    private var introduction: String? = null
    private var image: InnerPhoto? = null
    private var userCount = 0
    private var price: Long = 0
    private var userid: ArrayList<Long> = ArrayList()


    fun getTitleEn(): String? {
        return titleEn
    }

    fun getTopicId(): Long {
        return topicId
    }

    fun getTitleCn(): String? {
        return titleCn
    }

    fun getIntroduction(): String? {
        return introduction
    }

    fun getImage(): InnerPhoto? {
        return image
    }

    fun getUserCount(): Int {
        return userCount
    }

    fun getPrice(): Long {
        return price
    }

    /**
     * Returns this so it can follow a constructor directly, as TopicList.parseItem does. Missing
     * keys fall back to org.json's defaults: 0 for the numbers and the empty string for the texts.
     * A null object leaves the numbers at 0 and the texts null.
     */
    fun fillFromJson(json: JSONObject?): Topic {

        topicId = json?.optLong("topicid") ?: 0L
        titleCn = json?.optString("titlecn")
        titleEn = json?.optString("titleen")
        introduction = json?.optString("introduction")
        json?.optString("topictype")
        userCount = json?.optInt("users") ?: 0
        price = json?.optLong("price") ?: 0L
        image = InnerPhoto().fromJson(json?.optJSONObject("image"))
        InnerPhoto().fromJson(json?.optJSONObject("image2"))

        return this
    }
}
