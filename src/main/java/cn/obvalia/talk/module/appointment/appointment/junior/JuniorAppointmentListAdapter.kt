/*
 * Binds each appointment in a list to a recycled row view, picking the layout, labels, avatar,
 * buttons and click targets from the appointment's type. getItemView inflates a row only when no
 * convertView is given and caches its children in a ViewHolder stored as the view's tag. It then
 * clears the widgets shared by all types and fills them in one branch per type, and each branch
 * attaches listeners that call the private handlers further down. Those handlers log events, show
 * option sheets or parent-check dialogs, and open routes, classroom entry, profiles or course
 * details. Most of them cast the adapter's context to Activity, so the adapter is meant to be
 * created with an Activity.
 */
package cn.obvalia.talk.module.appointment.appointment.junior

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.GeneralTimeUtil
import cn.cydevex.webimage.ImageLoaderImpl
import cn.weldalor.im.picture.PictureMessageContent
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.studyplan.util.TimeUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.appointment.operation.ShareOperation
import cn.obvalia.talk.module.appointment.cancel.CancelAppointmentOperation
import cn.obvalia.talk.module.appointment.model.Appointment
import cn.obvalia.talk.module.appointment.model.Appointment.AppointType
import cn.obvalia.talk.module.appointment.model.AppointmentList
import cn.obvalia.talk.module.appointment.model.OfficialLesson
import cn.obvalia.talk.module.appointment.model.ReserveType
import cn.obvalia.talk.module.appointment.model.Schedule
import cn.obvalia.talk.module.appointment.model.SingleClass
import cn.obvalia.talk.module.classroom.call.operation.CallOperation
import cn.obvalia.talk.module.classroom.model.Lesson
import cn.obvalia.talk.module.course.model.RecordLesson
import cn.obvalia.talk.module.course.operation.CourseWareOperation
import cn.obvalia.talk.module.schedule.dialog.MakeAppointmentDlg
import cn.obvalia.talk.utils.profile.StartProfile
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper as UmengAnalyticsHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.popup.dialog.ParentCheckDlg
import com.belrano.baselogic.utils.DeviceUtils
import com.belrano.baselogic.whiteboard.model.InnerContent
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.interfaces.OnNoTeacherCourseCall
import com.obvalia.course.share.OfficialClassAppointmentShareActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.InnerPhoto
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.TimeUtil

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * Row adapter over a list whose element type allows nulls. onNoTeacherCourseCall is only consulted
 * by onScheduleEnterClick, for purchases that have no teacher or are restricted. When it is null,
 * those two cases are skipped and control falls through to the plain call check.
 */
class JuniorAppointmentListAdapter(context: Context, list: BaseList<out Appointment?>,
                                   private val onNoTeacherCourseCall: OnNoTeacherCourseCall?)
    : BaseListAdapter<Appointment>(context, list) {
    /**
     * Read together with the last-position check in getItemView, so that while this flag is true
     * only the final row shows its divider.
     */
    private var showDivider = true
    companion object {
        /**
         * Recomputed from DeviceUtils on every access. The row-click handlers read it: on a pad,
         * tapping the row triggers the enter button's click instead of opening course detail.
         */
        val isPad: Boolean
            get() = DeviceUtils.isPad()
    }
    /**
     * Computed once when the adapter is built, by comparing the app's channel to one fixed string.
     * It selects the global row layout, the shadowed container and the cover image, so every row
     * of one adapter uses the same layout.
     */
    private val isGlobal = TextUtils.equals(BaseApp.instance().channel,
            "palfih-global")

    /**
     * The lint suppression covers inflating with a null parent, which means the row root's own
     * layout_ attributes are not applied from a parent at inflate time.
     */
    @SuppressLint("InflateParams")
    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView already carries the ViewHolder set at inflate time, so only fresh
        // rows are inflated. Because any appointment type can land in any recycled row, each
        // branch below must set or reset every widget it relies on.
        val view: View = if (convertView != null) {
            convertView
        } else {
            val holder = ViewHolder()

            var layoutRes = R.layout.view_item_appointment_list_junior
            if (isGlobal) {
                layoutRes = R.layout.view_item_appointment_list_junior_global
            }
            val result = LayoutInflater.from(mContext).inflate(layoutRes, null)
            // The container and cover image are looked up only for the global layout. Otherwise
            // those holder fields stay null and the later safe calls on them do nothing.
            if (isGlobal) {
                holder.container = result.findViewById(R.id.clContainer)
                holder.coverImage = result.findViewById(R.id.ivCourseRecordCover)
                val container = holder.container
                if (container != null) {
                    // The shadow is built once per inflated view rather than on every bind, so
                    // recycled rows keep it. White is the light shadow colour, a translucent grey
                    // the darker one, with radius 10dp and offset 20dp converted to pixels.
                    ShadowDrawable.Builder(container)
                            .setShadowColor(ResourcesUtils.getColor(mContext, R.color.white))
                            .setShadowColorDown(ResourcesUtils.getColor(mContext, R.color.c_d1d9e6_40))
                            .setShadowRadius(AutoSizeUtils.dp2px(mContext, 10f))
                            .setShadowOffset(AutoSizeUtils.dp2px(mContext, 20f)).build()
                }
            }
            // findViewById returns null for an id the inflated layout lacks. That is why every
            // holder field is nullable and every later access uses a safe call.
            holder.avatar = result.findViewById(R.id.img_avatar)
            holder.appointmentTime = result.findViewById(R.id.text_appointment_time)
            holder.arranging = result.findViewById(R.id.text_arranging)
            holder.courseName = result.findViewById(R.id.text_course_name)
            holder.llUserNameAndLesson = result.findViewById(R.id.llUserNameAndLessonTitle)
            holder.userName = result.findViewById(R.id.text_user_name)
            holder.lessonTitle = result.findViewById(R.id.text_lesson_title)
            holder.official = result.findViewById(R.id.text_official)
            holder.enterButton = result.findViewById(R.id.text_enter)
            holder.cancelImage = result.findViewById(R.id.imgCancel)
            holder.preview = result.findViewById(R.id.text_preview)
            holder.evaluation = result.findViewById(R.id.tvEvaluation)
            holder.divider = result.findViewById(R.id.view_divider)
            holder.rootView = result.findViewById(R.id.rootView)
            // The tag is the only link between a row view and its holder; the cast right after
            // this block depends on it being set here.
            result.tag = holder
            result
        }

        val holder = view.tag as ViewHolder
        // The list type permits null entries, but this cast requires a non-null Appointment at
        // every position that gets bound.
        val item = getItem(position) as Appointment
        // For example, with count 5 and showDivider true, position 4 shows its divider and
        // positions 0 to 3 hide theirs. Hiding the divider explicitly matters because a recycled
        // former last row would otherwise keep it visible.
        if (position == count - 1 && showDivider) {
            holder.divider?.visibility = View.VISIBLE
        } else {
            holder.divider?.visibility = View.GONE
        }
        // The stamp is in seconds, so it is multiplied by 1000 for the millisecond-based helpers.
        // The day label serves as a format pattern filled with the weekday name, a space and the
        // 24-hour HH:mm time. When no label is returned, the time text is not written.
        val timeFormat = TimeUtils.formatDayLabel(item.stamp * 1000)
        if (null != timeFormat) {
            holder.appointmentTime?.text = String.format(timeFormat,
                    TimeUtils.getWeekdayName(mContext, item.stamp * 1000) + " "
                            + TimeUtil.format(item.stamp * 1000, "HH:mm"))
        }

        // Reset shared to all branches before the type switch: the arranging label, the evaluation
        // label, the preview button and its listener, and the row listener are hidden or cleared
        // here, and the type label is made visible again because the schedule branch can hide it.
        holder.arranging?.visibility = View.GONE
        holder.evaluation?.visibility = View.GONE
        holder.preview?.visibility = View.GONE
        holder.preview?.setOnClickListener(null)
        holder.rootView?.setOnClickListener(null)
        holder.official?.visibility = View.VISIBLE
        // marginStart is changed directly on the existing params object. If the layout's params
        // are not MarginLayoutParams, the safe cast yields null and both margin assignments below
        // are skipped.
        val params = holder.llUserNameAndLesson?.layoutParams
        val params3 = (params as? ViewGroup.MarginLayoutParams)
        val appointmentType = item.type
        // Record lessons show no avatar, so the name and title block is pushed in by the space_16
        // dimension instead. Every other type sets the margin back to 0 and re-shows the avatar,
        // which undoes a recycled record-lesson row.
        if (appointmentType == AppointType.kRecordLesson) {
            params3?.marginStart = ResourcesUtils.getDimen(mContext, R.dimen.space_16)
                    .toInt()
            holder.avatar?.visibility = View.GONE

        } else {
            params3?.marginStart = 0
            holder.avatar?.visibility = View.VISIBLE
        }

        // The known types each get a branch; any other type falls to the else branch, which
        // requires the payload to be a Schedule.
        when (appointmentType) {
            AppointType.kOfficialClass -> {
                // For this type the payload must be an OfficialLesson; any other object makes the
                // cast throw.
                val lesson = item.`object` as OfficialLesson
                // Without a teacher the row shows the official class icon, hides the name and
                // removes the avatar listener, because a recycled row may still carry a profile
                // listener.
                if (lesson.teacher == null) {
                    holder.avatar?.setImageResource(R.drawable.official_class_icon)
                    holder.userName?.visibility = View.GONE
                    holder.avatar?.setOnClickListener(null)
                } else {
                    // The official class icon is passed as the fallback image for the teacher
                    // avatar.
                    ImageLoaderImpl.getInstance().displayCircleImage(lesson.teacher.avatar,
                            holder.avatar,
                            R.drawable.official_class_icon)
                    holder.userName?.visibility = View.VISIBLE
                    holder.userName?.text = lesson.teacher.remarkOrName
                    holder.avatar?.setOnClickListener {
                        onOfficialTeacherProfileClick(lesson.teacher)
                    }
                }
                // A missing course falls back to a generic official-class title string.
                if (lesson.course == null) {
                    holder.courseName?.text = mContext
                            .getString(R.string.official_class_course_title)
                } else {
                    holder.courseName?.text = lesson.course.name
                }
                // The title text is cleared as well as hidden, so a recycled row never keeps an
                // earlier title.
                if (TextUtils.isEmpty(lesson.title)) {
                    holder.lessonTitle?.visibility = View.GONE
                    holder.lessonTitle?.text = ""
                } else {
                    holder.lessonTitle?.visibility = View.VISIBLE
                    holder.lessonTitle?.text = lesson.title
                }

                // The type tag gets the blue background, colour and class label, the same styling
                // the course-class branch uses.
                holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_blue)
                holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_blue))
                holder.official?.setText(R.string.class_course_title2)

                // A lessonId of 0 shows the arranging label in place of the enter button.
                // INVISIBLE, unlike GONE, keeps the button's space so the row layout does not
                // shift.
                if (lesson.lessonId == 0L) {
                    holder.enterButton?.visibility = View.INVISIBLE
                    holder.arranging?.visibility = View.VISIBLE
                } else {
                    holder.arranging?.visibility = View.GONE
                    holder.enterButton?.visibility = View.VISIBLE
                    holder.enterButton?.text = mContext.getString(
                            R.string.go_in_class_room)
                }
                holder.cancelImage?.visibility = View.VISIBLE
                // For this type the cancel image opens a two-entry sheet, cancel or invite, rather
                // than cancelling at once.
                holder.cancelImage?.setOnClickListener { v: View ->
                    onOfficialLessonMoreClick(lesson, item, v)
                }
                // The holder is captured so that on a pad the row click can forward to this row's
                // enter button.
                holder.rootView?.setOnClickListener { v: View ->
                    onOfficialLessonItemClick(holder, lesson, v)
                }
                holder.enterButton?.setOnClickListener { v: View ->
                    onOfficialLessonEnterClick(lesson, v)
                }
            }

            // Course-class rows cannot be cancelled from the list. Their avatar falls back to the
            // course class icon, and the default avatar is used while the image loads.
            AppointType.kCourseClass -> {
                val lesson = item.`object` as Lesson
                if (lesson.servicerProfile == null) {
                    holder.avatar?.setImageResource(R.drawable.course_class_icon)
                    holder.userName?.visibility = View.GONE
                    holder.avatar?.setOnClickListener(null)
                } else {
                    holder.userName?.visibility = View.VISIBLE
                    holder.userName?.text = lesson.servicerProfile.remarkOrName
                    ImageLoaderImpl.getInstance().displayCircleImage(lesson.servicerProfile.avatar,
                            holder.avatar,
                            R.mipmap.default_avatar)
                    holder.avatar?.setOnClickListener {
                        onLessonProfileClick(lesson)
                    }
                }
                if (lesson.course != null) {
                    holder.courseName?.text = lesson.course.name
                } else {
                    // A lesson without a course shows the app name as its course title.
                    holder.courseName?.text = mContext.getString(R.string.app_name)
                }
                if (TextUtils.isEmpty(lesson.title)) {
                    holder.lessonTitle?.visibility = View.GONE
                    holder.lessonTitle?.text = ""
                } else {
                    holder.lessonTitle?.visibility = View.VISIBLE
                    holder.lessonTitle?.text = lesson.title
                }

                holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_blue)
                holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_blue))
                holder.official?.setText(R.string.class_course_title2)

                holder.enterButton?.visibility = View.VISIBLE
                holder.enterButton?.text = mContext.getString(
                        R.string.go_in_class_room)
                // Both visibility and listener are cleared, so a recycled row from a cancellable
                // type cannot fire a cancel here.
                holder.cancelImage?.visibility = View.GONE
                holder.cancelImage?.setOnClickListener(null)
                holder.rootView?.setOnClickListener { v: View ->
                    onLessonItemClick(holder, lesson, v)
                }
                holder.enterButton?.setOnClickListener { v: View ->
                    onLessonEnterClick(lesson, v)
                }
            }

            // reviewStatus 0 shows the preview button and 1 shows the evaluation label; any other
            // value leaves both hidden by the reset above.
            AppointType.kSingleClass -> {
                val singleClass = item.`object` as SingleClass
                val teacher = singleClass.teacher
                holder.preview?.visibility = if (singleClass.reviewStatus == 0) View.VISIBLE else View.GONE
                holder.evaluation?.visibility = if (singleClass.reviewStatus == 1) View.VISIBLE else View.GONE
                if (teacher == null) {
                    holder.avatar?.setImageResource(R.drawable.official_class_icon)
                    holder.userName?.visibility = View.GONE
                    holder.avatar?.setOnClickListener(null)
                } else {
                    ImageLoaderImpl.getInstance().displayCircleImage(teacher.avatar,
                            holder.avatar,
                            R.drawable.official_class_icon)
                    holder.userName?.visibility = View.VISIBLE
                    holder.userName?.text = teacher.remarkOrName
                    // The handler opens the teacher profile only when the class is not marked
                    // single.
                    holder.avatar?.setOnClickListener { v: View ->
                        onTeacherInfoClick(singleClass, teacher, v)
                    }
                }
                // An empty tag falls back to the official course title string.
                if (TextUtils.isEmpty(singleClass.tag)) {
                    holder.courseName?.text = mContext
                            .getString(R.string.official_course_title)
                } else {
                    holder.courseName?.text = singleClass.tag
                }
                holder.lessonTitle?.visibility = View.VISIBLE
                holder.lessonTitle?.text = singleClass.title
                // The tag uses yellow styling here, as it does for schedule rows of official or
                // single-class course type.
                holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_yellow)
                holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_yellow))
                holder.official?.text = mContext
                        .getString(R.string.official_course_title2)

                // This is the same lessonId-0 rule as for official lessons: show the arranging
                // label and keep the enter button's space with INVISIBLE.
                if (singleClass.lessonId == 0L) {
                    holder.enterButton?.visibility = View.INVISIBLE
                    holder.arranging?.visibility = View.VISIBLE
                } else {
                    holder.arranging?.visibility = View.GONE
                    holder.enterButton?.visibility = View.VISIBLE
                    holder.enterButton?.text = mContext.getString(
                            R.string.go_in_class_room)
                }
                holder.cancelImage?.visibility = View.VISIBLE
                holder.cancelImage?.setOnClickListener { v: View ->
                    onCancelReserveClick(singleClass, v)
                }
                holder.enterButton?.setOnClickListener { v: View ->
                    onSingleClassEnterClick(singleClass, v)
                }
                holder.preview?.setOnClickListener { v: View ->
                    onPreviewClick(singleClass, v)
                }
            }

            // The avatar, name, course title, row click and enter click are set only when both the
            // live-cast service and its info operator resolve. If either is null, those widgets
            // are not written in this bind, and the row listener stays cleared from the reset.
            AppointType.kLiveCast -> {
                holder.lessonTitle?.visibility = View.GONE
                holder.lessonTitle?.text = ""
                holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_red)
                holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_red))
                holder.official?.setText(R.string.direct_class)
                holder.enterButton?.visibility = View.VISIBLE
                holder.enterButton?.text = mContext.getString(
                        R.string.go_in_class_room)
                holder.cancelImage?.visibility = View.GONE
                holder.cancelImage?.setOnClickListener(null)
                // The service is looked up by route path on every bind. The safe cast turns a
                // missing or differently typed provider into null instead of an exception.
                val _router = ARouter.getInstance().build(
                        "/livecast/service/live")
                val liveCastService = _router
                        .navigation() as? LiveCastService
                if (liveCastService != null) {
                    val infoOperator: LiveCastInfoOperator? = liveCastService.getInfoOperator(item.`object`)
                    if (infoOperator != null) {
                        // The operator's teacher is wrapped in a ServicerProfile so that the
                        // profile-opening helper can be used for it.
                        val profile = ServicerProfile(infoOperator.teacher)
                        holder.userName?.visibility = View.VISIBLE
                        holder.userName?.text = profile.remarkOrName
                        ImageLoaderImpl.getInstance().displayCircleImage(profile.avatar,
                                holder.avatar,
                                R.mipmap.default_avatar)
                        holder.avatar?.setOnClickListener { v: View ->
                            onLiveCastProfileClick(profile, v)
                        }
                        holder.courseName?.text = infoOperator.getTitle()
                        holder.rootView?.setOnClickListener { v: View ->
                            onLiveCastEnterClick(infoOperator, v)
                        }
                        holder.enterButton?.setOnClickListener { v: View ->
                            onLiveCastEnterButtonClick(infoOperator, v)
                        }
                    }
                }
            }

            // Record-lesson rows have no avatar or user name. The cancel image is bound to
            // onRecordLessonEnterClick, which opens the cancel route, and the enter button to
            // onRecordLessonDetailClick, which fetches the lesson detail and enters the classroom.
            AppointType.kRecordLesson -> {
                val lesson = item.`object` as RecordLesson
                holder.userName?.visibility = View.GONE
                // The course name is one of two fixed strings, chosen by whether kid equals one
                // hard-coded id.
                holder.courseName?.text = (if (lesson.kid == 385810502842376L) "启蒙测评课" else "能力提升课")
                holder.lessonTitle?.visibility = View.VISIBLE
                holder.lessonTitle?.text = lesson.getTitle()
                if (lesson.lessonId == 0L) {
                    holder.enterButton?.visibility = View.INVISIBLE
                    holder.arranging?.visibility = View.VISIBLE
                } else {
                    holder.arranging?.visibility = View.GONE
                    holder.enterButton?.visibility = View.VISIBLE
                    holder.enterButton?.text = mContext.getString(
                            R.string.go_in_class_room)
                }
                holder.cancelImage?.visibility = View.VISIBLE
                holder.cancelImage?.setOnClickListener { v: View ->
                    onRecordLessonEnterClick(lesson, v)
                }
                holder.enterButton?.setOnClickListener { v: View ->
                    onRecordLessonDetailClick(lesson, v)
                }
            }

            else -> {
                // Every type without its own branch must carry a Schedule payload, otherwise this
                // cast throws.
                val schedule = item.`object` as Schedule
                // Reservations for official or course classes show the generic official icon with
                // no name or avatar action. All other reservation types show the servicer.
                if (schedule.reserveType == ReserveType.kOfficialClass ||
                        schedule.reserveType == ReserveType.kCourseClass) {
                    holder.avatar?.setImageResource(R.drawable.official_class_icon)
                    holder.avatar?.setOnClickListener(null)
                    holder.userName?.visibility = View.GONE
                    holder.avatar?.setOnClickListener(null)
                } else {
                    // servicer may be null; the null-safe accesses pass a null avatar and null
                    // name, with the default avatar as the image fallback.
                    val servicer = schedule.servicer
                    ImageLoaderImpl.getInstance().displayCircleImage(servicer?.avatar,
                            holder.avatar,
                            R.mipmap.default_avatar)
                    holder.userName?.visibility = View.VISIBLE
                    holder.userName?.text = servicer?.remarkOrName
                    holder.avatar?.setOnClickListener { v: View ->
                        onScheduleProfileClick(schedule, v)
                    }
                }
                // An empty display name falls back to the free-talk label.
                if (TextUtils.isEmpty(schedule.displayName)) {
                    holder.courseName?.text = mContext.getString(R.string.appointment_free_talk)
                } else {
                    holder.courseName?.text = schedule.displayName
                }
                if (TextUtils.isEmpty(schedule.lessonTitle)) {
                    holder.lessonTitle?.visibility = View.GONE
                } else {
                    holder.lessonTitle?.visibility = View.VISIBLE
                    holder.lessonTitle?.text = schedule.lessonTitle
                }
                // The arranging label appears only for an official-class reservation whose
                // lessonId is still 0.
                if (schedule.reserveType == ReserveType.kOfficialClass && schedule.lessonId == 0L) {
                    holder.arranging?.visibility = View.VISIBLE
                } else {
                    holder.arranging?.visibility = View.GONE
                }
                // The tag is decided in priority order. Official or single-class course types come
                // first (yellow, with trial text when isTrialPurchase), then ordinary courses with
                // a display name (green), then course or official class reservations (blue);
                // otherwise the tag is hidden. For example, an ordinary course with an empty
                // display name and a course-class reservation gets the blue tag.
                if (schedule.courseType === CourseType.kOfficial || schedule.courseType === CourseType.kSingleClass) {
                    holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_yellow)
                    holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_yellow))
                    if (schedule.isTrialPurchase) {
                        holder.official?.setText(mContext.getString(R.string.official_course_trail))
                    } else {
                        holder.official?.setText(mContext.getString(R.string.official_course_title2))
                    }
                } else if (schedule.courseType === CourseType.kOrdinary && !TextUtils.isEmpty(schedule.displayName)) {
                    holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_green)
                    holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_green))
                    holder.official?.text = mContext.getString(R.string.one_vs_one_course)
                } else if (schedule.reserveType === ReserveType.kCourseClass || schedule.reserveType === ReserveType.kOfficialClass) {
                    holder.official?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_blue)
                    holder.official?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_blue))
                    holder.official?.setText(R.string.class_course_title2)
                } else {
                    holder.official?.visibility = View.GONE
                }
                if (schedule.validPurchase != null) {
                    holder.enterButton?.visibility = View.VISIBLE
                    holder.enterButton?.text = mContext.getString(R.string.servicer_profile_activity_start_call)
                } else {
                    holder.enterButton?.visibility = View.VISIBLE
                    holder.enterButton?.text = mContext.getString(R.string.servicer_profile_activity_start_call)

                }
                // The row click opens course detail when a valid purchase exists, and the
                // servicer's profile when it does not.
                holder.rootView?.setOnClickListener { v: View ->
                    onScheduleItemClick(schedule, v)
                }
                holder.enterButton?.setOnClickListener { v: View ->
                    onScheduleEnterClick(schedule, v)
                }
                // kOrdinaryClass schedules get no cancel action. All other schedules open a
                // one-entry cancel sheet.
                if (schedule.courseType == CourseType.kOrdinaryClass) {
                    holder.cancelImage?.visibility = View.GONE
                    holder.cancelImage?.setOnClickListener(null)
                } else {
                    holder.cancelImage?.visibility = View.VISIBLE
                    holder.cancelImage?.setOnClickListener { v: View ->
                        onScheduleCancelClick(schedule, v)
                    }
                }
            }
        }

        // On the global layout the cover image is green for record lessons and yellow for every
        // other type. It is set on each bind because rows are recycled across types.
        if (isGlobal) {
            if (appointmentType == AppointType.kRecordLesson) {
                holder.coverImage?.setImageResource(R.drawable.ic_course_green_bg)
                val visibility = holder.avatar?.visibility
            } else {
                holder.coverImage?.setImageResource(R.drawable.ic_course_yellow_bg)
                val visibility = holder.avatar?.visibility
            }
        }
        return view
    }

    /**
     * The event report and the profile opening both happen only when the class is not marked
     * single; otherwise the click does nothing.
     */
    private fun onTeacherInfoClick(singleClass: SingleClass, teacher: ServicerProfile, v: View?) {
        if (!singleClass.isSingle) {
            UMAnalyticsHelper.reportEvent(
                    "TimeTable",
                    "我的课表-老师信息点击")
            StartProfile.openProfileDefaultReferUrl(mContext, teacher)
        }
    }

    /**
     * The open_parent_check preference defaults to true. When it is on and the context is an
     * Activity, the cancel route opens only after the parent-check dialog reports 0. Otherwise the
     * route opens straight away with the class stamp.
     */
    private fun onCancelReserveClick(singleClass: SingleClass, v: View?) {
        UMAnalyticsHelper.reportEvent("TimeTable",
                "我的课表-取消预约点击")
        if (SPUtil.getBoolean2("open_parent_check", true)
                && mContext is Activity) {
            val dialog = ParentCheckDlg()
            dialog.show(mContext as Activity, true) { which: Int ->
                onParentCheckCancelResult("stamp", singleClass, which)
            }
        } else {
            val _params = Param()
            // The stamp is put under the same name as the :stamp segment in the route path.
            _params.put("stamp", singleClass.stamp)
            RouterConstants.openRoute(
                    mContext as Activity,
                    "/reserve/cancel/official/kids/:stamp",
                    _params)
        }
    }

    /**
     * Only a result of 0 opens the route; any other value from the dialog leaves the reservation
     * untouched.
     */
    private fun onParentCheckCancelResult(key: String, singleClass: SingleClass, which: Int) {
        if (which == 0) {
            val _params = Param()
            _params.put(key, singleClass.stamp)
            RouterConstants.openRoute(
                    mContext as Activity,
                    "/reserve/cancel/official/kids/:stamp",
                    _params)
        }
    }

    /**
     * The click is logged with a lowercase lessonid key. The classroom builder route then gets
     * lessonId plus the single-class course type value, and the whole step runs only for an
     * Activity context.
     */
    private fun onSingleClassEnterClick(singleClass: SingleClass, v: View?) {
        if (mContext is Activity) {
            val params = Param()
            params.put("lessonid", singleClass.lessonId)
            TKLog.log("room_enter_click_reserve", params)
            UMAnalyticsHelper.reportEvent("TimeTable",
                    "我的课表-进入教室按钮点击")
            val _params = Param()
            _params.put("lessonId", singleClass.lessonId)
            _params.put("courseType", CourseType.kSingleClass.value)
            RouterConstants.openRoute(
                    mContext as Activity,
                    "/talk/service/classroom/builder",
                    _params)
        }
    }

    /**
     * There are three outcomes. A positive previewId opens the classroom route in preview mode
     * (classroomType 5). Otherwise an isIdxTen class only shows a toast. Any other class fetches
     * its lite courseware and shows its pages in the big-picture viewer.
     */
    private fun onPreviewClick(singleClass: SingleClass, v: View?) {
        UMAnalyticsHelper.reportEvent("TimeTable",
                "我的课表-预习按钮点击")
        if (singleClass.previewId > 0) {
            val _params = Param()
            _params.put("lessonId", singleClass.lessonId)
            _params.put("previewId", singleClass.previewId)
            _params.put("classroomType", 5)
            RouterConstants.openRoute(
                    mContext as Activity,
                    "/talk/service/open/classroom",
                    _params)
        } else {
            if (singleClass.isIdxTen) {
                RendavelToastUtils.showToastRes(R.string.official_course_no_prepare_tip)
            } else {
                // The progress HUD is shown only for an Activity context, and both callbacks
                // dismiss it under the same check.
                if (mContext is Activity) {
                    XCProgressHUD.show(mContext as Activity)
                }
                CourseWareOperation
                        .getLiteCourseWare(mContext,
                                singleClass.coursewareId,
                                object : CourseWareOperation.OnGetOfficialCourseWare {
                                    // On failure the HUD is dismissed and nothing else is shown.
                                    override fun onGetFailure(errmsg: String) {
                                        if (mContext is Activity) {
                                            XCProgressHUD.dismiss(mContext as Activity)
                                        }
                                    }

                                    // isURL tells whether the contents are remote; it is passed on
                                    // inverted as the viewer's local flag.
                                    override fun onGetSuccess(contents: ArrayList<InnerContent>,
                                                              isURL: Boolean) {
                                        val ref = mContext
                                        if (ref != null) {
                                            if (ref is Activity) {
                                                XCProgressHUD.dismiss(ref)
                                            }
                                        }
                                        // Each content contributes its photo, so the number of
                                        // pictures equals the number of contents. For example, 3
                                        // courseware contents give 3 pictures.
                                        val innerPhotoList = ArrayList<InnerPhoto>()
                                        for (content in contents) {
                                            innerPhotoList.add(content.photo)
                                        }
                                        // An empty courseware list opens nothing after the HUD
                                        // closes.
                                        if (innerPhotoList.isNotEmpty()) {
                                            val pictures = ArrayList<Picture>()
                                            for (photo in innerPhotoList) {
                                                pictures.add(Picture(
                                                        photo.originStr,
                                                        photo.isLocal))
                                            }
                                            // The viewer is opened for a result with request code
                                            // 0, and receives the options and the picture list as
                                            // serializable extras.
                                            ARouter.getInstance().build("/image_select/picture/show/big")
                                                    .withSerializable("options", ShowBigPictureOption().setLocal(!isURL))
                                                    .withSerializable("pictures", pictures)
                                                    .navigation(mContext as Activity, 0)
                                        }
                                    }
                                })
            }
        }
    }

    private fun onLiveCastProfileClick(profile: ServicerProfile, v: View?) {
        StartProfile.openProfile(mContext, profile)
    }

    /**
     * The operator opens the live-cast detail itself; the adapter passes only its context.
     */
    private fun onLiveCastEnterClick(operator: LiveCastInfoOperator, v: View?) {
        operator.openDetail(mContext)
    }

    /**
     * The event is logged before entering the room through the operator.
     */
    private fun onLiveCastEnterButtonClick(operator: LiveCastInfoOperator, v: View?) {
        UmengAnalyticsHelper.onEvent(mContext, "my_reserve", "直播课进入按钮点击")
        operator.enterRoom(mContext)
    }

    /**
     * The stamp plus type 1 go to the same cancel route the single-class cancel uses. This runs
     * only in the junior app with an Activity context; anywhere else the click does nothing. The
     * parent-check dialog is shown first when the preference is on.
     */
    private fun onRecordLessonEnterClick(recordLesson: RecordLesson, v: View?) {
        val _openCheck = SPUtil.getBoolean2("open_parent_check", true)
        val _params = Param()
        _params.put("stamp", recordLesson.stamp)
        _params.put("type", 1)
        if (BaseApp.isJuniorApp() && mContext is Activity) {
            if (_openCheck) {
                val dialog = ParentCheckDlg()
                dialog.show(mContext as Activity, true) { which: Int ->
                    if (which == 0) {
                        RouterConstants.openRoute(mContext as Activity, "/reserve/cancel/official/kids/:stamp", _params)
                    }
                }
            } else {
                RouterConstants.openRoute(mContext as Activity, "/reserve/cancel/official/kids/:stamp", _params)
            }
        }
    }

    private fun onOfficialTeacherProfileClick(profile: ServicerProfile?) {
        StartProfile.openProfileDefaultReferUrl(mContext, profile)
    }

    /**
     * The lesson detail is requested with lessonid and kid, and the request is tied to this
     * context as its owner. On success the classroom is entered through the classroom service,
     * using the record lesson's courseware id and lessonId plus kid, rewid and roomid from the
     * response. A failed request does nothing.
     */
    private fun onRecordLessonDetailClick(recordLesson: RecordLesson, v: View?) {
        if (mContext is Activity) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .addParam("lessonid", recordLesson.lessonId)
                    .addParam("kid", recordLesson.kid)
                    .setOwner(HttpTaskBuilder.ownerOf(mContext))
                    .setListener { httpTask: HttpTask ->
                        if (httpTask.result.success) {
                            val json = httpTask.result.data
                            // optJSONObject returns null for a missing or non-object key, so a
                            // response without ent.data ends with no navigation. optLong below
                            // returns 0 for a missing number.
                            val data: JSONObject? = json?.optJSONObject("ent")?.optJSONObject("data")
                            val classRoomService = ARouter.getInstance()
                                    .build("/talk/service/classroom")
                                    .navigation() as? ClassRoomService
                            if (data != null && classRoomService != null) {
                                classRoomService.enterClassroom(mContext as Activity,
                                        recordLesson.coursewareId,
                                        data.optLong("kid"),
                                        data.optLong("rewid"),
                                        0L,
                                        recordLesson.lessonId,
                                        data.optLong("roomid"))
                            }
                        }
                    }
                    .execute()
        }
    }

    private fun onScheduleProfileClick(schedule: Schedule, v: View?) {
        StartProfile.openProfile(mContext, schedule.servicer)
    }

    /**
     * A schedule with a valid purchase opens course detail on the purchased channel. When the
     * schedule has no course of its own, a Course is built from its kid and courseType. A schedule
     * without a purchase opens the servicer's profile.
     */
    private fun onScheduleItemClick(schedule: Schedule, v: View?) {
        UmengAnalyticsHelper.onEvent(mContext, "my_reserve", "点击整条预约")
        if (schedule.validPurchase != null) {
            val option = CourseDetailOption()
            option.channel = Channel.kPurchased
            val course = if (schedule.course != null) schedule.course else Course(schedule.kid, schedule.courseType)
            CourseDetailActivity.open(mContext, course, option)
        } else {
            StartProfile.openProfile(mContext, schedule.servicer)
        }
    }

    /**
     * With a valid purchase, the reserve type picks the classroom entry. Course class uses classId
     * with the ordinary-class course type, official class uses classId with the official-class
     * type, and single class uses lessonId with the single-class type; any other type goes to a
     * call. Without a purchase, a call to the servicer starts at once, with mode 1.
     */
    private fun onScheduleEnterClick(schedule: Schedule, v: View?) {
        if (schedule.validPurchase != null) {
            val _params = Param()
            if (schedule.reserveType == ReserveType.kCourseClass) {
                _params.put("lessonid", schedule.classId)
                TKLog.log("room_enter_click_reserve",
                        _params)
                val param = Param()
                param.put("lessonId", schedule.classId)
                param.put("courseType", CourseType.kOrdinaryClass.value)
                RouterConstants.openRoute(
                        mContext as Activity,
                        "/talk/service/classroom/builder",
                        param)
            } else if (schedule.reserveType == ReserveType.kOfficialClass) {
                _params.put("lessonid", schedule.lessonId)
                TKLog.log("room_enter_click_reserve", _params)
                val param = Param()
                param.put("lessonId", schedule.classId)
                param.put("courseType", CourseType.kOfficialClass.value)
                RouterConstants.openRoute(
                        mContext as Activity,
                        "/talk/service/classroom/builder",
                        param)
            } else if (schedule.reserveType == ReserveType.kSingleClass) {
                if (mContext is Activity) {
                    _params.put("lessonid", schedule.lessonId)
                    TKLog.log("room_enter_click_reserve",
                            _params)
                    val _params2 = Param()
                    _params2.put("lessonId", schedule.lessonId)
                    _params2.put("courseType", CourseType.kSingleClass.value)
                    RouterConstants.openRoute(
                            mContext as Activity,
                            "/talk/service/classroom/builder",
                            _params2)
                }
            } else {
                // The purchase is given the schedule's servicer before its teacher is checked
                // below.
                schedule.validPurchase!!.setTeacher(schedule.servicer)
                val handler = onNoTeacherCourseCall
                // The checks run in order: no teacher, then restricted, then start a call in mode
                // 3. Both callback cases need a non-null handler. With no handler and no teacher,
                // the click does nothing.
                if (schedule.validPurchase?.teacher == null && handler != null) {
                    handler.onNoTeacherCourse(schedule.validPurchase!!)
                } else if (schedule.validPurchase!!.isRestricted() && handler != null) {
                    handler.onRestrictedCourse(schedule.validPurchase!!)
                } else if (schedule.validPurchase!!.teacher != null) {
                    CallOperation.startCall(mContext as Activity,
                            ServicerProfile(schedule.validPurchase!!.teacher),
                            3,
                            schedule.validPurchase)
                }
            }
        } else {
            CallOperation.startCall(mContext as Activity,
                    ServicerProfile(schedule.servicer),
                    1,
                    schedule.validPurchase)
        }
    }

    /**
     * The sheet has a single entry with id 0x01. Its label reads as a leave request for official
     * classes and as a plain cancel for everything else.
     */
    private fun onScheduleCancelClick(schedule: Schedule, v: View?) {
        val cancel = if (schedule.reserveType == ReserveType.kOfficialClass) mContext
                .getString(R.string.vacate_appointment_reason_btn) else mContext
                .getString(R.string.cancel_appointment_reason_btn)
        val items = ArrayList<XCEditSheet.Item>()
        items.add(XCEditSheet.Item(0x01, cancel))
        XCEditSheet.show(mContext as Activity,
                null,
                items) { which: Int -> onScheduleCancelSelected(schedule, which) }
    }

    /**
     * Official and single-class reservations go to the class cancel route, built from the stamp
     * and the reserve type's value with request code 1003. All others go to the free-talk cancel
     * route, built from uid, teacherId and stamp with request code 1000. For example, stamp 100
     * with type value 2 yields /reserve/cancel/class/100/2?requestcode=1003.
     */
    private fun onScheduleCancelSelected(schedule: Schedule, which: Int) {
        if (0x01 == which) {
            UmengAnalyticsHelper.onEvent(mContext,
                    "my_reserve",
                    "...内点击取消预约")
            if (schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kSingleClass) {
                RouterConstants.openRoute(
                        mContext as Activity,
                        "/reserve/cancel/class/" +
                                schedule.stamp + "/" + schedule.reserveType.value + "?requestcode=" + 1003)
            } else {
                RouterConstants.openRoute(
                        mContext as Activity,
                        ("/reserve/cancel/freetalk/" +
                                schedule.uid) + "/" + schedule.teacherId + "/" +
                                schedule.stamp + "?requestcode=" + 1000)
            }
        }
    }

    /**
     * The entry ids 0x01 and 0x02 are what onOfficialLessonMenuSelected branches on.
     */
    private fun onOfficialLessonMoreClick(lesson: OfficialLesson, item: Appointment, v: View?) {
        val cancel = mContext.getString(R.string.cancel_appointment_reason_btn)
        val invite = mContext
                .getString(R.string.cancel_appointment_invite)

        val items = ArrayList<XCEditSheet.Item>()
        items.add(XCEditSheet.Item(0x01, cancel))
        items.add(XCEditSheet.Item(0x02, invite))
        XCEditSheet.show(mContext as Activity,
                null,
                items) { which: Int -> onOfficialLessonMenuSelected(lesson, item, which) }
    }

    /**
     * Entry 0x01 confirms a cancel and then removes the row. Entry 0x02 requests a share picture
     * for this lesson. Any other id does nothing.
     */
    private fun onOfficialLessonMenuSelected(lesson: OfficialLesson, item: Appointment, which: Int) {
        if (0x01 == which) {
            // The lesson stamp is in seconds and is turned into a local time in milliseconds. The
            // date, the weekday name in parentheses and the lesson's time text together make the
            // time shown in the confirmation message.
            val calendar = TimeUtil.toLocalStamp(
                    lesson.stamp * 1000)
            val dayOfWeekString = GeneralTimeUtil.weekdayName(mContext,
                    TimeUtil.dayOfWeek(calendar))
            val dayOfWeek = TimeUtil.formatDate(calendar) +
                    "(" + dayOfWeekString + ")"
            UmengAnalyticsHelper.onEvent(mContext, "my_reserve",
                    "...内点击取消预约")
            val timeShow = dayOfWeek + lesson.timeText
            val cancel = mContext.getString(R.string.official_class_cancel_tip,
                    timeShow)
            // The dialog offers a second choice, labelled with the auto-schedule cancel text. Its
            // state arrives as isSchedule and is passed on to the cancel request.
            MakeAppointmentDlg.show(cancel, mContext as Activity, R.color.main_green, 0, 0,
                    0, false, true,
                    mContext.getString(R.string.appointment_cancel_auto_schedule)) { isOk: Boolean, isSchedule: Boolean ->
                if (isOk) {
                    // This extra event is logged only when the option is ticked and the adapter
                    // sits in JuniorAppointmentActivity.
                    if (isSchedule && mContext is JuniorAppointmentActivity) {
                        UmengAnalyticsHelper.onEvent(
                                mContext,
                                "Book_Mini_Class", "勾选<取消自动预约>")
                    }
                    CancelAppointmentOperation.cancelOfficialClassAppointment(mContext, lesson.stamp, isSchedule,
                            object : CancelAppointmentOperation.OnCancelOfficialClassAppointment {
                                // On success the appointment is removed from the backing list,
                                // which this cast requires to be an AppointmentList.
                                override fun onSuccess() {
                                    (mList as AppointmentList).removeAppointment(item)
                                }

                                override fun onFailure(msg: String) {
                                    RendavelToastUtils.showToast(msg)
                                }
                            })
                }
            }
        } else if (0x02 == which) {
            UmengAnalyticsHelper.onEvent(mContext, "my_reserve",
                    "...内点击分享")
            // Only this one appointment's stamp is sent, together with the lesson's class id.
            val stamps = ArrayList<Long>()
            stamps.add(item.stamp)
            ShareOperation.requestSharePicture(mContext,
                    stamps,
                    lesson.classId,
                    object : ShareOperation.OnGetOfficialClassSharePicture {
                        override fun onSuccess(isGroup: Boolean, content: PictureMessageContent) {
                            // The share screen opens only for a group result on a lesson that has
                            // a course. Other successes show nothing.
                            if (isGroup && lesson.course != null) {
                                OfficialClassAppointmentShareActivity.open(
                                        mContext,
                                        lesson.course,
                                        content)
                            }
                        }

                        override fun onFailure(msg: String) {
                            RendavelToastUtils.showToast(msg)
                        }
                    })
        }
    }

    /**
     * On a pad the row click triggers this row's enter button. Otherwise it opens the purchased
     * course detail, built from classId as an official class; lesson must be non-null on this
     * path.
     */
    private fun onOfficialLessonItemClick(holder: ViewHolder, lesson: OfficialLesson?, v: View?) {
        if (isPad) {
            holder.enterButton?.performClick()
        } else {
            val course = Course(lesson!!.classId, CourseType.kOfficialClass)
            val option = CourseDetailOption()
            option.channel = Channel.kPurchased
            CourseDetailActivity.open(mContext, course, option)
        }
    }

    /**
     * The Activity check guards the route cast. The extra event is logged only inside
     * JuniorAppointmentActivity, while the room-enter log and the classroom route run for any
     * Activity.
     */
    private fun onOfficialLessonEnterClick(lesson: OfficialLesson, v: View?) {
        if (mContext is Activity) {
            if (mContext is JuniorAppointmentActivity) {
                UmengAnalyticsHelper.onEvent(mContext, "my_reserve",
                        "绘本小班课进入点击")
            }
            val params = Param()
            params.put("lessonid", lesson.lessonId)
            TKLog.log("room_enter_click_reserve", params)
            val _params = Param()
            _params.put("lessonId", lesson.lessonId)
            _params.put("courseType", CourseType.kOfficialClass.value)
            RouterConstants.openRoute(
                    mContext as Activity,
                    "/talk/service/classroom/builder",
                    _params)
        }
    }

    private fun onLessonProfileClick(lesson: Lesson) {
        StartProfile.openProfile(mContext, lesson.servicerProfile)
    }

    /**
     * On a pad the row click triggers the enter button. Otherwise course detail opens only when
     * the lesson has a course, so a course-less lesson's row does nothing off-pad.
     */
    private fun onLessonItemClick(holder: ViewHolder, lesson: Lesson?, v: View?) {
        if (isPad) {
            holder.enterButton?.performClick()
        } else {
            val course = lesson!!.course
            if (course != null) {
                val option = CourseDetailOption()
                option.channel = Channel.kPurchased
                CourseDetailActivity.open(mContext, course, option)
            }
        }
    }

    /**
     * The enter event is logged under lessonid with the class id. The classroom builder route is
     * then opened with lessonId and the ordinary-class course type.
     */
    private fun onLessonEnterClick(lesson: Lesson, v: View?) {
        if (mContext is Activity) {
            val params = Param()
            params.put("lessonid", lesson.classId)
            TKLog.log("room_enter_click_reserve", params)

            val _params = Param()
            _params.put("lessonId", lesson.lessonId)
            _params.put("courseType", CourseType.kOrdinaryClass.value)
            RouterConstants.openRoute(
                    mContext as Activity,
                    "/talk/service/classroom/builder",
                    _params)
        }
    }

    /**
     * Holds the views found in one inflated row and lives in that row's tag. Every field is
     * nullable because the lookup can miss. container and coverImage are assigned only when the
     * global layout is used.
     */
    private inner class ViewHolder {
        var appointmentTime: TextView? = null
        var llUserNameAndLesson: LinearLayout? = null
        var userName: TextView? = null
        var courseName: TextView? = null
        var lessonTitle: TextView? = null
        var official: TextView? = null
        var cancelImage: ImageView? = null
        var preview: TextView? = null
        var evaluation: TextView? = null
        var arranging: TextView? = null
        var enterButton: TextView? = null
        var avatar: ImageView? = null
        var divider: View? = null
        var rootView: View? = null
        var container: ConstraintLayout? = null
        var coverImage: CornerImageView? = null
    }
}
