/*
 * Shows a card for the next booked single-class lesson, or a prompt to book one when no lesson is
 * booked, and wires each button to a route, an analytics event or a listener. Data enters through
 * setAppointmentData. It first fills the learning-plan area from the next-lesson info, then
 * branches on whether a lesson id is set. The booked branch calls updateJoinState, which styles
 * the buttons from the lesson timestamp, and then attaches the preview, enter-classroom, teacher,
 * cancel and recorded-lesson handlers. The fields kid and lessonStamp carry values from that call
 * to later clicks, and onFinishInflate applies corner and shadow styling after inflation.
 */
package com.rendavel.home.singaporemath.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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
import com.obvalia.baselogic.utils.ScheduleTimeUtils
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
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.extension.getString
import com.obvalia.utils.storage.AppKeyValueStore
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Every method works through binding. The constructor is protected, so only subclasses can call
 * it.
 */
class AppointmentCardBigViewMath protected constructor(context: Context) : FrameLayout(context) {
    private lateinit var binding: ViewAppointmentBigCardMathBinding

    /**
     * Used only by the joinTip handler for main courses. Vice courses skip this listener and load
     * lesson detail over HTTP instead.
     */
    interface EnterClassroomListener {
        fun onEnterClassroom(classRoomOption: ClassRoomOption)
    }

    /**
     * These are read in onFinishInflate, where inset minus offset and inset plus offset become the
     * shadowAp padding. For example, inset 8 with offsetX 2 gives left padding 6 and right padding
     * 10.
     */
    private var shadowInset = 0
    private var shadowOffsetX = 0
    private var shadowOffsetY = 0
    private var shadowColor = 0
    private var shadowRadius = 0
    /**
     * If this is null, tapping joinTip on a main-course booking does nothing.
     */
    var enterClassroomListener: EnterClassroomListener? = null

    /**
     * Holds the lesson start in seconds, since each use multiplies it by 1000 before comparing it
     * with System.currentTimeMillis. It is only assigned in the booked branch.
     */
    private var lessonStamp = 0L
    /**
     * Holds 0 when the appointment has no next-lesson info, and openLearningChart treats 0 as
     * nothing to open.
     */
    private var kid = 0L
    /**
     * Returned as is by onInterceptTouchEvent. When true, the card claims every touch and its
     * child buttons receive none.
     */
    private var interceptTouch = false

    /**
     * Returns true once the start time has passed. The test uses <=, so with stamp 1000 (1,000,000
     * ms) the lesson still counts as not started at exactly now = 1,000,000. Both branches set the
     * same advice-button text. Only joinLayout visibility, background, text colour and countdown
     * text differ.
     */
    private fun updateJoinState(stamp: Long): Boolean {
        val now = System.currentTimeMillis()
        if (now <= stamp * 1000) {
            // 未开始
            binding.joinLayout.visibility = View.VISIBLE
            binding.joinBtnAdviceTv.background = ResourcesUtils.getDrawable(context, R.drawable.d)
            binding.joinBtnAdviceTv.setTextColor(ResourcesUtils.getColor(context, R.color.f))
            binding.tvCountDowns.text = resources.getString(R.string.n)
            binding.joinBtnAdviceTv.text = resources.getString(R.string.m)
            return false
        } else {
            // 已开始
            binding.joinLayout.visibility = View.GONE
            binding.joinBtnAdviceTv.background = ResourcesUtils.getDrawable(context, R.drawable.e)
            binding.joinBtnAdviceTv.setTextColor(ResourcesUtils.getColor(context, R.color.t))
            binding.tvCountDowns.text = resources.getString(R.string.p)
            binding.joinBtnAdviceTv.text = resources.getString(R.string.m)
            return true
        }
    }

    /**
     * Opens the classroom builder for a single-class lesson in parent mode. It is reached only
     * after the parent check passes, or when the check is switched off.
     */
    private fun enterClassroom(activity: Activity, lessonId: Long) {
        val param = Param()
        param.put("lessonId", lessonId)
        param.put("courseType", CourseType.kSingleClass.code)
        param.put("isParent", true)
        param.put("popupHighLight", true)
        RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param)
    }

    private fun openLearningChart() {
        // Both the navigation and its analytics event are skipped when no next-lesson kid was
        // stored.
        if (kid != 0L) {
            ARouter.getInstance().build("/learning/chart/activity/chart")
                .withLong("kid", kid)
                .navigation()
            UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-课时路线图入口点击")
        }

    }

    private fun openSingleClassAppointment() {
        UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-立即预约按钮点击")
        // The analytics event above fires even when the context is not a FragmentActivity and no
        // route opens.
        if (context is FragmentActivity) {
            val param = Param()
            param.put("method", "singleClassAppointment")
            RouterConstants.openRoute(context as FragmentActivity, "/junior_appointment/service/appointment/course", param)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setAppointmentData(appointment: RecentAppointment) {
        // These resets run on every call, so a card reused for another appointment does not keep
        // an old preview label or background.
        binding.learningPlanBg.setBackgroundResource(R.drawable.p)
        binding.noLearningPlanIdentifyIv.setImageResource(R.drawable.q)
        binding.tvPreview.visibility = INVISIBLE
        val nextLessonInfo = appointment.nextlessoninfo
        // kid is stored before any click listener is attached, so openLearningChart always reads
        // the value from the latest call.
        kid = nextLessonInfo?.kid ?: 0
        // With next-lesson info the card shows the titles and loads the background image. Without
        // it, the texts are blanked and the placeholder drawable is set, which clears data left by
        // an earlier call.
        nextLessonInfo?.let { nextLesson ->
            binding.learningPlanTv.text = nextLesson.progresstitle
            binding.learningPlanDesTv.visibility = VISIBLE
            binding.tvPreview.visibility = VISIBLE
            binding.learningPlanDesTv.text = nextLesson.coursewaretitle

            ImageLoadUtil.getImageLoader().displayImage(nextLesson.background, binding.learningPlanIconIv, R.drawable.o)
        } ?: run {
            binding.learningPlanTv.text = ""
            binding.learningPlanDesTv.visibility = INVISIBLE
            binding.tvPreview.visibility = INVISIBLE
            binding.learningPlanDesTv.text = ""
            binding.learningPlanIconIv.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.o
                )
            )
        }
        // This is the default chart handler. The no-booking branch below replaces it with one that
        // also reports an analytics event.
        with(binding.learningPlanBg) {
            setOnClickListener {
                openLearningChart()
            }
        }
        // A lessonid of 0 means no booking. The card then becomes a book-now prompt, where the
        // advice button, the introduction and the teacher area all open the single-class
        // appointment route.
        if (appointment.lessonid == 0L) {
            // 没有预约
            binding.tvCountDowns.text = resources.getString(R.string.l)
            binding.courseAppointmentTv.visibility = View.GONE
            binding.joinLayout.visibility = View.GONE
            binding.joinBtnAdviceTv.visibility = View.VISIBLE
            binding.joinBtnAdviceTv.background = ResourcesUtils.getDrawable(context, R.drawable.d)
            binding.joinBtnAdviceTv.setTextColor(ResourcesUtils.getColor(context, R.color.f))
            binding.joinTip.visibility = View.GONE
            binding.joinBtnAdviceTv.text = resources.getString(R.string.o)
            binding.joinBtnAdviceTv.setOnClickListener {
                openSingleClassAppointment()
            }
            binding.tvIntroduce.setOnClickListener {
                openSingleClassAppointment()
            }
            binding.learningPlanBg.setOnClickListener {
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString(),
                    "1.2_Homepage_page.2_Default_area.2_A514790_ele"
                )
                openLearningChart()
            }
            binding.icTeacherAppointment.setImageResource(R.drawable.t)
            binding.tvTeacherAppointment.setOnClickListener {
                openSingleClassAppointment()
            }
            binding.tvTeacherName.visibility = GONE
        } else {
            binding.joinLayout.visibility = View.VISIBLE
            binding.courseAppointmentTv.visibility = View.VISIBLE
            // Clears a book-now handler left by an earlier call. setTextPreviewClickListener
            // installs the preview handler below, and the three-minute branch may replace it
            // again.
            binding.joinBtnAdviceTv.setOnClickListener(null)
            binding.joinTip.visibility = View.VISIBLE
            lessonStamp = appointment.stamp

            // 课程具体时间
            val classTimeStr = ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000)
            // The result is used as a format string and filled with the weekday plus HH:mm. When
            // it is null, the course time text from an earlier call stays.
            if (classTimeStr != null) {
                var text = String.format(
                    classTimeStr, ScheduleTimeUtils.getWeekdayName(
                        context, appointment.stamp * 1000
                    ) + " " + TimeUtil.formatTime(
                        appointment.stamp * 1000,
                        "HH:mm"
                    )
                )
                // A reviewstatus of 1 appends one more label, separated by two spaces.
                if (appointment.reviewstatus == 1) {
                    text += "  " + getString(R.string.j)
                }
                binding.courseAppointmentTv.text = text
            }
            // The advice button shows as a preview button only before start, only when
            // reviewstatus is 0, and only for main courses. Otherwise it is hidden here.
            val needToTheClassroom = updateJoinState(lessonStamp)

            if (!needToTheClassroom && appointment.reviewstatus == 0 && !appointment.isViceCourse) {
                // 预习按钮
                binding.joinBtnAdviceTv.visibility = View.VISIBLE

            } else {
                binding.joinBtnAdviceTv.visibility = View.GONE
            }
            // 为预习增加监听
            setTextPreviewClickListener(appointment)

            if (!appointment.isViceCourse && !AndroidPlatformUtil.isTablet(context)) {
                // 提前三分钟出现进教室入口
                val now = System.currentTimeMillis()
                // Compares the start in ms minus three minutes with now. A lesson at 10:00 shows
                // the enter button from 09:57 onward and keeps it after start. This overrides the
                // visibility, style and handler chosen above, but only on non-tablets and for main
                // courses.
                if (lessonStamp * 1000 - 3 * 60 * 1000 < now) {
                    binding.joinBtnAdviceTv.visibility = View.VISIBLE
                    binding.joinBtnAdviceTv.background = ResourcesUtils.getDrawable(context, R.drawable.e)
                    binding.joinBtnAdviceTv.setTextColor(ResourcesUtils.getColor(context, R.color.t))
                    binding.joinBtnAdviceTv.text = resources.getString(R.string.k)
                    binding.joinBtnAdviceTv.setOnClickListener {
                        UMAnalyticsHelper.reportBuriedEvent(
                            context,
                            false,
                            2,
                            Util.toJsonString(),
                            "1.2_Homepage_page.2_Default_area.2_A512808_ele"
                        )
                        UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-观看上课按钮点击")

                        // The key defaults to true, so the parent check dialog appears unless the
                        // value has been stored as false. Only choice index 0 enters the
                        // classroom.
                        if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
                            val dlg = ParentCheckDlg()
                            dlg.showDialog(context as Activity, true) { index: Int ->
                                if (index == 0) {
                                    enterClassroom(context as Activity, appointment.lessonid)
                                }
                            }
                        } else {
                            enterClassroom(context as Activity, appointment.lessonid)
                        }
                    }
                }
            }

            // 更新教师信息
            val teacher = appointment.teacher
            // With no teacher, the card shows the placeholder avatar, and tapping the teacher area
            // opens the learning chart instead of a profile.
            if (teacher == null) {
                binding.tvTeacherName.visibility = GONE
                binding.icTeacherAppointment.setImageResource(R.drawable.t)
                binding.tvTeacherAppointment.setOnClickListener {
                    openLearningChart()
                }
            } else {
                binding.tvTeacherName.visibility = VISIBLE
                ImageLoadUtil.getImageLoader().displayCircleImage(teacher.avatar, binding.icTeacherAppointment, R.drawable.t)
                binding.tvTeacherName.text = teacher.getDisplayName()

                binding.tvTeacherAppointment.setOnClickListener {
                    // AI classes open the chart. Other classes report analytics and open the
                    // teacher profile. The as? cast with ?. skips the profile when the route does
                    // not resolve to a ProfileService.
                    if (appointment.isAiClass) {
                        openLearningChart()
                    } else {
                        UMAnalyticsHelper.reportBuriedEvent(
                            context,
                            false,
                            2,
                            Util.toJsonString(),
                            "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                        )
                        val profileService = ARouter
                            .getInstance()
                            .build("/app_common/service/profile")
                            .navigation() as? ProfileService?
                        profileService?.openProfile(context, teacher, true)
                    }
                }
            }

            if (appointment.lessonid == 0L) {
                binding.cancelTv.text = context.getString(R.string.e)
            } else {
                binding.cancelTv.text = context.getString(R.string.Z)
            }
            // Opens the cancellation route with stamp, type and lessonid. Type falls back to 0
            // when ltype is null. Nothing happens outside an Activity or when BaseApp does not
            // report the regular channel.
            binding.joinLayout.setOnClickListener {
                if (context !is Activity) {
                    return@setOnClickListener
                }
                val isNeedParentCheck = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
                val param = Param()
                param.put("stamp", appointment.stamp)
                param.put("type", appointment.ltype?.toInt() ?: 0)
                param.put("lessonid", appointment.lessonid)
                if (BaseApp.isRegularChannel() && context is Activity) {
                    // This uses the same parent check key and default as the enter-classroom
                    // button. Only dialog choice 0 opens the cancellation page.
                    if (isNeedParentCheck) {
                        val parentCheckDlg = ParentCheckDlg()
                        parentCheckDlg.showDialog(context as Activity, true) { index: Int ->
                            if (index == 0) {
                                RouterConstants.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", param)
                            }
                        }
                    } else {
                        RouterConstants.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", param)
                    }
                }
            }

            // In the booked state, the introduction no longer opens the booking route and only
            // shows a toast.
            binding.tvIntroduce.setOnClickListener {
                RendavelToastUtils.showShortToast("请点击右侧预习或者进入教室")
            }

            binding.joinTip.setOnClickListener {
                UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-进入教室按钮点击")

                // Vice courses first request the lesson detail. The request is bound to the
                // context's lifecycle, and onLessonDetailLoaded enters the recorded classroom.
                if (appointment.isViceCourse) {
                    // 副课跳转要特殊处理
                    HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                        .putParam("lessonid", appointment.lessonid)
                        .putParam("kid", appointment.kid)
                        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                        .setListener { task -> onLessonDetailLoaded(appointment, task) }
                        .build()
                } else {
                    enterClassroomListener?.onEnterClassroom(
                        ClassRoomOption(
                            mClassId = appointment.lessonid,
                            mCourseType = CourseType.kSingleClass
                        )
                    )
                }
            }
        }
    }

    /**
     * Evaluation lessons only show a toast. Other lessons open the courseware view with the
     * lesson, preview, review, courseware and kid ids taken from the appointment.
     */
    private fun setTextPreviewClickListener(appointment: RecentAppointment) {
        binding.joinBtnAdviceTv.setOnClickListener {
            UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-预习按钮点击")
            if (appointment.isEvaluation) {
                RendavelToastUtils.showLongRes(R.string.Y)
            } else {
                val param = Param()
                param.put("lessonid", appointment.lessonid)
                param.put("previewid", appointment.previewid)
                param.put("reviewid", appointment.reviewid)
                param.put("coursewareid", appointment.coursewareid)
                param.put("kid", appointment.kid)
                RouterConstants.openRoute(context as Activity, "/courseware/view", param)
            }

        }
    }

    /**
     * Reads ent.data from the response. A missing kid, rewid or roomid becomes 0, either from
     * optLong or from the elvis fallback when the object is absent. A failed result does nothing
     * and shows no message.
     */
    private fun onLessonDetailLoaded(appointment: RecentAppointment, task: HttpTask) {
        val result = task.result
        if (result.success) {
            val resData = result.data
            val ent = resData?.optJSONObject("ent")
            val entData = ent?.optJSONObject("data")

            val classRoomService = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            classRoomService.enterClassRoomRecord(context as Activity,
                appointment.coursewareid,
                entData?.optLong("kid") ?: 0,
                entData?.optLong("rewid") ?: 0,
                0,
                appointment.lessonid,
                entData?.optLong("roomid") ?: 0)
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // One dimension is used for all four corners of the learning-plan icon.
        val learningPlanCornerSize = ResourcesUtils.getDimension(context, R.dimen.f)

        binding.learningPlanIconIv.setCorners(
            learningPlanCornerSize.toInt(),
            learningPlanCornerSize.toInt(),
            learningPlanCornerSize.toInt(),
            learningPlanCornerSize.toInt()
        )

        // Offsets shift the padding toward the shadow's direction, so the card content stays
        // inside the drawn shadow. For example, inset 10 with offsetY 3 gives top 7 and bottom 13.
        binding.shadowAp.setPadding(
            shadowInset - shadowOffsetX,
            shadowInset - shadowOffsetY,
            shadowInset + shadowOffsetX,
            shadowInset + shadowOffsetY
        )

        ShadowDrawable.Builder(binding.shadowAp)
            .setColor(shadowRadius)
            .setShadowDx(shadowOffsetX)
            .setShadowDy(shadowOffsetY)
            .setShadowColor(shadowColor)
            .setShadowRadius(shadowInset + AutoSizeUtils.dp2px(context, 1f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 12f))
            .apply()
    }

    /**
     * Ignores the event and returns only the flag, so children get touches whenever the flag is
     * false.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return interceptTouch
    }
}
