/*
 * Fills one appointment list row from an AiClassroom item and wires its taps. bindView writes the
 * item's status hint, avatar, teacher name, course title and lesson title into the holder's views,
 * hides the badge, tag and price views and styles the enter button. It returns this so
 * bindClickListeners can be chained on the same setter. The enter button opens the item's own
 * router, or a route built from secId and courseWareId. The status view opens a courseware page.
 * Both listeners cast context to Activity, so the setter must be built with an Activity.
 */
package cn.obvalia.junior.appointment.item_setter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.aiclass.model.AiClassroom
import cn.obvalia.junior.appointment.item_setter.view_utils.EnterButtonSetter
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class AiClassroomSetter(
    private val context: Context,
    private val aiClassroom: AiClassroom,
    private val holder: AppointmentViewItemHolder,
) {
    fun bindView(): AiClassroomSetter {

        // 先隐藏不用的内容
        holder.badgeView?.visibility = View.GONE

        // 根据状态设置提示
        holder.hintView?.setText(
            when (aiClassroom.status) {
                // Statuses 1, 2 and 3 each pick their own hint string; any other value, including
                // 0, falls through to the else branch.
                1 -> R.string.o0
                2 -> R.string.q0
                3 -> R.string.n0
                else -> R.string.p0
            }
        )

        // 不用显示标签
        holder.tagView?.visibility = View.GONE

        // The status view is always shown with the same text whatever the status, because it also
        // acts as the courseware link set in bindClickListeners.
        holder.statusView?.visibility = View.VISIBLE
        holder.statusView?.text = context.getString(R.string.I0)
        ImageLoadUtil.getImageLoader().displayCircleImage(
            aiClassroom.avatar,
            holder.avatarView,
            R.drawable.f
        )
        // 设置老师名
        holder.teacherView?.visibility = View.VISIBLE
        // TextUtils.isEmpty treats null and "" alike, so a missing teacher name falls back to
        // R.string.r0.
        holder.teacherView?.text = if (TextUtils.isEmpty(aiClassroom.teacher)) {
            context.getString(R.string.r0)
        } else aiClassroom.teacher
        // 设置课程名
        holder.courseNameView?.visibility = View.VISIBLE
        holder.courseNameView?.text = aiClassroom.courseTitle
        // 设置课程标题
        holder.titleView?.visibility = View.VISIBLE
        holder.titleView?.text = aiClassroom.title
        // 不用显示“价格”标签
        holder.priceView?.visibility = View.GONE
        EnterButtonSetter
            .applyEnterButtonStyle(context, holder.enterButton, true)
        // Returning this allows bindView().bindClickListeners() in one chain.
        return this
    }

    fun bindClickListeners() {
        holder.enterButton?.setOnClickListener(View.OnClickListener {
            // A null or empty router makes the code assemble a route from secId and courseWareId;
            // otherwise the stored router is opened as is.
            RouterConstants.openRoute(
                context as Activity, if (TextUtils.isEmpty(aiClassroom.router)) {
                    "palfishoffline://classroom_ai/index.html?secid=${aiClassroom.secId}&cid=${aiClassroom.courseWareId}&debug=1#/room"
                } else aiClassroom.router
            )
        })

        holder.statusView?.setOnClickListener(View.OnClickListener {
            val param = Param()
            // The courseware page receives the id under the lowercase key "coursewareid".
            param.put("coursewareid", aiClassroom.courseWareId)
            RouterConstants.openRoute(
                context as Activity, "/courseware/view", param
            )
        })
    }
}
