/*
 * Exposes the rating service through ARouter so other modules can open rating screens for an
 * order. handleRating builds an Order from the server JSON plus the course, room and star values
 * passed in, then navigates to the student rating page. showRatingButton queues a homepage-only
 * dialog whose positive button calls handleRating with the order's room id and a star count of
 * zero.
 */
package com.rendavel.rating.provider

import android.app.AlertDialog
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.rating.R
import com.rendavel.rating.model.Order
import com.obvalia.baselogic.popup.model.PopupType
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.service.RatingHandleService
import org.json.JSONObject

/**
 * ARouter registers this provider under this path, so callers can reach it through the
 * RatingHandleService interface without depending on this module.
 */
@Route(path = "/rating/service/start", name = "打开评价页面")
class RatingHandlerProvider : RatingHandleService {

    /**
     * No setup is needed, since every call works only from its own arguments.
     */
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
        // The order is parsed from the JSON first, and the setters that follow then add the values
        // passed in separately.
        val order = Order().parse(orderData)
        order.setCourseData(hasCourseData, courseId, courseType, courseName)
        order.setRoomId(roomId)
        order.setStarCount(starCount)

        // The order travels as a Serializable extra named "order", so the target page must read it
        // under that same key.
        ARouter.getInstance().build("/rating/official/student")
            .withSerializable("order", order)
            .navigation()
    }

    override fun showRatingButton(
        orderData: JSONObject,
        hasCourseData: Boolean,
        courseId: Long,
        courseType: CourseType,
        courseName: String
    ) {
        // The entry waits in the popup queue for the next screen; its button opens the rating
        // page for the order's own room.
        val roomId = orderData.optLong("roomid")
        // The lambda runs only when the popup manager shows this entry; dismissing the dialog by
        // any button or by cancelling calls listener.onDismiss to report back to the manager.
        PopupManager.getInstance().enqueueHomepageOnly(false, PopupType.POPUP_TYPE_STUDY_DIARY_SHARE) { activity, listener ->
            AlertDialog.Builder(activity)
                .setMessage(R.string.rating_button_message)
                .setPositiveButton(R.string.rating_button) { _, _ ->
                    handleRating(orderData, hasCourseData, courseId, courseType, courseName, roomId, 0)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener { listener.onDismiss() }
                .show()
        }
    }
}
