/*
 * Queries the topic list endpoint through QueryList and turns each item JSON into a Topic.
 * parseExtension gathers the ids in the response's "topics" array so that containsTopic can answer
 * membership. The query body gets a "limit" key only when limit is positive.
 */
package cn.obvalia.topic.model

import com.obvalia.talk.baseservice.query.QueryList

import java.util.ArrayList

import org.json.JSONObject

class TopicList: QueryList<Topic>() {
    private var limit = 0
    private var topicIds = ArrayList<Long>()

    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        if (limit > 0) {
            json?.put("limit", limit)
        }

    }

    override fun parseItem(json: JSONObject?): Topic {
        return Topic().fillFromJson(json)
    }

    override fun getQueryUrlSuffix(): String {
        return "/topic/gettopiclist"
    }

    /**
     * Ids are appended on every call and never cleared here. getLong throws if an element is not
     * numeric.
     */
    override fun parseExtension(json: JSONObject?) {
        val topicListJson = json?.optJSONArray("topics")

        if (topicListJson != null) {
            val size = topicListJson.length()
            if (size > 0) {
                for (i in 0 until size) {
                    topicIds.add(topicListJson.getLong(i))
                }
            }
        }
    }

    fun containsTopic(topicId: Long): Boolean {
        return topicIds.contains(topicId)
    }
}
