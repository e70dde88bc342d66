/*
 * Binds one OfficialLesson to the views of an AppointmentViewItemHolder and handles taps on that
 * row. The lesson, holder and context come from the constructor and are shared by every handler.
 * bindView fills the views and returns this, so bindClickListeners can be chained after it. A tap
 * on the row opens course detail and a tap on the avatar opens the servicer profile. The lesson
 * button opens a cancel/share sheet: cancelling goes through a confirmation dialog and then
 * CancelAppointmentOperation, and sharing requests a picture before opening the share screen. The
 * enter button logs the tap and routes to the classroom.
 */
package cn.obvalia.junior.appointment.item_setter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.util.GeneralTimeUtil
import cn.weldalor.im.picture.PictureMessageContent
import cn.obvalia.junior.appointment.JuniorAppointmentActivity
import cn.obvalia.junior.appointment.JuniorAppointmentListAdapter
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.operation.CancelAppointmentOperation
import cn.obvalia.junior.appointment.operation.ShareOperation

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.module.OfficialLesson
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.schedule.MakeAppointmentDlg
import com.obvalia.course.share.OfficialClassAppointmentShareActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil

/**
 * 官方小班课预约列表项的视图与点击事件绑定。
 */
class OfficialClassSetter(
    private val context: Context,
    private val lesson: OfficialLesson,
    private val holder: AppointmentViewItemHolder
) {

    /**
     * 绑定点击事件。deleteItem 在取消预约成功后调用。
     */
    fun bindClickListeners(id: Long, deleteItem: () -> Unit) {
        holder.rootView?.setOnClickListener(this::openCourseDetail)
        holder.avatarView?.setOnClickListener(this::openTeacherProfile)

        holder.lessonButton?.setOnClickListener { v -> showCancelSheet(id, deleteItem, v) }
        holder.enterButton?.setOnClickListener(this::enterClassroom)
    }

    private fun openCourseDetail(v: View) {
        // When isMobile is set, a row tap is passed on through performClick, so it runs whatever
        // listener the enter button holds (enterClassroom after binding). If enterButton is null,
        // the tap does nothing, and the return skips the detail screen either way.
        if (JuniorAppointmentListAdapter.isMobile) {
            //点击列表项直接进入教室
            holder.enterButton?.performClick()
            return
        }

        val option = CourseDetailOption()
        option.channel = Channel.kPurchased
        CourseDetailActivity.start(
            context,
            Course(lesson.kid, CourseType.kOfficialClass),
            option
        )
    }

    private fun openTeacherProfile(v: View) {
        val serviceProfile = lesson.servicerProfile
        if (serviceProfile != null) {
            // The profile service is looked up by route path. If the result is not a
            // ProfileService, or servicerProfile is null, the avatar tap does nothing.
            val profileService = ARouter.getInstance().build("/app_common/service/profile").navigation()
            if (profileService is ProfileService) {
                profileService.openMemberProfile(context, serviceProfile)
            }
        }
    }

    private fun showCancelSheet(id: Long, deleteItem: () -> Unit, v: View) {
        val cancelTeacherAppointment = context.getString(R.string.K)
        val shareCourse = context.getString(R.string.J)

        val items = ArrayList<XCEditSheet.Item>()
        // Item ids 1 and 2 are the values onSheetItemSelected compares against. Changing an id
        // here means changing the matching branch there.
        items.add(XCEditSheet.Item(1, cancelTeacherAppointment))
        items.add(XCEditSheet.Item(2, shareCourse))
        // The context is cast to Activity here, so a non-Activity context throws when the lesson
        // button is tapped.
        XCEditSheet.show(context as Activity, null, items) { which ->
            onSheetItemSelected(id, deleteItem, which)
        }
    }

    private fun onSheetItemSelected(id: Long, deleteItem: () -> Unit, which: Int) {
        if (1 == which) {
            //取消预约
            val timeMillisInWeek = lesson.stamp * 1000
            val dayStartTime = TimeUtil.getDayStartMillis(timeMillisInWeek)
            val day = TimeUtil.getDayOfWeek(dayStartTime)
            val weekDay = GeneralTimeUtil.getWeekdayName(context, day)
            // The label joins the day label, the weekday name in parentheses and lesson.timeText.
            // It is then inserted into the R.string.F0 message shown in the dialog.
            val f = "${TimeUtil.formatDayLabel(dayStartTime)}($weekDay)${lesson.timeText}"
            UMAnalyticsHelper.onEvent(context, "my_reserve", "...内点击取消预约")
            // The dialog's callback gives remindNextTime as a nullable value, and the comparison
            // with true turns null into false.
            MakeAppointmentDlg.showDlg(
                context.getString(R.string.F0, f),
                context as Activity,
                R.color.P,
                checkBoxFixed = true,
                text = context.getString(R.string.e)
            ) { confirm, remindNextTime ->
                onCancelConfirmed(deleteItem, confirm, remindNextTime == true)
            }
        } else if (2 == which) {
            //分享
            UMAnalyticsHelper.onEvent(context, "my_reserve", "...内点击分享")
            //生成分享用预约信息图片
            val appointments = ArrayList<Long>()
            // The share request takes a list of appointment ids, and this row contributes only its
            // own id.
            appointments.add(id)
            ShareOperation.requestSharePicture(context, appointments, lesson.kid,
                object : ShareOperation.OnGetOfficialClassSharePicture {
                    override fun onSuccess(
                        fetch: Boolean,
                        pictureMessageContent: PictureMessageContent
                    ) {
                        val course = lesson.course
                        // If fetch is false or the lesson has no course, the success callback
                        // opens nothing and shows no message.
                        if (fetch && course != null) {
                            OfficialClassAppointmentShareActivity.launch(
                                context,
                                course,
                                pictureMessageContent
                            )
                        }
                    }

                    override fun onFailure(errMsg: String) {
                        RendavelToastUtils.showLongToast(errMsg)
                    }
                })
        }
    }

    private fun onCancelConfirmed(
        deleteItem: () -> Unit,
        confirm: Boolean,
        remindNextTime: Boolean
    ) {
        if (confirm) {
            if (remindNextTime) {
                // Only the analytics event depends on the context being a
                // JuniorAppointmentActivity; the cancel request goes ahead for any context.
                if (context is JuniorAppointmentActivity) {
                    UMAnalyticsHelper.onEvent(
                        context,
                        "Book_Mini_Class",
                        "勾选<取消自动预约>"
                    )
                }
            }
            // The cancel request is keyed by lesson.stamp, not by the row id, and it passes the
            // checkbox state along.
            CancelAppointmentOperation.cancelOfficialClassSection(
                context, lesson.stamp, remindNextTime,
                object : CancelAppointmentOperation.OnCancelOfficialClassAppointment {
                    override fun onSuccess() {
                        // deleteItem runs only after the cancel succeeds. On failure the row stays
                        // and the error message is shown as a toast.
                        deleteItem()
                    }

                    override fun onFailure(errMsg: String) {
                        RendavelToastUtils.showLongToast(errMsg)
                    }
                })
        }
    }

    private fun enterClassroom(v: View) {
        // With a non-Activity context, the enter tap does nothing at all: no event, no log and no
        // routing.
        if (context is Activity) {
            val activity: Activity = context
            if (activity is JuniorAppointmentActivity) {
                UMAnalyticsHelper.onEvent(context, "my_reserve", "绘本小班课进入点击")
            }
            // Each run block builds its own Param. The named log entry is written before the
            // classroom route opens.
            run {
                val params = Param()
                params.put("lessonid", lesson.lessonId)
                TKLog.logNamedParam("room_enter_click_reserve", params)
            }

            run {
                val params = Param()
                params.put("lessonId", lesson.lessonId)
                params.put("courseType", CourseType.kOfficialClass.code)
                RouterConstants.openRoute(
                    context as Activity,
                    "/classroom/service/classroom/builder",
                    params
                )
            }
        }
    }

    /**
     * 把 OfficialLesson 塞到 holder 的各个 view 上。
     */
    fun bindView(): OfficialClassSetter {
        LogEx.error("官方小班課")

        val profile = lesson.servicerProfile
        // Without a servicer profile, the avatar shows drawable k0 and the teacher name is hidden.
        // With a profile, the same drawable is the placeholder for the circular avatar load.
        if (null == profile) {
            holder.avatarView?.setImageResource(R.drawable.k0)
            holder.teacherView?.setVisibility(View.GONE)
        } else {
            ImageLoadUtil.getImageLoader().displayCircleImage(
                profile.avatar,
                holder.avatarView,
                R.drawable.k0
            )
            holder.teacherView?.setVisibility(View.VISIBLE)
            holder.teacherView?.text = profile.displayName
        }
        if (null == lesson.course) {
            // A lesson with no course gets the fallback name from R.string.G0.
            holder.courseNameView?.text = context.getString(R.string.G0)
        } else {
            holder.courseNameView?.text = lesson.course!!.displayTitle
        }
        if (TextUtils.isEmpty(lesson.title)) {
            holder.titleView?.setVisibility(View.GONE)
            // The text is cleared as well as hidden, so no earlier title stays in the view.
            holder.titleView?.text = ""
        } else {
            holder.titleView?.setVisibility(View.VISIBLE)
            holder.titleView?.text = lesson.title
        }

        // The price badge, the enter button text and the lesson button's visibility are set the
        // same way for every official lesson, whatever its data.
        holder.priceView?.setVisibility(View.VISIBLE)
        holder.priceView?.setText(R.string.T)
        holder.priceView?.setBackgroundResource(R.drawable.K)
        holder.priceView?.setTextColor(ResourcesUtils.getColor(context, R.color.O))
        holder.enterButton?.setText(context.getString(R.string.h0))

        holder.lessonButton?.setVisibility(View.VISIBLE)

        return this
    }

    companion object
}
