/*
 * Binds one appointment row to a Schedule: render() fills the shared AppointmentViewItemHolder's
 * views from the schedule's reserve type, course type, names and purchase, and
 * bindClickListeners() wires the avatar, the whole row, the enter button and the lesson button to
 * navigation. Most branches hinge on ReserveType: official and course classes hide the servicer
 * and open classroom routes, while other reservations show the servicer and go through profile or
 * call routes. The enter-room path hands control back to the caller through onSetTeacher and
 * onSetLevel when a purchase still needs a teacher or is available. Several handlers cast context
 * to Activity, so those routes need an Activity context.
 */
package cn.obvalia.junior.appointment.item_setter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCEditSheet
import cn.obvalia.junior.appointment.R
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.course.base.Course
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.LogEx

/**
 * Keeps only the constructor arguments; the one piece of state it changes is the teacher on
 * schedule.validPurchase, in onEnterRoomClick.
 */
class ScheduleClassSetter(
    private val context: Context,
    private val schedule: Schedule,
    private val holder: AppointmentViewItemHolder
) {

    /**
     * The callbacks run only from the enter button, and only for a schedule with a purchase whose
     * reserve type is none of the three class types. setOnClickListener replaces any listener
     * already on the same holder views, so binding again for a recycled holder does not stack
     * handlers.
     */
    fun bindClickListeners(
        onSetTeacher: (CoursePurchase?) -> Unit,
        onSetLevel: (CoursePurchase?) -> Unit
    ) {
        holder.avatarView?.setOnClickListener { v -> openProfileService(v) }
        holder.rootView?.setOnClickListener { v -> onWholeReserveClick(v) }
        holder.enterButton?.setOnClickListener { v ->
            onEnterRoomClick(
                onSetTeacher,
                onSetLevel,
                v
            )
        }
        holder.lessonButton?.setOnClickListener { v -> showCancelMenu(v) }
    }

    private fun openProfileService(v: View) {
        // Official and course classes have no member profile to open, so the avatar tap does
        // nothing for them; for every other type the profile service is looked up through ARouter,
        // and the tap is dropped if that lookup yields no ProfileService.
        if (schedule.reserveType != ReserveType.kOfficialClass && schedule.reserveType != ReserveType.kCourseClass) {
            (ARouter.getInstance()
                .build("/app_common/service/profile")
                .navigation() as? ProfileService)?.openMemberProfile(
                context, schedule.servicer
            )
        }
    }

    private fun onWholeReserveClick(v: View) {
        UMAnalyticsHelper.onEvent(context, "my_reserve", "点击整条预约")
        // With a purchase the row opens course detail in the purchased channel; without one it
        // falls back to the servicer's profile.
        if (schedule.validPurchase != null) {
            val detailOption = CourseDetailOption().apply {
                channel = Channel.kPurchased
            }
            // When the schedule carries no Course object, one is built from kid and courseType so
            // the detail screen still gets an identifier.
            val course = schedule.course
                ?: Course(schedule.kid, schedule.courseType)
            CourseDetailActivity.start(context, course, detailOption)
        } else {
            (ARouter.getInstance()
                .build("/app_common/service/profile")
                .navigation() as? ProfileService)?.openMemberProfile(
                context,
                schedule.servicer
            )
        }
    }

    private fun onEnterRoomClick(
        onSetTeacher: (CoursePurchase?) -> Unit,
        onSetLevel: (CoursePurchase?) -> Unit,
        v: View
    ) {
        // Without a valid purchase, the final else opens a call route for the servicer. With one,
        // the reserve type picks one of three classroom routes or the purchase flow below.
        if (schedule.validPurchase != null) {
            val properties = Param()
            // Course classes log and send classId as the lessonId, paired with the ordinary-class
            // course type.
            if (schedule.reserveType == ReserveType.kCourseClass) {
                properties.put("lessonid", schedule.classId)
                TKLog.logNamedParam("room_enter_click_reserve", properties)

                val param = Param().apply {
                    put("lessonId", schedule.classId)
                    put("courseType", CourseType.kOrdinaryClass.code)
                }
                RouterConstants.openRoute(
                    context as Activity,
                    "/classroom/service/classroom/builder",
                    param
                )
            } else if (schedule.reserveType == ReserveType.kOfficialClass) {
                properties.put("lessonid", schedule.lessonId)
                TKLog.logNamedParam("room_enter_click_reserve", properties)

                val param = Param().apply {
                    put("lessonId", schedule.classId)
                    put("courseType", CourseType.kOfficialClass.code)
                }

                RouterConstants.openRoute(
                    context as Activity,
                    "/classroom/service/classroom/builder",
                    param
                )
            } else if (schedule.reserveType == ReserveType.kSingleClass) {
                // This branch checks the context type instead of casting it, so with a
                // non-Activity context the tap does nothing.
                if (context is Activity) {
                    properties.put("lessonid", schedule.lessonId)
                    TKLog.logNamedParam("room_enter_click_reserve", properties)

                    val param = Param().apply {
                        put("lessonId", schedule.lessonId)
                        put("courseType", CourseType.kSingleClass.code)
                    }
                    RouterConstants.openRoute(
                        context,
                        "/classroom/service/classroom/builder",
                        param
                    )
                }


            } else {
                // Copies the servicer onto the purchase before the checks, so the purchase's
                // teacher always follows the schedule's servicer.
                schedule.validPurchase!!.teacher = schedule.servicer
                // Order matters: a missing teacher goes to onSetTeacher first, then an available
                // purchase goes to onSetLevel, and only an unavailable purchase with a teacher
                // reaches the call route with callType 3.
                if (schedule.validPurchase?.teacher == null) {
                    onSetTeacher(schedule.validPurchase)
                } else if (schedule.validPurchase!!.isAvailable) {
                    onSetLevel(schedule.validPurchase)
                } else if (schedule.validPurchase!!.teacher != null) {
                    val param = Param().apply {
                        put("profile", ServicerProfile(schedule.validPurchase!!.teacher))
                        put("purchase", schedule.validPurchase)
                        put("callType", 3)
                    }
                    RouterConstants.openRoute(
                        context as Activity,
                        "/freetalk/service/call/course",
                        param
                    )
                }
            }
        } else {
            // validPurchase is null on this path, so the call route gets the servicer profile, a
            // null purchase and callType 1.
            val param = Param().apply {
                put("profile", ServicerProfile(schedule.servicer))
                put("purchase", schedule.validPurchase)
                put("callType", 1)
            }
            RouterConstants.openRoute(
                context as Activity,
                "/freetalk/service/call/course",
                param
            )
        }
    }

    /**
     * render() also hides the lesson button for ordinary classes, so both places must agree on
     * this course type.
     */
    private fun showCancelMenu(v: View) {
        if (schedule.courseType == CourseType.kOrdinaryClass) {
            return
        }
        // Official classes get a different label for the single menu entry than other types. The
        // entry's id 1 is what cancelReservation checks.
        val cancel = if (schedule.reserveType == ReserveType.kOfficialClass) {
            context.getString(R.string.N1)
        } else {
            context.getString(R.string.K)
        }
        val menu = ArrayList<XCEditSheet.Item>()
        menu.add(XCEditSheet.Item(1, cancel))

        XCEditSheet.show(
            context as Activity,
            null, menu
        ) { id -> cancelReservation(id) }
    }

    /**
     * Ids other than 1 are ignored.
     */
    private fun cancelReservation(id: Int) {
        if (1 == id) {
            UMAnalyticsHelper.onEvent(context, "my_reserve", "...内点击取消预约")
            // Official and single classes cancel through the class route, keyed by stamp and
            // reserve type value with request code 1003. Every other type cancels through the
            // freetalk route, keyed by uid, occupy and stamp with request code 1000.
            if (schedule.reserveType != ReserveType.kOfficialClass && schedule.reserveType != ReserveType.kSingleClass) {
                // For example, uid 7, occupy 2 and stamp 100 give
                // /reserve/cancel/freetalk/7/2/100?requestcode=1000.
                val url =
                    "/reserve/cancel/freetalk/${schedule.uid}/${schedule.occupy}/${schedule.stamp}?requestcode=1000"
                RouterConstants.openRoute(
                    context as Activity,
                    url
                )
            } else {
                val url =
                    "/reserve/cancel/class/${schedule.stamp}/${schedule.reserveType.value}?requestcode=1003"
                RouterConstants.openRoute(
                    context as Activity,
                    url
                )
            }
        }
    }

    /**
     * Only writes views, never reads them, and returns this so a caller can chain it with
     * bindClickListeners().
     */
    fun render(): ScheduleClassSetter {
        LogEx.error("官方少兒課程：Schedule")
        if (schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kCourseClass) {
            holder.avatarView?.setImageResource(R.drawable.k0)
        } else {
            ImageLoadUtil.imageLoader.displayCircleImage(
                schedule.servicer?.avatar,
                holder.avatarView,
                R.mipmap.b
            )
        }
        // Official and course classes hide the servicer: the avatar above uses a fixed drawable
        // and the teacher line stays hidden.
        val showTeacher =
            !(schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kCourseClass)
        // With a displayName, it becomes the title and the servicer name fills the teacher line.
        // Without one, the teacher line hides and the title falls back to the servicer name, or to
        // empty text for official and course classes so a recycled holder shows no old title.
        if (!TextUtils.isEmpty(schedule.displayName)) {
            holder.titleView?.visibility = View.VISIBLE
            holder.titleView?.text = schedule.displayName
            if (showTeacher) {
                holder.teacherView?.visibility = View.VISIBLE
                holder.teacherView?.text = schedule.servicer?.displayName
            } else {
                holder.teacherView?.visibility = View.GONE
            }
        } else {
            holder.teacherView?.visibility = View.GONE
            if (showTeacher) {
                holder.titleView?.text = schedule.servicer?.displayName
            } else {
                holder.titleView?.text = ""
            }
        }
        // An empty displayTitle shows a fixed resource string instead.
        if (TextUtils.isEmpty(schedule.displayTitle)) {
            holder.courseNameView?.text = context.getString(R.string.k)
        } else {
            holder.courseNameView?.text = schedule.displayTitle
        }

        // The price badge is chosen in order. kOfficial or kSingleClass course types show a
        // purchased or not-purchased label. kOrdinary with a displayTitle shows a third style. Any
        // other schedule hides the badge, unless it is a course or official class reservation,
        // which gets a fourth style.
        if ((schedule.courseType == CourseType.kOfficial) || (schedule.courseType == CourseType.kSingleClass)) {
            holder.priceView?.visibility = View.VISIBLE
            holder.priceView?.setBackgroundResource(R.drawable.O)
            holder.priceView?.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.R
                )
            )
            if (schedule.isPurchased) {
                holder.priceView?.text = context.getString(R.string.L0)
            } else {
                holder.priceView?.text = context.getString(R.string.K0)
            }
        } else if (schedule.courseType == CourseType.kOrdinary && !TextUtils.isEmpty(schedule.displayTitle)) {
            holder.priceView?.visibility = View.VISIBLE
            holder.priceView?.setBackgroundResource(R.drawable.M)
            holder.priceView?.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.P
                )
            )
            holder.priceView?.text = context.getString(R.string.M0)
        } else if (schedule.reserveType != ReserveType.kCourseClass && schedule.reserveType != ReserveType.kOfficialClass) {
            holder.priceView?.visibility = View.GONE
        } else {
            holder.priceView?.visibility = View.VISIBLE
            holder.priceView?.setBackgroundResource(R.drawable.K)
            holder.priceView?.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.O
                )
            )
            holder.priceView?.setText(R.string.T)
        }


        // Either way the enter button is visible with the same label; onEnterRoomClick is what
        // tells the two cases apart.
        if (schedule.validPurchase != null) {
            holder.enterButton?.visibility = View.VISIBLE
            holder.enterButton?.text = context.getString(R.string.l1)
        } else {
            holder.enterButton?.visibility = View.VISIBLE
            holder.enterButton?.text =
                context.getString(R.string.l1)
        }
        if (schedule.courseType == CourseType.kOrdinaryClass) {
            holder.lessonButton?.visibility = View.GONE
        } else {
            holder.lessonButton?.visibility = View.VISIBLE
        }
        return this
    }

    companion object
}
