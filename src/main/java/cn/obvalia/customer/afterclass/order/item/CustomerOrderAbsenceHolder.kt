/*
 * Inflates one order row for a list, fills it from a JuniorOrder and makes its action button open
 * a classroom playback. The constructor inflates the layout, tags the root view with this holder
 * and looks up the child views. bind then writes the text and avatar and replaces the click
 * listener, so it can run again on the same row for another order. A click routes to the classroom
 * with the order's ids only when the order's video status is kSuccess, and otherwise shows a long
 * toast.
 */
package cn.obvalia.customer.afterclass.order.item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.customer.afterclass.order.CustomerOrderItemProvider
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

import com.rendavel.rating.model.VideoStatus
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils

import java.util.Locale

internal class CustomerOrderAbsenceHolder(private val mContext: Context, parent: ViewGroup) :
        CustomerOrderItemProvider {

    private val parentView: ViewGroup = parent
    /**
     * attachToRoot is false, so the row is not added to parent here; it reaches the list through
     * getItemView.
     */
    private val rootView: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_customer_order_absence, parent, false)

    /**
     * Each view is null until findViews runs, and stays null for any id the layout lacks; the ?.
     * calls in bind then skip that view.
     */
    private var ivHead: ImageView? = null
    private var tvOrigin: TextView? = null
    private var tvCourseTitle: TextView? = null
    private var tvTeacherName: TextView? = null
    private var tvLessonTitle: TextView? = null
    private var action: TextView? = null

    init {
        rootView.tag = this
        findViews()
    }

    private fun findViews() {
        ivHead = rootView.findViewById(R.id.iv_head)
        tvOrigin = rootView.findViewById(R.id.tv_origin)
        action = rootView.findViewById(R.id.tv_action)
        tvCourseTitle = rootView.findViewById(R.id.tv_title)
        tvTeacherName = rootView.findViewById(R.id.tv_teacher_name)
        tvLessonTitle = rootView.findViewById(R.id.tv_lesson_title)
    }

    override fun getItemView(): View {
        return rootView
    }

    private fun openActicitles(order: JuniorOrder, holder: CustomerOrderAbsenceHolder, view: View) {
        if (order.videoStatus == VideoStatus.kSuccess) {
            var param = Param()
            param.put("lessonId", order.lessonId)
            param.put("roomId", order.roomId)
            param.put("orderId", order.orderId)
            param.put("playback", true)
            param.put("classroomVersion", order.classType)
            param.put("rtcVersion", order.rtcVersion)
            param.put("courseName", order.courseName)
            param.put("peerAvatar", if (order.teacher == null) "" else order.teacher.avatar)
            // Only classType 1 gives 1; for example, classType 2 sends classroomType 0 while
            // classroomVersion keeps the raw 2.
            param.put("classroomType", if (order.classType == 1) 1 else 0)
            // mContext must be an Activity here, otherwise the cast throws.
            RouterConstants.openRoute(holder.mContext as Activity, "/classroom/service/open/classroom", param)
        } else {
            RendavelToastUtils.showLongToast("回放生成中")
        }
    }

    override fun bind(order: JuniorOrder, first: Boolean, last: Boolean, classId: String, isProfessor: Int, abTestConfig: String) {
        // Joins the level name and the formatted start time with one space.
        tvOrigin?.text = String.format(Locale.getDefault(), "%s %s",
                order.levelName,
                GeneralTimeUtil.formatDateTimeWithWeekday(mContext, order.startTime))
        tvCourseTitle?.text = order.coursetitle
        tvTeacherName?.text = order.teacher?.displayName
        tvLessonTitle?.text = order.lessontitle
        action?.setOnClickListener { view -> openActicitles(order, this, view) }
        ImageLoadUtil.getImageLoader()
                .displayCircleImage(order.teacher?.avatar,
                        ivHead, R.drawable.default_avatar)
    }
}
