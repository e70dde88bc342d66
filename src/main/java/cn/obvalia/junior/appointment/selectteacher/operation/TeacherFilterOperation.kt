/*
 * Requests the default teacher tags and turns the response into FilterableTag objects.
 * requestDefaultTags builds an HttpTask for the tag list endpoint with a limit of 100 and hands
 * the finished task to parseTags. parseTags reads ent.items and passes the callback a list built
 * from them. Any unsuccessful result produces an empty list.
 */
package cn.obvalia.junior.appointment.selectteacher.operation

import androidx.lifecycle.LifecycleOwner

import cn.obvalia.junior.appointment.selectteacher.model.FilterableTag

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TeacherFilterOperation {
    interface OnGetFilterableCountry

    interface OnGetFilterableTags {
        fun onTagsLoaded(tagList: ArrayList<FilterableTag>)
    }

    private fun parseTags(callback: OnGetFilterableTags?, task: HttpTask) {
        if (task.result.success) {
            val tags = ArrayList<FilterableTag>()

            val ent = task.result.data.optJSONObject("ent")
            val items = ent?.optJSONArray("items")
            // A missing "ent" or "items", or an empty array, still reaches the callback with an
            // empty list.
            if (null != items && items.length() > 0) {
                for (i in 0 until items.length()) {
                    val item = items.optJSONObject(i)
                    val tagId = item.optInt("tagid")
                    val tagName = item.optString("tagname")
                    tags.add(FilterableTag(tagId, tagName))
                }
            }
            callback?.onTagsLoaded(tags)
        } else {
            // Failure is reported as an empty list, not as a separate error callback.
            callback?.onTagsLoaded(ArrayList())
        }
    }

    fun requestDefaultTags(owner: LifecycleOwner?, callback: OnGetFilterableTags?) {
        HttpTaskBuilder("/teacher/tag/default/list")
                .putParam("limit", 100)
                .setLifecycleOwner(owner)
                .setListener {
                    // it is the finished HttpTask whose result parseTags reads.
                    parseTags(callback, it)
                }
                .build()
    }
}
