/*
 * Shows one upcoming lesson as a shadowed home-screen card and routes taps on it to booking,
 * preview, classroom, teacher profile or lesson-path screens. Construction inflates one of two
 * layouts, picked by the global flag, behind one shared binding wrapper, and reads shadow
 * attributes; onFinishInflate then applies padding and the shadow drawing from those values.
 * Callers push data through bindAppointment, which either resets the card to an unbooked state or
 * fills it from the appointment, re-wiring every click listener on each call. The kid and
 * appointmentTime fields carry state from binding into later click handlers, and interceptTouches
 * decides whether children receive touches at all.
 */
package com.rendavel.junior.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.ViewAppointmentBigCardBinding
import com.rendavel.junior.home.databinding.ViewAppointmentBigCardGlobalBinding
import com.rendavel.junior.model.ClassRoomOption
import com.rendavel.junior.model.RecentAppointment
import com.rendavel.junior.operation.CourseWareOperation
import com.rendavel.junior.utils.TimeUtils
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.baselogic.whiteboard.model.InnerContent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.InnerPhoto
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.service.SingleClassAppointmentUtilsService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.extension.resString

import org.json.JSONObject

import me.jessyan.autosize.utils.AutoSizeUtils

class AppointmentCardBigView : FrameLayout {
    /**
     * One wrapper over either generated binding class, so the rest of the code reads the same view
     * fields whichever layout was inflated.
     */
    private lateinit var binding: ViewAppointmentBigCard
    /**
     * Shadow geometry and colors stay 0 unless the XML attributes supply them; onFinishInflate
     * reads these after the constructor has filled them.
     */
    private var shadowWidth = 0
    private var offsetX = 0
    private var offsetY = 0
    private var shadowColor = 0
    private var backColor = 0
    /**
     * Called only from the enter-classroom button, and only for appointments whose relate flag is
     * off; when unset, that tap does nothing.
     */
    var enterClassroomListener: EnterClassroomListener? = null
    // 预约课程的上课时间
    private var appointmentTime: Long = 0L
    //课程课时ID
    private var kid: Long = 0L

    //是否拦截触摸事件
    private var interceptTouches: Boolean = false

    /**
     * A property initializer, so it is set before the secondary constructor body runs
     * inflateBinding, which depends on it to choose the layout.
     */
    private val isGlobal: Boolean = TextUtils.equals(BaseApp.instance().flavor(), "palfih-global")

    /**
     * No single-argument constructor exists, so the view is meant to come from XML or from callers
     * that pass attrs; this one just supplies a defStyleAttr of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with attachToRoot true makes the chosen layout a child of this FrameLayout.
        inflateBinding(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun inflateBinding(context: Context, attrs: AttributeSet?) {
        binding = if (isGlobal) {
            ViewAppointmentBigCard(
                DataBindingUtil.inflate<ViewAppointmentBigCardGlobalBinding>(
                    LayoutInflater.from(context),
                    R.layout.view_appointment_big_card_global, this, true
                )
            )
        } else {
            ViewAppointmentBigCard(
                DataBindingUtil.inflate<ViewAppointmentBigCardBinding>(
                    LayoutInflater.from(context),
                    R.layout.view_appointment_big_card, this, true
                )
            )
        }
        // Without attrs all shadow fields remain 0, giving no padding offset and a shadow drawn
        // only with the 1dp extra added in onFinishInflate.
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            if (array != null) {
                offsetX = array.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
                offsetY = array.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
                shadowWidth =
                    array.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
                // The defaults here are color resources resolved to ARGB values.
                shadowColor =
                    array.getInt(
                        R.styleable.RendaVelCardView_shadow_color,
                        ContextCompat.getColor(context, R.color.black_10)
                    )
                backColor =
                    array.getInt(
                        R.styleable.RendaVelCardView_back_color,
                        ContextCompat.getColor(context, R.color.white)
                    )
                // A TypedArray must be recycled once read; all five values are copied into fields
                // first, so nothing reads the array afterwards.
                array.recycle()
            }
        }
    }

    /**
     * Entry point for callers, and safe to call repeatedly: each call overwrites texts, visibility
     * and listeners left by the previous bind.
     */
    fun bindAppointment(
        appointment: RecentAppointment?,
        interceptTouches: Boolean
    ) {
        // Stored before any branch, so touch interception updates even when the appointment is
        // null and nothing else changes.
        this.interceptTouches = interceptTouches
        // Only an explicit stamp of 0 selects the empty state; a null nextLessonInfo makes this
        // comparison false, so the appointment is still bound, and a null appointment leaves the
        // card as it was.
        if (appointment?.nextLessonInfo?.stamp == 0L) {
            showNoAppointment()
        } else {
            if (appointment != null) {
                setAppointmentData(appointment)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setAppointmentData(appointment: RecentAppointment) {

        // Reset on every bind because the same view may be re-bound with different data.
        binding.courseWareContainer.setBackgroundResource(R.drawable.junior_home_bg_course_red)
        binding.courseBorder.setImageResource(R.drawable.junior_home_bg_course_red_border)

        binding.lookAll.visibility = INVISIBLE
        // kid is later the only gate in openLessonChart; a missing nextLessonInfo stores 0, which
        // turns the chart shortcut into a no-op.
        kid = appointment.nextLessonInfo?.stamp ?: 0L
        val nextLessonInfo = appointment.nextLessonInfo
        if (nextLessonInfo == null) {
            binding.unitTitle.text = ""
            binding.courseTitle.visibility = INVISIBLE
            binding.lookAll.visibility = INVISIBLE
            binding.courseTitle.text = ""
            binding.courseWareImage.setImageDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.junior_home_bg_course_default
                )
            )
            // Only visible on the global layout; elsewhere this call changes nothing.
            showPreviewSection()
        } else {
            binding.unitTitle.text = nextLessonInfo.progressTitle
            binding.courseTitle.visibility = VISIBLE
            binding.lookAll.visibility = VISIBLE
            binding.courseTitle.text = nextLessonInfo.courseWareTitle
            ImageLoaderImpl.getInstance().displayImageWithPlaceholder(
                nextLessonInfo.background,
                binding.courseWareImage,
                R.drawable.junior_home_bg_course_default
            )
        }

        // Default container tap; the unbooked branch below replaces it, so the order of these two
        // assignments decides which action wins.
        binding.courseWareContainer.setOnClickListener {
            openLessonChart()
        }
        //未预约
        if (appointment.lessonId == 0L) {
            binding.appointmentTimeTitle.text =
                resources.getString(R.string.card_big_class_no_appointment)
            if (isGlobal){
                binding.appointmentTime.text =
                    resources.getString(R.string.card_big_class_no_appointment)
                binding.appointmentTime.visibility = VISIBLE
            }else{
                binding.appointmentTime.visibility = GONE
            }
            binding.cancelAppointment.visibility = GONE
            binding.previewText.visibility = VISIBLE
            if(isGlobal){
                setPreviewHighlight()
            }else{
                binding.previewText.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.bg_corner_ffd700_17
                    )
                binding.previewText.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_4a0d00
                    )
                )
            }

            binding.enterLayout.visibility = GONE
            binding.previewText.text =
                resources.getString(R.string.card_big_class_start_appointment)
            binding.previewText.setOnClickListener {
                openAppointment()
            }
            binding.lastCourseLayout.setOnClickListener {
                openAppointment()
            }
            // Overrides the chart listener set above, adding a click-tracking call before booking.
            binding.courseWareContainer.setOnClickListener {
                UMAnalyticsHelper.trackClick(
                    context, false, 2, Util.buildJsonString(),
                    "1.2_Homepage_page.2_Default_area.2_A514790_ele"
                )
                openAppointment()
            }
            binding.avatar.setImageResource(R.drawable.junior_home_ic_defaul_teacher)
            binding.avatarContainer.setOnClickListener {
                openAppointment()
            }
            binding.teacherName.visibility = GONE
        } else {
            // Shown here but hidden again by updateClassStatus when the start time has passed.
            binding.cancelAppointment.visibility = VISIBLE
            binding.appointmentTime.visibility = VISIBLE
            // Clears any booking listener from an earlier unbooked bind;
            // setTextPreviewClickListener installs the preview action further down.
            binding.previewText.setOnClickListener(null)
            binding.enterLayout.visibility = VISIBLE
            appointmentTime = appointment.stamp
            // formatDateLabel yields a format pattern, and String.format fills it with weekday
            // plus HH:mm; a null pattern leaves the previous bind's time text in place.
            val date = TimeUtils.formatDateLabel(appointment.stamp * 1000L)
            if (date != null) {
                val text = String.format(
                    date,
                    TimeUtils.getWeekdayName(context, appointment.stamp * 1000L) + " " + TimeUtil.formatTime(
                        appointment.stamp * 1000,
                        "HH:mm"
                    )
                )
                // A reviewStatus of 1 appends the evaluation hint after two spaces; null and other
                // values show the bare time.
                if (appointment.reviewStatus != null && appointment.reviewStatus == 1) {
                    binding.appointmentTime.text =
                        text + "  " + this@AppointmentCardBigView.resString(R.string.bigview_tip_evaluation)
                } else {
                    binding.appointmentTime.text = text
                }
            }
            // updateClassStatus must run here because it also sets the cancel button, title and
            // preview text; the preview button stays visible only before the start, with
            // reviewStatus 0 and the relate flag off.
            if (!updateClassStatus(appointmentTime) && appointment.reviewStatus == 0 && !appointment.isRelateFlagOn) {
                binding.previewText.visibility = VISIBLE
            } else {
                binding.previewText.visibility = GONE
            }
            setTextPreviewClickListener(appointment)
            if (!appointment.isRelateFlagOn && !PadManager.instance().isPad()) {
                //判断可以上课时间，未上课前，在前三分钟到开始后30分钟，可以进入教室
                val currentTime = System.currentTimeMillis()
                // Open window is strictly between start minus 180000 ms and start plus 1800000 ms;
                // with appointmentTime 1000000 s that is from 999820000 to 1001800000 ms, and
                // inside it the preview button is repurposed into a watch-class button.
                if (appointmentTime * 1000L - 3 * 60 * 1000L < currentTime && appointmentTime * 1000L + 30 * 60 * 1000 > currentTime) {
                    binding.previewText.visibility = VISIBLE
                    if (isGlobal){
                        setPreviewHighlight()
                    }else{
                        binding.previewText.background =
                            ResourcesUtils.getDrawable(
                                context,
                                R.drawable.bg_corner_ffeeea_17
                            )
                        binding.previewText.setTextColor(
                            ResourcesUtils.getColor(
                                context,
                                R.color.c_ff5532
                            )
                        )
                    }
                    binding.previewText.text =
                        resources.getString(R.string.card_big_class_look_class)
                    // Replaces the preview listener installed earlier by
                    // setTextPreviewClickListener, so inside the window the button no longer opens
                    // preview.
                    binding.previewText.setOnClickListener {
                        UMAnalyticsHelper.trackClick(
                            context, false, 2, Util.buildJsonString(),
                            "1.2_Homepage_page.2_Default_area.2_A512808_ele"
                        )
                        UMAnalyticsHelper.onEvent(
                            context,
                            "LessonPath",
                            "待学课时卡片-观看上课按钮点击"
                        )
                        // The parent check is on unless the stored preference says otherwise; only
                        // dialog result index 0 proceeds to the classroom.
                        if (SPUtil.getBoolean("open_parent_check", true)) {
                            val dlg = ParentCheckDlg()
                            dlg.show(
                                context as Activity,
                                true
                            ) { index: Int ->
                                if (index == 0) {
                                    openClassroomBuilder(context as Activity, appointment.lessonId)
                                }
                            }
                        } else {
                            openClassroomBuilder(context as Activity, appointment.lessonId)
                        }
                    }
                }
            }
            // Without a teacher profile the avatar falls back to the default image and tapping it
            // opens the lesson chart, which is a no-op when kid is 0.
            val servicer = appointment.teacherProfile
            if (servicer == null) {
                binding.avatar.setImageResource(R.drawable.junior_home_ic_defaul_teacher)
                binding.avatarContainer.setOnClickListener {
                    openLessonChart()

                }
                binding.teacherName.visibility = GONE
            } else {
                binding.teacherName.visibility = VISIBLE
                ImageLoaderImpl.getInstance().displayCircleImage(
                    servicer.avatarUrl(),
                    binding.avatar,
                    R.drawable.junior_home_ic_defaul_teacher
                )
                binding.teacherName.text = servicer.nickName()
                binding.avatarContainer.setOnClickListener {
                    // With the status flag on, the avatar opens the lesson chart instead of the
                    // teacher profile.
                    if (appointment.isStatusOn) {
                        openLessonChart()
                    } else {
                        //老师主页
                        UMAnalyticsHelper.trackClick(
                            context, false, 2, Util.buildJsonString(),
                            "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                        )

                        // Resolved through the router at tap time; if the result is not a
                        // ProfileService, the safe cast yields null and nothing opens.
                        val profileService =
                            ARouter.getInstance().build("/talk/service/profile").navigation()

                        (profileService as? ProfileService)?.openProfile(
                            context,
                            servicer,
                            true
                        )
                    }
                }
            }

            if (appointment.lessonId == 0L) {
                binding.appointmentStatusText.text =
                    context.getString(R.string.appointment_course_scheduling)
            } else {
                binding.appointmentStatusText.text =
                    context.getString(R.string.one_minute_appointment_confirm)
            }

            // Route parameters carry the appointment stamp and relateFlag, with 0 used when
            // relateFlag is null.
            binding.cancelAppointment.setOnClickListener {
                if (context !is Activity) {
                    return@setOnClickListener
                }
                val parentCheck = SPUtil.getBoolean("open_parent_check", true)
                val param = Param()
                param.put("stamp", appointment.stamp)
                param.put("type", appointment.relateFlag ?: 0)
                // Cancellation only opens inside the junior app; in other builds this tap does
                // nothing.
                if (BaseApp.isJuniorApp() && context is Activity) {
                    if (parentCheck) {
                        val dlg = ParentCheckDlg()
                        dlg.show(
                            context as Activity,
                            true
                        ) { index: Int ->
                            if (index == 0) {
                                RouterConstants.openRoute(
                                    context as Activity,
                                    "/reserve/cancel/official/kids/:stamp",
                                    param
                                )
                            }
                        }
                    } else {
                        RouterConstants.openRoute(
                            context as Activity,
                            "/reserve/cancel/official/kids/:stamp",
                            param
                        )
                    }
                }
            }
            // In the booked state the left area only shows a fixed hint instead of navigating.
            binding.lastCourseLayout.setOnClickListener {
                RendavelToastUtils.showMessage("请点击右侧预习或者进入教室")
            }
            binding.enterLayout.setOnClickListener {
                UMAnalyticsHelper.onEvent(
                    context,
                    "LessonPath",
                    "待学课时卡片-进入教室按钮点击"
                )
                // With the relate flag on, the lesson detail is fetched first and the classroom
                // opens only on success; missing ent or data fields make the kid, rewid and room
                // id arguments fall back to 0.
                if (appointment.isRelateFlagOn) {
                    HttpTaskBuilder(
                        "/kidapi/ugc/curriculm/record/lesson/detail"
                    ).addParam(
                        "lessonid",
                        appointment.lessonId
                    ).addParam("kid", appointment.kid).setOwner(
                        HttpTaskBuilder.ownerOf(context)
                    ).setListener { httpTask: HttpTask ->
                        if (httpTask.result.success) {
                            var typeTenLesson: JSONObject? = null
                            httpTask.result.data?.optJSONObject("ent")?.let {
                                typeTenLesson = it.optJSONObject("data")
                            }
                            val classRoomService =
                                ARouter.getInstance().build("/talk/service/classroom")
                                    .navigation() as ClassRoomService
                            classRoomService.openClassroom(
                                context as Activity,
                                appointment.coursewareId,
                                typeTenLesson?.optLong("kid") ?: 0L,
                                typeTenLesson?.optLong("rewid") ?: 0L,
                                0L,
                                appointment.lessonId,
                                typeTenLesson?.optLong("roomid") ?: 0L
                            )
                        }
                    }.execute()
                } else {
                    // Otherwise the host decides how to enter, receiving the lesson id as a
                    // single-class option.
                    enterClassroomListener?.onEnterClassroom(
                        ClassRoomOption(
                            appointment.lessonId,
                            CourseType.kSingleClass
                        )
                    )
                }

            }
        }

    }

    //预览点击
    private fun setTextPreviewClickListener(appointment: RecentAppointment) {
        // Order of checks: type-ten lessons only get a toast, a positive previewId opens the
        // preview classroom route, and anything else loads the courseware pages as pictures.
        binding.previewText.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                context,
                "LessonPath",
                "待学课时卡片-预习按钮点击"
            )
            if (appointment.isTypeTen == true) {
                RendavelToastUtils.showToast(R.string.official_course_no_prepare_tip)
                return@setOnClickListener
            }
            // classroomType is passed as 5 alongside the lesson and preview ids.
            if (appointment.previewId > 0) {
                val param = Param()
                param.put("lessonId", appointment.lessonId)
                param.put("previewId", appointment.previewId)
                param.put("classroomType", 5)
                RouterConstants.openRoute(
                    context as Activity,
                    "/talk/service/open/classroom",
                    param
                )
                return@setOnClickListener
            }
            // Each content's photo becomes a Picture keeping its source string and local flag; an
            // empty result opens nothing.
            CourseWareOperation.fetchOfficialCourseWare(context, appointment.coursewareId, object :
                CourseWareOperation.OnGetOfficialCourseWare {
                override fun onSuccess(contents: ArrayList<InnerContent>, isBigCourse: Boolean) {
                    val innerPhotos = ArrayList<InnerPhoto>()
                    for (contentTemp in contents) {
                        innerPhotos.add(contentTemp.photo)
                    }
                    if (innerPhotos.isNotEmpty()) {
                        val pictures = ArrayList<Picture>()
                        for (index in 0..(innerPhotos.size - 1)) {
                            pictures.add(Picture(innerPhotos[index].originStr, innerPhotos[index].isLocal))
                        }
                        // Saving is allowed only when the courseware is not a big course.
                        ARouter.getInstance().build("/image_select/picture/show/big")
                            .withSerializable(
                                "options",
                                ShowBigPictureOption().setSaveEnabled(!isBigCourse)
                            )
                            .withSerializable("pictures", pictures)
                            .navigation(context as Activity, 0)
                    }
                }

                override fun onFail(msg: String) {

                }
            })

        }
    }

    /**
     * Opens the lesson path chart for the stored kid and logs the entry; a kid of 0 skips both.
     */
    private fun openLessonChart() {
        if (kid == 0L) {
            return
        }
        ARouter.getInstance().build("/learning/chart/activity/chart")
            .withLong("kid", kid).navigation()
        UMAnalyticsHelper.onEvent(context, "LessonPath", "待学课时卡片-课时路线图入口点击")
    }


    /**
     * Resets the card to the no-booking state: kid becomes 0 so chart shortcuts do nothing, and
     * every tappable area opens booking instead.
     */
    private fun showNoAppointment() {
        kid = 0L
        binding.courseWareContainer.setBackgroundResource(R.drawable.junior_home_bg_course_red)
        binding.courseBorder.setImageResource(R.drawable.junior_home_bg_course_red_border)
        binding.unitTitle.text = ""
        binding.courseWareImage.setImageDrawable(
            ContextCompat.getDrawable(
                context, R.drawable.junior_home_bg_course_default
            )
        )
        binding.courseTitle.visibility = INVISIBLE
        binding.lookAll.visibility = INVISIBLE
        binding.courseTitle.text = ""
        binding.avatar.setImageResource(R.drawable.junior_home_ic_defaul_teacher)
        binding.teacherName.visibility = GONE
        binding.appointmentTimeTitle.text =
            resources.getString(R.string.card_big_class_no_appointment)
        binding.cancelAppointment.visibility = GONE
        binding.appointmentTime.visibility = GONE
        if (isGlobal){
            setPreviewHighlight()
        }else{
            binding.previewText.background =
                ResourcesUtils.getDrawable(
                    context,
                    R.drawable.bg_corner_ffd700_17
                )
            binding.previewText.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.c_4a0d00
                )
            )
        }
        binding.previewText.visibility = VISIBLE
        binding.previewText.text =
            resources.getString(R.string.card_big_class_start_appointment)
        binding.previewText.setOnClickListener {
            openAppointment()
        }
        binding.enterLayout.visibility = GONE
        binding.courseWareContainer.setOnClickListener {
            UMAnalyticsHelper.trackClick(
                context, false, 2, Util.buildJsonString(),
                "1.2_Homepage_page.2_Default_area.2_A514790_ele"
            )
            openAppointment()
        }
        binding.lastCourseLayout.setOnClickListener {
            openAppointment()
        }
        binding.avatarContainer.setOnClickListener {
            openAppointment()
        }
        showPreviewSection()
    }

    /**
     * The ?. calls skip these views when the inflated binding does not provide them; the tap on
     * the extra text opens booking.
     */
    private fun showPreviewSection() {
        if (isGlobal) {
            binding.extraContainer?.visibility = VISIBLE
            binding.extraText?.setOnClickListener {
                openAppointment()
            }
        }
    }

    /**
     * Global-flavor look for the preview button, used in all three states so that flavor keeps one
     * highlight style.
     */
    private fun setPreviewHighlight() {
        binding.previewText.background =
            ResourcesUtils.getDrawable(
                context,
                R.drawable.bg_corner_32d2ff
            )
        binding.previewText.setTextColor(
            ResourcesUtils.getColor(
                context,
                R.color.white
            )
        )
    }

    /**
     * Logs the tap, then starts booking through a router service; a context that is not a
     * FragmentActivity, or a service lookup that fails the cast, does nothing beyond the log.
     */
    private fun openAppointment() {
        UMAnalyticsHelper.onEvent(
            context,
            "LessonPath",
            "待学课时卡片-立即预约按钮点击"
        )
        if (context is FragmentActivity) {
            (ARouter.getInstance().build("/talk/service/single_class_appointment_utils")
                .navigation() as? SingleClassAppointmentUtilsService)?.startAppointment(
                context as FragmentActivity
            )
        }
    }


    //更新上课状态：未开始时显示取消预约，已开始时隐藏并返回true
    private fun updateClassStatus(appointmentTime: Long): Boolean {
        // Comparison is strict: with appointmentTime 1000 s, a current time of exactly 1000000 ms
        // still counts as not started and returns false.
        val currentTime = System.currentTimeMillis()
        return if (currentTime > appointmentTime * 1000) {
            binding.cancelAppointment.visibility = GONE
            if (isGlobal) {
                setPreviewHighlight()
            } else {
                binding.previewText.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.bg_corner_ffeeea_17
                    )
                binding.previewText.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff5532
                    )
                )
            }
            binding.appointmentTimeTitle.text =
                resources.getString(R.string.card_big_class_started)
            binding.previewText.text = resources.getString(R.string.card_big_class_preview)
            true
        } else {
            binding.cancelAppointment.visibility = VISIBLE
            if (isGlobal) {
                setPreviewHighlight()
            } else {
                binding.previewText.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.bg_corner_ffd700_17
                    )
                binding.previewText.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_4a0d00
                    )
                )
            }
            binding.appointmentTimeTitle.text =
                resources.getString(R.string.card_big_class_start)
            binding.previewText.text = resources.getString(R.string.card_big_class_preview)
            false
        }
    }


    /**
     * Called after the view's own XML inflation finishes, so shadowWidth and the offsets are
     * already read; a card built in code does not get this padding or shadow.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // One dimension gives all four corner radii of the courseware image, larger for the global
        // layout.
        val padding = ResourcesUtils.getDimension(
            context,
            if (isGlobal) R.dimen.space_45 else R.dimen.space_12
        ).toInt()
        binding.courseWareImage.setRadius(padding, padding, padding, padding)
        // Padding shifts content against the shadow offset; with shadowWidth 10, offsetX 4 and
        // offsetY 2 the left, top, right and bottom padding are 6, 8, 14 and 12.
        binding.cardContainer.setPadding(
            shadowWidth - offsetX,
            shadowWidth - offsetY,
            shadowWidth + offsetX,
            shadowWidth + offsetY
        )
        // Shadow drawing is built from the back color, both offsets, the shadow color, the shadow
        // width plus 1dp and a flavor-specific 20dp or 12dp value.
        ShadowDrawable.Builder(binding.cardContainer)
            .b(backColor)
            .c(offsetX)
            .d(offsetY)
            .e(shadowColor)
            .f(shadowWidth + AutoSizeUtils.dp2px(context, 1f))
            .g(AutoSizeUtils.dp2px(context, if (isGlobal) 20f else 12f))
            .a()
    }


    /**
     * The event is ignored; when the last bind passed true, every touch goes to this view, so
     * child buttons and areas never get their clicks.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptTouches
    }


    //在教室外面进教室
    private fun openClassroomBuilder(activity: Activity, lessonId: Long) {
        // Opens the classroom builder route as a parent with a highlighted popup for the given
        // lesson, typed as a single class.
        val param = Param()
        param.put("lessonId", lessonId)
        param.put("courseType", CourseType.kSingleClass.value())
        param.put("isParent", true)
        param.put("popupHighLight", true)
        RouterConstants.openRoute(activity, "/talk/service/classroom/builder", param)
    }

    /**
     * Implemented by the host to enter the classroom for appointments whose relate flag is off.
     */
    interface EnterClassroomListener {
        fun onEnterClassroom(option: ClassRoomOption)
    }

    companion object


}
