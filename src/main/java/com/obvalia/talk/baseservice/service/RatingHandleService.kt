package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.course.CourseType
import org.json.JSONObject

/**
 * 点评支持
 */
interface RatingHandleService : IProvider {
    /**
     * Handles a rating JSON for one entity; rateDuration and rateTimes are passed through as
     * given.
     */
    fun handleRating(
        json: JSONObject,
        isPrivate: Boolean,
        entityId: Long,
        courseType: CourseType,
        presentType: String,
        rateDuration: Long,
        rateTimes: Int
    )

    /**
     * Shows the rating entry instead of the page (the call ended with the app in the background
     * or unconnected); its button opens the same rating page.
     */
    fun showRatingButton(
        json: JSONObject,
        isPrivate: Boolean,
        entityId: Long,
        courseType: CourseType,
        presentType: String
    )
}
