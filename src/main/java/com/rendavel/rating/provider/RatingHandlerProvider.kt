package com.rendavel.rating.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.rating.model.Order
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.service.RatingHandleService
import org.json.JSONObject

/**
 * Registered with ARouter as a service provider, so callers reach it through this path rather than
 * constructing it directly.
 */
@Route(path = "/rating/service/start", name = "打开评价页面")
class RatingHandlerProvider : RatingHandleService {

    override fun init(context: Context?) {
    }

    override fun handleRating(
        orderData: JSONObject,
        hasCourseData: Boolean,
        courseId: Long,
        courseType: CourseType,
        courseName: String,
        roomId: Long,
        starCount: Int
    ) {
        // Order fields from the JSON are parsed first, and the explicit course, room and star
        // values below are then set on top of them.
        val order = Order().parse(orderData)
        order.setCourseData(hasCourseData, courseId, courseType, courseName)
        order.setRoomId(roomId)
        order.setStarCount(starCount)

        // The order travels to the rating page as a Serializable extra under the key "order".
        ARouter.getInstance().build("/rating/official/student")
            .withSerializable("order", order)
            .navigation()
    }
}
