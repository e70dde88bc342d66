/*
 * Shows the learner's next math lesson on a card, filled from a RecentAppointment, and wires the
 * card's buttons to router navigation. setAppointmentData is the entry point: it fills the lesson
 * image and texts, then branches on lessonid. When lessonid is 0 it shows a book-now state and
 * stops; otherwise it formats the start time, styles the preview button through updateActionState,
 * and may turn that button into a watch-class button. Several handlers first show ParentCheckDlg
 * when the "open_parent_check" preference is on, which is its default. binding is set in
 * onFinishInflate, which must run before any bind; kid and lessonStamp are written during a bind
 * and read later by openChart and the button handlers.
 */
package com.rendavel.home.junior.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.databinding.ViewAppointmentBigCardMathBinding
import com.rendavel.home.junior.model.ClassRoomOption
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.SPUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.extension.stringRes
import me.jessyan.autosize.utils.AutoSizeUtils

class AppointmentCardBigViewMath protected constructor() :
    FrameLayout(null) {
    /**
     * Assigned in onFinishInflate, so calling setAppointmentData before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewAppointmentBigCardMathBinding

    /**
     * Used only for main (non-vice) courses: the enter button builds a ClassRoomOption from the
     * lessonid and kSingleClass, and the listener decides how to enter.
     */
    interface EnterClassroomListener {
        fun onEnterClassroom(classRoomOption: ClassRoomOption)
    }

    /**
     * These values feed the padding and ShadowDrawable in onFinishInflate; left and top padding
     * are margin minus offset, right and bottom are margin plus offset, e.g. margin 10 and offsetX
     * 4 give left 6 and right 14.
     */
    private var shadowMargin = 0
    private var shadowOffsetX = 0
    private var shadowOffsetY = 0
    private var shadowRadius = 0
    private var shadowColor = 0

    private var classroomListener: EnterClassroomListener? = null

    /**
     * Public accessor over classroomListener; when it is null, the enter button on a main course
     * does nothing because the call is null-safe.
     */
    var enterClassroomListener: EnterClassroomListener?
        get() = classroomListener
        set(enterClassroomListener) {
            this.classroomListener = enterClassroomListener
        }

    /**
     * Lesson start in seconds, since every comparison multiplies it by 1000 against
     * currentTimeMillis.
     */
    private var lessonStamp: Long = 0L
    /**
     * Stays 0 when there is no next lesson info, and openChart then does nothing.
     */
    private var kid: Long = 0L
    /**
     * Returned unchanged by onInterceptTouchEvent; while it is false, touches reach the child
     * views and their click listeners.
     */
    private var interceptTouchEvents = false

    //课时开始时间已过时，updateActionState 返回 true
    private fun updateActionState(stamp: Long): Boolean {
        // The check is inclusive: with stamp 600 the start is 600,000 ms, and at exactly that
        // moment the lesson still counts as not started, so the method returns false.
        return if (System.currentTimeMillis() <= stamp * 1000) {
            // 未过时间
            binding.cancelLayout.visibility = View.VISIBLE
            binding.btnTextPreview.background =
                ResourcesUtils.getDrawable(
                    context,
                    R.drawable.bg_btn_normal
                )
            binding.btnTextPreview.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.btn_text_normal
                )
            )
            binding.tvTips.text = resources.getString(
                R.string.appointment_tips_before_class
            )
            // Both branches set the same preview text; only the background, text color, tips and
            // cancel visibility differ.
            binding.btnTextPreview.text = resources.getString(R.string.appointment_preview)
            false
        } else {
            // 过时间
            binding.cancelLayout.visibility = View.GONE
            binding.btnTextPreview.background =
                ResourcesUtils.getDrawable(
                    context,
                    R.drawable.bg_btn_highlight
                )
            binding.btnTextPreview.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.btn_text_highlight
                )
            )
            binding.tvTips.text = resources.getString(
                R.string.appointment_tips_after_start
            )
            binding.btnTextPreview.text = resources.getString(R.string.appointment_preview)
            true
        }
    }

    private fun openClassroom(activity: Activity, lessonid: Long) {
        // Opens the classroom in parent mode as a single class, with the popup highlight flag set.
        val param = Param()
        param.put("lessonId", lessonid)
        param.put("courseType", CourseType.kSingleClass.value())
        param.put("isParent", true)
        param.put("popupHighLight", true)
        RouterConstants.navigate(
            activity,
            "/classroom/service/classroom/builder",
            param
        )
    }

    private fun openChart() {
        // A kid of 0 means no next-lesson info, so the tap opens no chart and records no event.
        if (kid != 0L) {
            ARouter.getInstance().build("/learning/chart/activity/chart")
                .withLong("kid", kid).navigation()
            UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-课时路线图入口点击")
        }
    }

    private fun openAppointment() {
        // The event is recorded even when the context is not a FragmentActivity and no navigation
        // follows.
        UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-立即预约按钮点击")
        if (context is FragmentActivity) {
            val param = Param()
            param.put(
                "method", "singleClassAppointment"
            )
            RouterConstants.navigate(
                context as FragmentActivity,
                "/junior_appointment/service/appointment/course",
                param
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setAppointmentData(appointment: RecentAppointment) {
        // Every bind resets these views, so data from an earlier appointment does not carry over;
        // classLayout starts hidden and is shown only when nextlessoninfo exists.
        binding.contentLayout.setBackgroundResource(R.drawable.bg_appointment_card_math)
        binding.classImage.setImageResource(R.drawable.icon_appointment_class_math)
        binding.classLayout.visibility = View.INVISIBLE
        // kid is read before the null branch, so it becomes 0 when nextlessoninfo is null.
        kid = appointment.nextlessoninfo?.kid ?: 0L
        val nextlessoninfo = appointment.nextlessoninfo
        if (nextlessoninfo == null) {
            binding.classInfo.text = ""
            binding.nodeName.visibility = View.INVISIBLE
            binding.classLayout.visibility = View.INVISIBLE
            binding.nodeName.text = ""
            binding.image.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.default_course_image
                )
            )
        } else {
            binding.classInfo.text = nextlessoninfo.progresstitle
            binding.nodeName.visibility = View.VISIBLE
            binding.classLayout.visibility = View.VISIBLE
            binding.nodeName.text = nextlessoninfo.coursewaretitle
            ImageLoadUtil.getLoader().displayImage(
                nextlessoninfo.background,
                binding.image, R.drawable.default_course_image
            )
        }

        // Default content click; the lessonid 0 branch replaces it with a handler that also
        // reports a click event.
        binding.contentLayout.setOnClickListener { openChart() }
        // A lessonid of 0 means no lesson is booked. The card shows the book-now state and returns
        // early, so the time text, teacher, title, cancel and enter handlers below are not set up.
        if (appointment.lessonid == 0L) {
            binding.tvTips.text = resources.getString(
                R.string.appointment_tips_no_lesson
            )
            binding.tvAssignHwCount.visibility = View.GONE
            binding.cancelLayout.visibility = View.GONE
            binding.btnTextPreview.visibility = View.VISIBLE
            binding.btnTextPreview.background = ResourcesUtils.getDrawable(
                context, R.drawable.bg_btn_normal
            )
            binding.btnTextPreview.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.btn_text_normal
                )
            )
            binding.btnClassroomEnter.visibility = View.GONE
            binding.btnTextPreview.text = resources.getString(
                R.string.appointment_now
            )
            binding.btnTextPreview.setOnClickListener { openAppointment() }
            binding.tvNoClassroomHint.setOnClickListener {
                openAppointment()
            }
            // Reports the click with the common params before opening the chart.
            binding.contentLayout.setOnClickListener {
                UMAnalyticsHelper.reportClickEvent(
                    this.context,
                    false,
                    2,
                    Util.getCommonParams(),

                    "1.2_Homepage_page.2_Default_area.2_A514790_ele"
                )
                openChart()
            }
            binding.teacherAvatar.setImageResource(R.drawable.default_avatar)
            binding.actionTv.setOnClickListener { openAppointment() }
            binding.teacherName.visibility = View.GONE
            return
        }
        binding.cancelLayout.visibility = View.VISIBLE
        binding.tvAssignHwCount.visibility = View.VISIBLE
        // Clears the book-now listener an earlier bind may have left; setTextPreviewClickListener
        // installs the preview handler further down.
        binding.btnTextPreview.setOnClickListener(null as View.OnClickListener?)
        binding.btnClassroomEnter.visibility = View.VISIBLE
        //上课时间文本
        lessonStamp = appointment.stamp
        // dayTime is used as a format pattern and filled with the day description, a space and the
        // HH:mm time; when it is null, tvAssignHwCount keeps its previous text.
        val dayTime = TimeUtils.getDayFormat(appointment.stamp * 1000)
        if (dayTime != null) {
            val formatDay = String.format(
                dayTime,
                TimeUtils.getDayDescription(
                    context,
                    appointment.stamp * 1000
                ) + " " + TimeUtil.format(appointment.stamp * 1000, "HH:mm")
            )
            // A reviewstatus of 1 appends the review-status string after two spaces.
            if (appointment.reviewstatus == 1) {
                binding.tvAssignHwCount.text = formatDay + "  " + stringRes(
                    R.string.appointment_review_status
                )
            } else {
                binding.tvAssignHwCount.text = formatDay
            }
        }
        // updateActionState is the first operand, so it always runs and restyles the button. The
        // preview button stays visible only if the lesson has not started, reviewstatus is 0 and
        // the lesson is not a vice course.
        if (!updateActionState(lessonStamp) && appointment.reviewstatus == 0 && !appointment.isViceCourse) {
            binding.btnTextPreview.visibility = View.VISIBLE
        } else {
            binding.btnTextPreview.visibility = View.GONE
        }
        // Sets the preview handler; the watch-class branch below may replace it.
        setTextPreviewClickListener(appointment)
        // Applies only to main courses on phones; on a pad the button keeps the state set above.
        if (!appointment.isViceCourse && !AndroidPlatformUtil.isPad(context)) {
            val now = System.currentTimeMillis()
            // The threshold is 3 minutes before the start. With stamp 600, that is 600,000 −
            // 180,000 = 420,000 ms, so from 420,001 ms on, including after the start, the button
            // shows watch-class even when the check above hid it.
            if (lessonStamp * 1000 - 3 * 60 * 1000 < now) {
                binding.btnTextPreview.visibility = View.VISIBLE
                binding.btnTextPreview.background =
                    ResourcesUtils.getDrawable(
                        context, R.drawable.bg_btn_highlight
                    )
                binding.btnTextPreview.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.btn_text_highlight
                    )
                )
                binding.btnTextPreview.text = resources.getString(
                    R.string.appointment_watch_class
                )
                binding.btnTextPreview.setOnClickListener {
                    UMAnalyticsHelper.reportClickEvent(
                        this.context, false, 2,
                        Util.getCommonParams(),
                        "1.2_Homepage_page.2_Default_area.2_A512808_ele"
                    )
                    UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-观看上课按钮点击")
                    // The preference defaults to true; the classroom opens only when the dialog
                    // reports code 0, and any other code does nothing.
                    if (SPUtil.getBoolean("open_parent_check", true)) {
                        val dlg = ParentCheckDlg()
                        dlg.show(
                            context as Activity, true
                        ) { code ->
                            if (code == 0) {
                                openClassroom(context as Activity, appointment.lessonid)
                            }
                        }
                    } else {
                        openClassroom(context as Activity, appointment.lessonid)
                    }
                }
            }
        }
        val teacher = appointment.teacher
        // Without a teacher, tapping actionTv opens the chart.
        if (teacher == null) {
            binding.teacherAvatar.setImageResource(R.drawable.default_avatar)
            binding.actionTv.setOnClickListener { openChart() }
            binding.teacherName.visibility = View.GONE
        } else {
            binding.teacherName.visibility = View.VISIBLE
            ImageLoadUtil.getLoader().displayCircleImage(
                teacher.avatarUrl(),
                binding.teacherAvatar, R.drawable.default_avatar
            )
            binding.teacherName.text = teacher.nickName()
            binding.actionTv.setOnClickListener{
                // For AI classes the tap opens the chart instead of a teacher profile.
                if (appointment.isAiClass) {
                    openChart()
                } else {
                    UMAnalyticsHelper.reportClickEvent(
                        this.context,
                        false,
                        2,
                        Util.getCommonParams(),
                        "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                    )
                    val service =
                        ARouter.getInstance()
                            .build("/app_common/service/profile")
                            .navigation() as? ProfileService
                    service?.openProfile(context, teacher, true)
                }

            }
        }

        // This title is set only for booked lessons, because the lessonid 0 case returned earlier.
        if (appointment.lessonid == 0L) {
            binding.tvClassroomEnterTitle.text = context.getString(
                R.string.appointment_title_no_lesson
            )
        } else {
            binding.tvClassroomEnterTitle.text = context.getString(
                R.string.appointment_title_lesson
            )
        }

        //进入退课
        binding.cancelLayout.setOnClickListener {
            // The routes below need an Activity; any other context ignores the tap.
            if (context !is Activity) {
                return@setOnClickListener
            }
            val openCheck = SPUtil.getBoolean("open_parent_check", true)
            val param = Param()
            param.put("stamp", appointment.stamp)
            param.put(
                "type",
                appointment.ltype?.toInt() ?: 0
            )
            param.put("lessonid", appointment.lessonid)
            // Cancelling is offered only in the customer app; elsewhere the tap does nothing.
            if (BaseApp.isCustomerApp() && context is Activity) {

                if (openCheck) {
                    val dlg = ParentCheckDlg()
                    dlg.show(
                        context as Activity, true
                    ) { code ->
                        if (code == 0) {
                            RouterConstants.navigate(
                                context as Activity,
                                "/reserve/cancel/official/kids/:stamp",
                                param
                            )
                        }
                    }
                } else {
                    RouterConstants.navigate(
                        context as Activity,
                        "/reserve/cancel/official/kids/:stamp",
                        param
                    )
                }
            }
        }


        //NoClassroomHint
        binding.tvNoClassroomHint.setOnClickListener {
            // For a booked lesson the hint shows a toast, replacing the book-now listener set in
            // the lessonid 0 branch of an earlier bind.
            RendavelToastUtils.showShortText("请点击右侧预习或者进入教室")
        }

        //进入教室
        binding.btnClassroomEnter.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                this.context,
                "LessonPath",
                "待学课时卡片-进入教室按钮点击"
            )
            //副课
            if (appointment.isViceCourse) {
                // Vice courses first fetch the lesson detail. On success the ids are read from
                // ent.data, and optLong yields 0 for any missing field; on failure nothing
                // happens.
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .param("lessonid", appointment.lessonid)
                    .param("kid", appointment.kid)
                    .setHost(
                        HttpTaskBuilder.hostOf(
                            context
                        )
                    ).setListener { response: HttpTask ->
                        if (response.result.success) {
                            val detail = response.result.json?.optJSONObject("ent")?.optJSONObject("data")
                            val service =
                                ARouter.getInstance()
                                    .build("/classroom/service/classroom")
                                    .navigation() as ClassRoomService
                            service.enterClassroom(
                                context as Activity,
                                appointment.coursewareid,
                                detail?.optLong("kid") ?: 0L,
                                detail?.optLong("rewid") ?: 0L,
                                0L,
                                appointment.lessonid,
                                detail?.optLong("roomid") ?: 0L
                            )
                        }
                    }.execute()
            } else {
                // Main courses hand entry to the external listener instead of calling the
                // classroom service here.
                classroomListener?.onEnterClassroom(
                    ClassRoomOption(
                        appointment.lessonid, CourseType.kSingleClass
                    )
                )
            }
        }
    }

    /**
     * Evaluation lessons show a toast and do not navigate; other lessons pass their lesson,
     * preview, review, courseware and kid ids to the courseware view.
     */
    private fun setTextPreviewClickListener(appointment: RecentAppointment) {
        binding.btnTextPreview.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                context, "LessonPath",
                "待学课时卡片-预习按钮点击"
            )
            if (appointment.isEvaluation) {
                RendavelToastUtils.showShort(R.string.evaluation_no_preview)
                return@setOnClickListener
            }
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            param.put("previewid", appointment.previewid)
            param.put("reviewid", appointment.reviewid)
            param.put(
                "coursewareid",
                appointment.coursewareid
            )
            param.put("kid", appointment.kid)
            RouterConstants.navigate(
                context as Activity,
                "/courseware/view", param
            )
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binds to the children already inflated into this view, which is why it runs after
        // super.onFinishInflate.
        binding = ViewAppointmentBigCardMathBinding.bind(this)
        val corner =
            ResourcesUtils.getDimension(context, R.dimen.appointment_image_corner).toInt()
        // One corner dimension, converted to int, is applied to all four image corners.
        binding.image.setRadius(corner, corner, corner, corner)
        binding.shadowLayout.setPadding(
            shadowMargin - shadowOffsetX,
            shadowMargin - shadowOffsetY,
            shadowMargin + shadowOffsetX,
            shadowMargin + shadowOffsetY
        )
        // The shadow builder is given the shadow fields plus two dp sizes converted with
        // AutoSizeUtils, one of them the margin plus 1 dp.
        ShadowDrawable.Builder(binding.shadowLayout).b(shadowColor)
            .d(shadowOffsetX).e(shadowOffsetY).f(shadowRadius)
            .g(shadowMargin + AutoSizeUtils.dp2px(context, 1f))
            .h(AutoSizeUtils.dp2px(context, 12f)).a()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true would send every touch to this card instead of its buttons.
        return interceptTouchEvents
    }

    companion object
}
