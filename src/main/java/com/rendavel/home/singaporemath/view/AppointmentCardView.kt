/*
 * Fills one upcoming-lesson card from either a RecentAppointment or a TrialCardData. Both public
 * setters send their data through the same private helpers (time text, cancel link, teacher
 * avatar, titles, primary and action buttons), so calling one setter after the other overwrites
 * most views. The card is inflated and its styled attributes are read in the constructor;
 * onFinishInflate then applies the shadow using those attribute values. Click handling lives in
 * companion functions that receive the card explicitly and turn taps into router navigation,
 * analytics events, a parent-check dialog, an HTTP lookup or a call to enterClassroomListener.
 */
package com.rendavel.home.singaporemath.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.databinding.ViewAppointmentCardSingaporeBinding
import com.rendavel.home.junior.model.ClassRoomOption
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.account.image.MemberInfo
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
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.extension.getString
import com.obvalia.utils.storage.AppKeyValueStore
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Only the two attribute-taking constructors exist, so the view is built with an AttributeSet,
 * which may be null on the second one.
 */
class AppointmentCardView : FrameLayout {
    /**
     * Assigned in initAttributes during construction, so the setters and onFinishInflate can use
     * it right after the constructor returns.
     */
    private lateinit var binding: ViewAppointmentCardSingaporeBinding

    /**
     * These stay 0 when no AttributeSet is given; cornerRadius, shadowOffsetX, shadowSpread and
     * shadowColor are later passed to the ShadowDrawable builder in onFinishInflate.
     */
    private var cornerRadius = 0
    private var shadowOffsetX = 0
    private var shadowSpread = 0
    private var shadowColor = 0
    private var backgroundColor = 0

    /**
     * Called only by onAppointmentClick for a booked lesson that is not a vice course; if it is
     * null, that tap sends just the analytics event.
     */
    var enterClassroomListener: AppointmentCardBigViewMath.EnterClassroomListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Inflation happens here, before any setter can run, because the binding is lateinit.
        initAttributes(context, attrs)
    }

    /**
     * Sets up the card for a regular booked lesson. The card stays visible only when there is
     * next-lesson info with a nonzero kid; stamp is in seconds.
     */
    fun setAppointmentData(singleClass: RecentAppointment) {
        val nextLessonInfo = singleClass.nextlessoninfo
        // A missing nextlessoninfo or a kid of 0 hides the whole card, and the early return leaves
        // the other views as they were.
        if (singleClass.nextlessoninfo == null || singleClass.nextlessoninfo?.kid == 0L) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        val kid = singleClass.nextlessoninfo?.kid ?: 0L
        val currentTime = System.currentTimeMillis()
        // stamp is in seconds and is scaled to milliseconds so it can be compared with
        // currentTimeMillis; a stamp of 5 gives 5000.
        val classTimeMillis = singleClass.stamp * 1000

        // setClassTime scales the seconds again itself. A reviewstatus of exactly 1 makes status
        // false, which adds the R.string.j suffix; a stamp of 0 shows R.string.l instead of a
        // time.
        setClassTime(
            singleClass.stamp,
            singleClass.reviewstatus != 1,
            getString(R.string.l)
        )

        // The cancel link shows only while the current time has not passed the class start.
        setCancelVisibility(
            currentTime <= classTimeMillis,
            singleClass.stamp,
            singleClass.ltype ?: 0,
            singleClass.lessonid
        )

        loadTeacherAvatar(
            singleClass.teacher,
            kid,
            singleClass.isAiClass
        )

        setTitleTexts(nextLessonInfo?.progresstitle, nextLessonInfo?.coursewaretitle)

        // A lessonid of 0 means nothing is booked yet, so the primary button's text and its click
        // path in onAppointmentClick both switch to the booking flow.
        val primaryBtnText = if (singleClass.lessonid == 0L) {
            context.getString(R.string.o)
        } else {
            context.getString(R.string.Z)
        }

        setPrimaryButton(View.VISIBLE, primaryBtnText) {
            onAppointmentClick(singleClass, this, it)
        }
        // The preview action needs three things at once: the class has not started, reviewstatus
        // is 0 and the lesson is not a vice course. Otherwise the enter-classroom branch below is
        // checked.
        if (currentTime <= classTimeMillis && singleClass.reviewstatus == 0 && !singleClass.isViceCourse) {
            // 预复习
            setActionButton(
                View.VISIBLE,
                resources.getString(R.string.m),
                OnClickListener { onPreviewClick(this, singleClass, it) })
        } else {
            // 进教室
            val isClassReady = classTimeMillis - 3 * 60 * 1000 < currentTime
            // isClassReady is true once now is later than three minutes (180,000 ms) before the
            // start. For example, with a start at 1,000,000 ms it turns true after 820,000 ms.
            // Vice courses and tablets never get this button here.
            if (singleClass.isViceCourse || AndroidPlatformUtil.isTablet(context) || !isClassReady) {
                setActionButton(View.GONE, "", null)
            } else {
                setActionButton(
                    View.VISIBLE,
                    resources.getString(R.string.k),
                    OnClickListener { onEnterClick(this, singleClass, it) })
            }
        }
        // Resets binding.c and binding.b, which the trial setter may have changed, so a reused
        // card keeps no feedback state.
        binding.c.visibility = View.GONE
        binding.b.setBackgroundResource(R.color.z)
    }

    /**
     * Sets up the card for a trial lesson. There is no action button, the title comes from the
     * trial data and the subtitle is the teacher's display name.
     */
    fun setAppointmentData(trialCardData: TrialCardData) {
        val currentTime = System.currentTimeMillis()
        // classStatus 200 takes classStamp as it is, and applyStatus 200 takes applyStamp times
        // 1000. Any other status gives 0, which setClassTime shows as its default text.
        val classTimeMillis = when {
            trialCardData.classStatus == 200 -> trialCardData.classStamp
            trialCardData.applyStatus == 200 -> trialCardData.applyStamp * 1000
            else -> 0L
        }
        setClassTime(
            classTimeMillis,
            true, ""
        )

        // Only classStatus 200 can make the cancel link visible. Type and lessonid are passed as 0
        // to the cancel route.
        setCancelVisibility(
            trialCardData.classStatus == 200 && currentTime <= classTimeMillis * 1000,
            classTimeMillis,
            0,
            0
        )

        // kid is 0 here, so a tap on the placeholder avatar (no teacher) does nothing, because
        // openLearningChart returns early on 0.
        loadTeacherAvatar(
            trialCardData.teacherInfo,
            0,
            false
        )

        setTitleTexts(trialCardData.title, trialCardData.teacherInfo?.displayName ?: "")
        setActionButton(View.GONE, "", null)
        setPrimaryButton(View.VISIBLE, trialCardData.buttonText) {
            onTrialCardClick(this, trialCardData, it)
        }
        // cardType 800 gets a flat R.color.z background with R.color.j text. Every other type gets
        // white text on R.drawable.f tinted with buttonColor.
        if (trialCardData.cardType == 800) {
            binding.i.setBackgroundResource(R.color.z)
            binding.i.setTextColor(
                ResourcesUtils.getColor(context, R.color.j)
            )
        } else {
            binding.i.setTextColor(Color.WHITE)
            var buttonBackground = ResourcesUtils.getDrawable(context, R.drawable.f)
            // If Color.parseColor or the tint throws, the untinted drawable is kept, so a
            // malformed buttonColor still gives a usable background.
            buttonBackground = try {
                BitmapUtil.tintDrawable(
                    buttonBackground,
                    Color.parseColor(trialCardData.buttonColor)
                )
            } catch (e: Exception) {
                buttonBackground
            }
            binding.i.background = buttonBackground
        }
        // showFeedBack shows binding.c and switches binding.b to R.color.q. Otherwise both go back
        // to the same state the RecentAppointment setter uses.
        if (trialCardData.showFeedBack) {
            binding.c.visibility = View.VISIBLE
            binding.b.setBackgroundResource(R.color.q)
            binding.c.setOnClickListener {
                onFeedbackClick(this, trialCardData, it)
            }
        } else {
            binding.c.visibility = View.GONE
            binding.b.setBackgroundResource(R.color.z)
        }
    }

    /**
     * A null title is passed straight to the text views, which leaves them empty.
     */
    private fun setTitleTexts(mainTitle: String?, subTitle: String?) {
        binding.m.text = mainTitle
        binding.k.text = subTitle
    }

    /**
     * The visibility, text and listener are always written together, so hiding the button with a
     * null listener also drops any listener from an earlier binding.
     */
    private fun setActionButton(
        visibility: Int,
        text: String?,
        clickListener: OnClickListener?
    ) {
        binding.h.visibility = visibility
        binding.h.text = text
        binding.h.setOnClickListener(clickListener)
    }

    private fun setPrimaryButton(
        visibility: Int,
        text: String?,
        clickListener: OnClickListener?
    ) {
        binding.i.visibility = visibility
        binding.i.text = text
        binding.i.setOnClickListener(clickListener)
    }

    /**
     * With no teacher, the placeholder R.drawable.w is shown and a tap opens the learning chart
     * for kid. With a teacher, the avatar loads as a circle with the same placeholder, and the tap
     * is handled by onTeacherAvatarClick.
     */
    private fun loadTeacherAvatar(
        teacherInfo: MemberInfo?,
        kid: Long,
        isAiClass: Boolean
    ) {
        if (teacherInfo == null) {
            binding.f.setImageResource(R.drawable.w)
            binding.f.setOnClickListener {
                onAvatarClick(this, kid, it)
            }
        } else {
            ImageLoadUtil.instance.imageLoader.displayCircleImage(
                teacherInfo.avatar, binding.f,
                R.drawable.w
            )
            binding.f.setOnClickListener(
                OnClickListener { onTeacherAvatarClick(isAiClass, this, kid, teacherInfo, it) }
            )
        }
    }

    /**
     * Opens the classroom route as a parent for a single-class course; courseId is passed under
     * the key lessonId.
     */
    private fun openClassroom(activity: Activity, courseId: Long) {
        val param = Param()
        param.put("lessonId", courseId)
        param.put("courseType", CourseType.kSingleClass.code)
        param.put("isParent", true)
        param.put("popupHighLight", true)
        RouterConstants.openRoute(
            activity,
            "/classroom/service/classroom/builder", param
        )
    }

    /**
     * Inflates the layout attached to this FrameLayout, then reads the H1 styleable values.
     * Dimensions default to 0, and the two color reads default to resource ids.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.w, this, true
        )
        // Without an AttributeSet, every field keeps its initial 0.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.H1
            )
            cornerRadius = typedArray.getDimensionPixelSize(
                R.styleable.H1_J1, 0
            )
            shadowOffsetX = typedArray.getDimensionPixelSize(
                R.styleable.H1_K1, 0
            )
            shadowSpread = typedArray.getDimensionPixelSize(
                R.styleable.H1_M1, 0
            )
            shadowColor = typedArray.getInt(
                R.styleable.H1_L1,
                R.color.a
            )
            backgroundColor = typedArray.getInt(
                R.styleable.H1_I1,
                R.color.z
            )
            // The TypedArray must be recycled once all reads are done; no reads are allowed after
            // this point.
            typedArray.recycle()
        }
    }

    /**
     * A kid of 0 means there is no child to chart, so nothing navigates and no event is logged.
     */
    private fun openLearningChart(kid: Long) {
        if (kid == 0L) {
            return
        }
        val uri = ARouter.getInstance().build("/learning/chart/activity/chart")
        uri.withLong("kid", kid)
        uri.navigation()

        UMAnalyticsHelper.onEvent(
            context, "LessonPath",
            "待学课时卡片-课时路线图入口点击"
        )
    }

    /**
     * time is in seconds. At 0, defaultText is shown, or R.string.i when defaultText is null or
     * empty. Otherwise the weekday and HH:mm are placed into the pattern that formatScheduleDate
     * returns for that day. A false status appends R.string.j after two spaces.
     */
    private fun setClassTime(time: Long, status: Boolean, defaultText: String?) {
        if (time == 0L) {
            val defaultStr =
                if (TextUtils.isEmpty(defaultText)) getString(
                    R.string.i
                ) else defaultText
            binding.j.text = defaultStr
        } else {
            val timeMillis = time * 1000
            val formatTime = ScheduleTimeUtils.formatScheduleDate(timeMillis)
            // When formatScheduleDate returns null, binding.j keeps whatever text it had before.
            if (formatTime != null) {
                // formatTime is used as a format pattern with one argument: the weekday name, a
                // space and the 24-hour time, for example a weekday name followed by " 09:30".
                val scheduleTime = String.format(
                    formatTime,
                    ScheduleTimeUtils.getWeekdayName(context, timeMillis) +
                            " " + TimeUtil.formatTime(timeMillis, "HH:mm")
                )
                if (!status) {
                    binding.j.text =
                        "$scheduleTime  ${getString(R.string.j)}"
                } else {
                    binding.j.text = scheduleTime
                }
            }
        }
    }

    /**
     * Hides or shows binding.d. A click listener is attached only when canCancel is true; a
     * listener left from an earlier binding stays, but the view is GONE then.
     */
    private fun setCancelVisibility(canCancel: Boolean, time: Long, ltype: Int, lessonId: Long) {
        binding.d.setVisibility(
            if (canCancel) View.VISIBLE else View.GONE
        )

        if (canCancel) {
            binding.d.setOnClickListener {
                onCancelClick(this, time, ltype, lessonId, it)
            }
        }
    }

    /**
     * Runs after construction, so the attribute values read in initAttributes are already set. The
     * shadow is applied to binding.a with a gradient from R.color.x to white and a fixed 20dp
     * corner radius; the shadow radius adds 1dp to shadowSpread.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.a.apply {
            ShadowDrawable.Builder(this)
                .setColors(
                    intArrayOf(
                        ResourcesUtils.getColor(context, R.color.x),
                        Color.WHITE
                    )
                )
                .setShadowDx(cornerRadius)
                .setShadowDy(shadowOffsetX)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowSpread + AutoSizeUtils.dp2px(context, 1f))
                .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
                .apply()
        }
    }

    /**
     * Click handlers take the card as a parameter, and they reach its private helpers and context
     * through it.
     */
    companion object {
        private fun onAvatarClick(
            appointmentCardView: AppointmentCardView,
            kid: Long,
            view: View?
        ) {
            appointmentCardView.openLearningChart(kid)
        }

        /**
         * AI-class teachers lead to the learning chart. For other teachers, a buried event is
         * reported and the profile opens, but only if the router returns a ProfileService.
         */
        private fun onTeacherAvatarClick(
            isAiClass: Boolean,
            appointmentCardView: AppointmentCardView,
            kid: Long,
            teacherInfo: MemberInfo,
            view: View?
        ) {
            if (isAiClass) {
                appointmentCardView.openLearningChart(kid)
            } else {
                UMAnalyticsHelper.reportBuriedEvent(
                    appointmentCardView.context, false, 2, Util.toJsonString(),
                    "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                )
                // Other service types, or a null result, are ignored because of the type check
                // below.
                val service =
                    ARouter.getInstance().build("/app_common/service/profile").navigation()
                if (service is ProfileService) {
                    service.openProfile(
                        appointmentCardView.context,
                        teacherInfo, true
                    )
                }
            }
        }

        /**
         * The "open_parent_check" flag defaults to true. When it is set, the classroom opens only
         * after the parent-check dialog reports a result.
         */
        private fun onEnterClick(
            appointmentCardView: AppointmentCardView,
            singleClass: RecentAppointment,
            it: View?
        ) {
            if (AppKeyValueStore.getBooleanWithDefault(
                    "open_parent_check",
                    true
                )
            ) {
                ParentCheckDlg()
                    .showDialog(
                        appointmentCardView.context as Activity, true
                    ) { result: Int ->
                        openClassroomAfterCheck(
                            appointmentCardView,
                            singleClass,
                            result
                        )
                    }
            } else {
                appointmentCardView.openClassroom(
                    appointmentCardView.context as Activity,
                    singleClass.lessonid
                )
            }
        }

        private fun openClassroomAfterCheck(
            appointmentCardView: AppointmentCardView,
            singleClass: RecentAppointment,
            result: Int
        ) {
            // Only a result of 0 opens the classroom; any other value ends the flow.
            if (result == 0) {
                appointmentCardView.openClassroom(
                    appointmentCardView.context as Activity,
                    singleClass.lessonid
                )
            }
        }

        /**
         * If the context is not an Activity, null is passed as the activity, together with the
         * trial's route.
         */
        private fun onTrialCardClick(
            view: AppointmentCardView,
            data: TrialCardData,
            it: View?
        ) {
            RouterConstants.openRoute(
                view.context as? Activity,
                data.route
            )
        }

        private fun onFeedbackClick(
            view: AppointmentCardView,
            data: TrialCardData,
            it: View?
        ) {
            // A context that is not an Activity skips navigation with no message.
            if (view.context is Activity) {
                RouterConstants.openRoute(
                    view.context as Activity,
                    data.feedBackRoute
                )
            }
        }

        /**
         * lessonid 0 opens the appointment-booking route, and only when the context is a
         * FragmentActivity. Any other lesson logs an enter event and then either fetches record
         * details for a vice course or hands a ClassRoomOption to enterClassroomListener.
         */
        private fun onAppointmentClick(
            singleClass: RecentAppointment,
            view: AppointmentCardView,
            it: View
        ) {
            if (singleClass.lessonid == 0L) {
                UMAnalyticsHelper.onEvent(
                    view.context, "LessonPath",
                    "待学课时卡片-立即预约按钮点击"
                )

                if (view.context is FragmentActivity) {
                    val param = Param()
                    param.put("method", "singleClassAppointment")
                    RouterConstants.openRoute(
                        view.context as FragmentActivity,
                        "/junior_appointment/service/appointment/course",
                        param
                    )
                }
                return
            }

            UMAnalyticsHelper.onEvent(
                view.context, "LessonPath",
                "待学课时卡片-进入教室按钮点击"
            )

            // For a vice course, the detail lookup is tied to the context's lifecycle, and the
            // classroom record opens only on a successful response.
            if (singleClass.isViceCourse) {
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .putParam("lessonid", singleClass.lessonid)
                    .putParam("kid", singleClass.kid)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(view.context))
                    .setListener { apiTask: HttpTask ->
                        val response = apiTask.result
                        if (response.success) {
                            val profile = response.data
                            // kid, rewid and roomid are read from ent.data in the response; when a
                            // field or object is missing, 0 is passed.
                            val data =
                                profile?.optJSONObject("ent")?.optJSONObject("data")
                            (ARouter.getInstance().build("/classroom/service/classroom")
                                .navigation() as ClassRoomService)
                                .enterClassRoomRecord(
                                    view.context as Activity,
                                    singleClass.coursewareid,
                                    data?.optLong("kid") ?: 0L,
                                    data?.optLong("rewid") ?: 0L,
                                    0,
                                    singleClass.lessonid,
                                    data?.optLong("roomid") ?: 0L
                                )
                        }
                    }
                    .build()
            } else {
                // A non-vice lesson is passed on as a single-class option; the card does not open
                // the classroom itself on this path.
                val enterClassroomListener =
                    view.enterClassroomListener
                enterClassroomListener?.onEnterClassroom(
                    ClassRoomOption(
                        singleClass.lessonid,
                        CourseType.kSingleClass
                    )
                )
            }
        }

        /**
         * Logs the preview tap first. Evaluation lessons stop at a long toast; other lessons open
         * the courseware view with their lesson, preview, review, courseware and kid ids.
         */
        private fun onPreviewClick(
            appointmentCardView: AppointmentCardView,
            appointment: RecentAppointment, view: View?
        ) {
            UMAnalyticsHelper.onEvent(
                appointmentCardView.context, "LessonPath",
                "待学课时卡片-预习按钮点击"
            )
            if (appointment.isEvaluation) {
                RendavelToastUtils.showLongRes(R.string.Y)
                return
            }
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            param.put("previewid", appointment.previewid)
            param.put("reviewid", appointment.reviewid)
            param.put("coursewareid", appointment.coursewareid)
            param.put("kid", appointment.kid)
            RouterConstants.openRoute(
                appointmentCardView.context as Activity,
                "/courseware/view", param
            )
        }

        /**
         * Cancellation is offered only from an Activity context and only when
         * BaseApp.isRegularChannel() is true. The parent-check flag decides whether the dialog
         * comes before the cancel route.
         */
        private fun onCancelClick(
            appointmentCardView: AppointmentCardView,
            stamp: Long,
            ltype: Int,
            lessonid: Long,
            view: View?
        ) {
            if (appointmentCardView.context is Activity) {
                val openParentCheck =
                    AppKeyValueStore.getBooleanWithDefault(
                        "open_parent_check",
                        true
                    )
                // The same Param, with stamp, type and lessonid, is used both for the direct route
                // and, after the dialog, in onCancelConfirmed.
                val param = Param()
                param.put("stamp", stamp)
                param.put("type", ltype)
                param.put("lessonid", lessonid)
                if (BaseApp.isRegularChannel() && appointmentCardView.context is Activity) {
                    if (openParentCheck) {
                        ParentCheckDlg()
                            .showDialog(
                                appointmentCardView.context as Activity,
                                true
                            ) { result: Int ->
                                onCancelConfirmed(
                                    appointmentCardView,
                                    param,
                                    result
                                )
                            }
                    } else {
                        RouterConstants.openRoute(
                            appointmentCardView.context as Activity,
                            "/reserve/cancel/official/kids/:stamp", param
                        )
                    }
                }
            }
        }

        /**
         * As with entering the classroom, only a dialog result of 0 goes on to the cancel route.
         */
        private fun onCancelConfirmed(appointmentCardView: AppointmentCardView, param: Param, result: Int) {
            if (result == 0) {
                RouterConstants.openRoute(
                    appointmentCardView.context as Activity,
                    "/reserve/cancel/official/kids/:stamp", param
                )
            }
        }
    }
}
