/*
 * Fetches the default list of filterable teacher tags over HTTP and hands them to a callback as
 * FilterableTag objects. loadDefaultTags builds a request bound to an optional lifecycle owner,
 * and its result listener passes the finished task to parseTagsResponse. That method reads the
 * items array and calls the callback on both paths, with an empty list when the request fails.
 */
package cn.obvalia.talk.module.selectteacher.operation

import androidx.lifecycle.LifecycleOwner
import cn.obvalia.talk.module.selectteacher.model.FilterableTag
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TeacherFilterOperation {

    private fun parseTagsResponse(tags: OnGetFilterableTags?, task: HttpTask) {
        if (task.result.success) {
            val list = arrayListOf<FilterableTag>()
            // A missing ent object or items array leaves the list empty instead of raising an
            // error, so the callback still receives a list.
            val tagsArray = task.result.data.optJSONObject("ent")?.optJSONArray("items")
            tagsArray?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        val tagJson = it.optJSONObject(i)
                        val tagId = tagJson.optInt("tagid")
                        val tagName = tagJson.optString("tagname")
                        list.add(FilterableTag(tagId, tagName))
                    }
                }
            }
            tags?.onTagsLoaded(list)
        } else {
            tags?.onTagsLoaded(arrayListOf())
        }
    }

    fun loadDefaultTags(owner: LifecycleOwner?, tags: OnGetFilterableTags?) {
        HttpTaskBuilder("/teacher/tag/default/list")
                .addParam("limit", 100)
                .bindLifecycle(owner)
                .setResultListener {
                    parseTagsResponse(tags, it)
                }
                .execute()
    }

    interface OnGetFilterableCountry {

    }

    interface OnGetFilterableTags {
        fun onTagsLoaded(tags: ArrayList<FilterableTag>)
    }
}
