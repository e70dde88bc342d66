package cn.obvalia.talk.module.gifts.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * A page-by-page list of gifts from the given path: the gifts that star coins can be exchanged
 * for, or the ones already exchanged.
 */
class GiftQuery(private val urlSuffix: String) : QueryList<Gift>() {

    override fun getQueryUrlSuffix(): String = urlSuffix

    override fun parseItem(respItemData: JSONObject): Gift {
        return Gift(
            imageUrl = respItemData.optString("image_url"),
            name = respItemData.optString("name"),
            description = respItemData.optString("description"),
            starCount = respItemData.optInt("star_count")
        )
    }
}
