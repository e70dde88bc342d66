/*
 * Fills an appointment row for an ordinary Lesson and wires its taps. bindView falls back or hides
 * views when the teacher profile, course or title is missing. It also shows the price view with
 * fixed styling, shows the enter button and hides lessonButton, then returns this for chaining.
 * bindClickListeners sets the row tap to forward to the enter button in mobile mode, and otherwise
 * to open course details. The enter button logs the tap and opens the classroom builder route, and
 * the avatar opens the teacher's profile through an ARouter service.
 */
package cn.obvalia.junior.appointment.item_setter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.JuniorAppointmentListAdapter
import cn.obvalia.junior.appointment.R
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.module.Lesson
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.LogEx

class CourseClassSetter(
    private val context: Context,
    private val lesson: Lesson,
    private val holder: AppointmentViewItemHolder,
) {
    fun bindView(): CourseClassSetter {
        LogEx.error("個人小班課程")

        // With no servicer profile, the avatar gets a local image and the teacher label is hidden.
        // Otherwise the name is shown and the avatar is loaded from the profile.
        if (lesson.servicerProfile == null) {
            holder.avatarView?.setImageResource(R.drawable.R)
            holder.teacherView?.visibility = View.GONE
        } else {
            holder.teacherView?.visibility = View.VISIBLE
            holder.teacherView?.text = lesson.servicerProfile?.displayName

            ImageLoadUtil.getImageLoader().displayCircleImage(
                lesson.servicerProfile
                    ?.avatar, holder.avatarView, R.mipmap.b
            )
        }

        if (lesson.course != null) {
            holder.courseNameView?.text = lesson.course?.displayTitle
        } else {
            holder.courseNameView?.text = context.getString(R.string.c)
        }

        // isEmpty covers both null and "". The text is cleared as well as hidden, so no earlier
        // title stays in the view.
        if (TextUtils.isEmpty(lesson.title)) {
            holder.titleView?.visibility = View.GONE
            holder.titleView?.text = ""
        } else {
            holder.titleView?.visibility = View.VISIBLE
            holder.titleView?.text = lesson.title
        }
        // In layouts where priceView is null (global, Singapore, sinology), these four calls do
        // nothing.
        holder.priceView?.visibility = View.VISIBLE
        holder.priceView?.setBackgroundResource(R.drawable.K)
        holder.priceView
            ?.setTextColor(ResourcesUtils.getColor(context, R.color.O))
        holder.priceView?.setText(R.string.T)

        holder.enterButton?.visibility = View.VISIBLE
        holder.enterButton?.text = context.getString(R.string.h0)

        holder.lessonButton?.visibility = View.GONE

        return this
    }

    fun bindClickListeners() {
        // The lessonButton listener is removed because bindView hides that button.
        holder.lessonButton?.setOnClickListener(null)
        holder.rootView?.setOnClickListener {
            // In mobile mode, a row tap runs the enter button's listener set below through
            // performClick. If the layout has no enterButton, the tap does nothing.
            if (JuniorAppointmentListAdapter.isMobile) {
                holder.enterButton?.performClick()
            } else {
                // A null course makes the row tap do nothing outside mobile mode.
                if (lesson.course != null) {
                    val option = CourseDetailOption()
                    option.channel = Channel.kPurchased
                    CourseDetailActivity.start(
                        context,
                        lesson.course,
                        option
                    )
                }
            }
        }
        holder.enterButton?.setOnClickListener(View.OnClickListener {
            // When context is not an Activity, the click neither logs nor navigates.
            if (context is Activity) {
                val param = Param()
                // The log uses the key "lessonid" while the route uses "lessonId"; both carry
                // classId.
                param.put("lessonid", lesson.classId)
                TKLog.logNamedParam("room_enter_click_reserve", param)
                val param1 = Param()
                param1.put("lessonId", lesson.classId)
                // The ordinary class code tells the builder route which kind of classroom to
                // build.
                param1.put("courseType", CourseType.kOrdinaryClass.code)
                RouterConstants.openRoute(
                    context,
                    "/classroom/service/classroom/builder", param1
                )
            }
        })
        holder.avatarView?.setOnClickListener(View.OnClickListener {
            val profile = lesson.servicerProfile
            if (null != profile) {
                // If navigation returns anything other than a ProfileService, as? gives null and
                // the tap is ignored; it is also ignored when there is no profile.
                val profileService: ProfileService? = ARouter.getInstance()
                    .build("/app_common/service/profile").navigation() as? ProfileService

                if (null != profileService) {
                    profileService.openMemberProfile(context, profile)
                }
            }
        })
    }
}
