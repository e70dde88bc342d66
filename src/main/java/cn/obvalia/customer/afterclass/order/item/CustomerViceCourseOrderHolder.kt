/*
 * Inflates one row for a vice-course order, fills it from a JuniorOrder and makes its action
 * button enter a recorded classroom. The click first builds an HTTP task for the lesson detail.
 * Its listener, onTaskEnd, reads ids from the response and passes them, with the order's own ids,
 * to the ClassRoomService found through ARouter. bind may run again on the same row, since it
 * replaces the click listener.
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

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.toast.RendavelToastUtils

internal class CustomerViceCourseOrderHolder(private val mContext: Context, parent: ViewGroup) :
        CustomerOrderItemProvider {

    private val parentView: ViewGroup = parent
    private val rootView: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_customer_vice_course_order, parent, false)

    private var tvOrigin: TextView? = null
    private var tvCourseTitle: TextView? = null
    private var tvTeacherName: TextView? = null
    private var tvLessonTitle: TextView? = null
    private var action: TextView? = null
    private var ivHead: ImageView? = null

    init {
        rootView.tag = this
        findViews()
    }

    private fun findViews() {
        tvOrigin = rootView.findViewById(R.id.tv_origin)
        action = rootView.findViewById(R.id.tv_action)
        tvCourseTitle = rootView.findViewById(R.id.tv_title)
        tvTeacherName = rootView.findViewById(R.id.tv_teacher_name)
        tvLessonTitle = rootView.findViewById(R.id.tv_lesson_title)
        ivHead = rootView.findViewById(R.id.iv_head)
    }

    override fun getItemView(): View {
        return rootView
    }

    /**
     * Puts lessonid from the order's lessonId and kid from its courseId as params, and ties the
     * task to a lifecycle owner made from the holder's context.
     */
    private fun viewReplay(entry: JuniorOrder, holder: CustomerViceCourseOrderHolder, view: View) {
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", entry.lessonId)
                .putParam("kid", entry.courseId)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(holder.mContext))
                .setListener { task ->
                    onTaskEnd(holder, entry, task)
                }
                .build()
    }

    private fun onTaskEnd(holder: CustomerViceCourseOrderHolder, entry: JuniorOrder, task: HttpTask) {
        if (task.result.success) {
            // The response data must hold an ent object with a data object inside it; optLong
            // gives 0 for kid, rewid or roomid when that key is missing.
            val extObj = task.result.data.optJSONObject("ent").optJSONObject("data")
            val service = ARouter.getInstance().build("/classroom/service/classroom").navigation()
            // If the route does not resolve to a ClassRoomService, the click does nothing and
            // shows no toast.
            if (service is ClassRoomService) {
                // The arguments, in order, are the order's courseWareId, kid and rewid from the
                // response, a fixed 0, the order's lessonId, roomid from the response, and true.
                service.enterClassRoomRecord(holder.mContext as Activity,
                        entry.courseWareId,
                        extObj.optLong("kid"),
                        extObj.optLong("rewid"),
                        0,
                        entry.lessonId,
                        extObj.optLong("roomid"), true)
            }
        } else {
            // On failure the server's error message is shown as a short toast.
            RendavelToastUtils.showShortToast(task.result.errorMessage)
        }
    }

    override fun bind(order: JuniorOrder, first: Boolean, last: Boolean, classId: String, isProfessor: Int, abTestConfig: String) {
        action?.setOnClickListener { view -> viewReplay(order, this, view) }
        // Shows only the start time here, without the level name that the absence row adds.
        tvOrigin?.text = GeneralTimeUtil.formatDateTimeWithWeekday(mContext, order.startTime)
        tvCourseTitle?.text = order.coursetitle
        tvTeacherName?.text = order.teacher?.displayName
        tvLessonTitle?.text = order.lessontitle
        ImageLoadUtil.getImageLoader()
                .displayCircleImage(order.teacher?.avatar, ivHead, R.drawable.default_avatar)
    }
}
