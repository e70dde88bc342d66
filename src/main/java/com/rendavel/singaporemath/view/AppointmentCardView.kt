/*
 * Renders a pending-lesson appointment card as a FrameLayout, filling one data-bound layout from
 * either a RecentAppointment or a TrialCardData. Construction inflates the layout and copies the
 * shadow, offset and colour attributes into fields. onFinishInflate later reads those fields to
 * build the card's shadow background and to place the corner tag. Each setAppointmentData overload
 * sets the time text, cancel icon, avatar, titles and both buttons. Taps lead to ARouter paths, to
 * a parent-check dialog gated by a stored preference, or to enterClassroomListener, and several
 * handlers cast context to Activity.
 */
package com.rendavel.singaporemath.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.ViewAppointmentCardSingaporeBinding
import com.rendavel.junior.model.ClassRoomOption
import com.rendavel.junior.model.RecentAppointment
import com.rendavel.junior.model.TrialCardData
import com.rendavel.junior.operation.CourseWareOperation
import com.rendavel.junior.view.AppointmentCardBigView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.baselogic.whiteboard.model.InnerContent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.InnerPhoto
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.extension.getString
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 待学课时预约卡片的自定义View
 */
class AppointmentCardView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Constructor used for XML inflation; it passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Assigned in initViews from the init block, so every setter and onFinishInflate can rely on
     * it being set.
     */
    private lateinit var binding: ViewAppointmentCardSingaporeBinding
    /**
     * The shadow fields stay 0 when attrs is null. Without attrs both colours are therefore 0,
     * which is fully transparent.
     */
    private var shadowWidth = 0
    private var offsetX = 0
    private var offsetY = 0
    private var shadowColor = 0
    private var backColor = 0

    /**
     * Receives the classroom request for a booked, non-vice lesson from onEnterClassClick. When it
     * is null, such a tap only reports the analytics event.
     */
    var enterClassroomListener: AppointmentCardBigView.EnterClassroomListener? = null

    /**
     * Init runs after the property initializers, so the attribute fields it writes are not
     * overwritten afterwards.
     */
    init {
        initViews(context, attrs)
    }

    private fun setTitles(
        title: String?, subTitle: String?
    ) {
        binding.tvTitle.text = title
        binding.tvSubtitle.text = subTitle
    }

    /**
     * Passing a null listener clears any handler from an earlier fill of the same view, so a
     * hidden button keeps no stale action.
     */
    private fun setSecondaryButton(
        visibility: Int, text: String?, listener: OnClickListener?
    ) {
        binding.btnSecondary.run {
            this.visibility = visibility
            this.text = text
            this.setOnClickListener(listener)
        }
    }

    private fun setPrimaryButton(
        visibility: Int, text: String?, listener: OnClickListener?
    ) {
        binding.btnPrimary.run {
            this.visibility = visibility
            this.text = text
            this.setOnClickListener(listener)
        }
    }

    /**
     * With no teacher, the default avatar is shown and a tap opens the learning chart. With a
     * teacher, the avatar loads as a circle with the default as placeholder, and a tap opens the
     * chart for AI classes or the teacher's profile otherwise. openLearningChart ignores kid 0, so
     * a default avatar with kid 0 does nothing when tapped.
     */
    private fun setTeacherAvatar(memberInfo: MemberInfo?, kid: Long, aiTeacher: Boolean){
        if (memberInfo == null) {
            binding.ivAvatar.setImageResource(R.drawable.singapore_math_default_avatar)
            binding.ivAvatar.setOnClickListener {
                this.openLearningChart(kid)
            }
        } else {
            ImageLoaderImpl.getInstance().displayCircleImage(
                memberInfo.avatarUrl, binding.ivAvatar, R.drawable.singapore_math_default_avatar
            )
            binding.ivAvatar.setOnClickListener {
                if (aiTeacher) {
                    this.openLearningChart(kid)
                } else {
                    // The click is tracked before the profile service is looked up, so it is
                    // recorded even if the lookup fails.
                    UMAnalyticsHelper.trackClick(
                        this@AppointmentCardView.context,
                        false,
                        2,
                        Util.getPageName(),
                        "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                    )
                    // The service is resolved through ARouter at tap time. If the route does not
                    // yield a ProfileService, the as? cast gives null and no profile opens.
                    val profileService =
                        ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                    profileService?.openProfile(this.context, memberInfo, true)
                }
            }
        }
    }

    /**
     * Builds the route parameters for a single-class classroom opened in parent mode with popup
     * highlight. Only the look-class path uses it, directly or after the parent check.
     */
    private fun openClassroom(
        activity: Activity, lessonId: Long
    ) {
        val param = Param()
        param.p("lessonId", lessonId)
        param.p("courseType", CourseType.kSingleClass.value)
        param.p("isParent", true)
        param.p("popupHighLight", true)
        RouterConstants.navigateWithParam(activity, "/classroom/service/classroom/builder", param)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initViews(
        context: Context, attrs: AttributeSet?
    ) {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout rather
        // than being returned detached.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_appointment_card_singapore,
            this,
            true
        )

        if (null != attrs) {
            val typeArray: TypedArray? =
                context.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            typeArray?.apply {
                offsetX = typeArray.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_offset_x, 0
                )
                offsetY = typeArray.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_offset_y, 0
                )
                shadowWidth = typeArray.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_shadow_width, 0
                )
                // Both colours are read with getInt. When an attribute is absent, they fall back
                // to the black_10 and white colour resources.
                shadowColor = typeArray.getInt(
                    R.styleable.RendaVelCardView_shadow_color,
                    ResourcesUtils.getColor(context, R.color.black_10)
                )
                backColor = typeArray.getInt(
                    R.styleable.RendaVelCardView_back_color,
                    ResourcesUtils.getColor(context, R.color.white)
                )
                // Recycles the array once all five values are copied into fields; the array must
                // not be read after this.
                recycle()
            }

        }
    }

    /**
     * Called after this view's XML children are inflated, so the shadow is only built when the
     * card is declared in a layout file.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The shadow radius is the attribute width plus 1dp. For example, shadow_width 8px on a
        // screen where 1dp is 3px gives 11px. Corners are fixed at 20dp.
        ShadowDrawable.Builder(binding.cardContainer)
            .setBgColor(backColor)
            .setOffsetX(offsetX)
            .setOffsetY(offsetY)
            .setShadowColor(shadowColor)
            .setShadowRadius(shadowWidth + AutoSizeUtils.dp2px(context, 1f))
            .setShapeRadius(AutoSizeUtils.dp2px(context, 20f))
            .build()


        (binding.cornerTag.layoutParams as? MarginLayoutParams)?.run {
            // Moves the corner tag inward by the shadow width and lifts it by the vertical offset.
            // For example, width 10 and offsetY 4 give a 6px top margin and a 10px end margin.
            topMargin = shadowWidth - offsetY
            marginEnd = shadowWidth
        }
    }

    fun setAppointmentData(singleClass: RecentAppointment) {

        val nextLessonInfo = singleClass.getNextlessoninfo()

        // Falls back to 0 when there is no next-lesson info, which makes the avatar tap do
        // nothing.
        val kid = singleClass.getNextlessoninfo()?.getKid() ?: 0L
        val now = System.currentTimeMillis()
        // The stamp is in seconds and is converted to milliseconds here for comparison with now.
        // setTimeText receives the raw seconds and converts them itself.
        val startTime = singleClass.getStamp() * 1000

        // Any review status other than 1 appends the evaluation tip; a zero stamp shows the
        // no-appointment text instead.
        setTimeText(
            singleClass.getStamp(),
            singleClass.getReviewstatus() != 1,
            getString(
                R.string.card_big_class_no_appointment
            )
        )

        // The cancel icon stays available only up to the start time. A null ltype is passed as
        // type 0.
        setCancelButton(now <= startTime, singleClass.getStamp(), singleClass.getLtype()?.toInt() ?: 0, singleClass.getLessonid())
        setTeacherAvatar(singleClass.getTeacher(), kid, singleClass.isAiClass)
        setTitles(
            nextLessonInfo?.getProgresstitle(),
            nextLessonInfo?.getCoursewaretitle(),
        )

        // Lesson id 0 means nothing is booked yet: the button shows the start-appointment label
        // and opens booking. Otherwise it shows the confirm label and enters the class.
        setPrimaryButton(
            View.VISIBLE,
            if (singleClass.getLessonid() == 0L) context.getString(R.string.card_big_class_start_appointment)
            else context.getString(R.string.one_minute_appointment_confirm)
        ) {
            onEnterClassClick(singleClass)
        }

        // Preview is offered only before the start, with review status 0, and not for vice
        // courses.
        if (now <= startTime && singleClass.getReviewstatus() == 0 && !singleClass.isViceCourse) {
            setSecondaryButton(
                View.VISIBLE,
                resources.getString(R.string.card_big_class_preview)
            ) {
                onPreviewClick(singleClass)
            }
        } else {
            // The open window runs from 3 minutes before the start to 30 minutes after, both ends
            // exclusive. For a 10:00 start, the button shows from just after 9:57 until just
            // before 10:30. A lesson before its start whose review status is not 0 also reaches
            // this check.
            val showEnterClassButton =
                (startTime - 3 * 60 * 1000) < now && now < startTime + 30 * 60 * 1000
            // Vice courses and tablets never get the look-class button.
            if (!singleClass.isViceCourse && !AndroidPlatformUtil.isTablet(context) && showEnterClassButton
            ) {
                setSecondaryButton(
                    View.VISIBLE,
                    resources.getString(R.string.card_big_class_look_class)
                ) {
                    onLookClassClick(singleClass)
                }
            } else {
                setSecondaryButton(View.GONE, "", null)
            }
        }

        // Resets what the trial overload may have changed when the same view is refilled with a
        // booked lesson.
        binding.feedbackEntry.visibility = View.GONE
        binding.bottomArea.setBackgroundResource(R.color.white)
    }

    fun setAppointmentData(trialCardData: TrialCardData) {
        val now = System.currentTimeMillis()
        // The class stamp takes precedence when both statuses are 200; if neither status is 200,
        // the stamp is 0 and the time shows the arrange-for-you text.
        val stamp = when {
            trialCardData.getClassStatus() == 200 -> trialCardData.getClassStamp()
            trialCardData.getApplyStatus() == 200 -> trialCardData.getApplyStamp() * 1000
            else -> 0L
        }
        // Passing true suppresses the evaluation tip. The empty default makes setTimeText fall
        // back to arrange_for_you for a zero stamp.
        setTimeText(
            stamp,
            true, ""
        )
        // Cancel is offered only while the class status is 200 and its time has not passed. Lesson
        // type and id are sent as 0.
        setCancelButton(
            trialCardData.getClassStatus() == 200 && now <= stamp * 1000,
            stamp,
            0,
            0
        )
        // Kid 0 makes a default avatar inert; a real teacher avatar opens the profile, because
        // aiTeacher is false.
        setTeacherAvatar(trialCardData.getTeacherInfo(), 0, false)
        setTitles(
            trialCardData.getTitle(), trialCardData.getTeacherInfo()?.displayName ?: ""
        )
        setSecondaryButton(View.GONE, "", null)
        setPrimaryButton(
            visibility = View.VISIBLE,
            text = trialCardData.getButtonText(),
            listener = {
                RouterConstants.openRoute(this.context as? Activity, trialCardData.getRoute())
            }
        )
        // Card type 800 gets a white button with grey text. Every other type gets white text on
        // the rounded drawable tinted with the server-supplied colour string, for example
        // "#FF5532".
        if (trialCardData.getCardType() == 800) {
            binding.btnPrimary.setBackgroundResource(R.color.white)
            binding.btnPrimary.setTextColor(
                ResourcesUtils.getColor(
                    context, R.color.c_999999
                )
            )
        } else {
            binding.btnPrimary.setTextColor(Color.WHITE)
            binding.btnPrimary.background = com.obvalia.image.Util.tintDrawable(
                ResourcesUtils.getDrawable(
                    context, R.drawable.bg_corner_white_ff5532_22
                ), Color.parseColor(
                    trialCardData.getButtonColor()
                )
            )
        }
        // The feedback entry and the grey bottom background are toggled together, so a refilled
        // card never keeps a stale entry.
        if (trialCardData.getShowFeedBack()) {
            binding.feedbackEntry.visibility = View.VISIBLE
            binding.bottomArea.setBackgroundResource(R.color.c_f0f0f0)
            binding.feedbackEntry.setOnClickListener {
                // Opens the feedback route only when hosted in an Activity; otherwise the tap is
                // ignored.
                if (this.context is Activity) RouterConstants.openRoute(
                    this.context as Activity,
                    trialCardData.getFeedBackRoute()
                )
            }
        } else {
            binding.feedbackEntry.visibility = View.GONE
            binding.bottomArea.setBackgroundResource(R.color.white)
        }
    }

    /**
     * Takes seconds. A zero stamp shows defaultText, or arrange_for_you when defaultText is empty.
     * Otherwise it multiplies by 1000 (1,000 becomes 1,000,000 ms), gets a format pattern from
     * TimeUtils and fills it with the day text and an HH:mm time.
     */
    private fun setTimeText(
        stamp: Long,
        isReview: Boolean,
        defaultText: String
    ) {
        if (stamp == 0L) {
            binding.tvTime.text = if (TextUtils.isEmpty(defaultText)) getString(R.string.arrange_for_you) else defaultText

        } else {
            val valueStamp = stamp * 1000
            var timeText = TimeUtils.getDateFormat(valueStamp)?.run {
                String.format(
                    this,
                    "${TimeUtils.getDayText(context, valueStamp)} ${TimeUtil.format(valueStamp, "HH:mm")}"
                )
            }
            // If TimeUtils gives no pattern, tvTime keeps whatever text it showed before.
            if (timeText != null) {
                if (!isReview) {
                    // Unreviewed lessons get the evaluation tip after two spaces.
                    timeText = "$timeText  ${getString(R.string.bigview_tip_evaluation)}"
                }
                binding.tvTime.text = timeText
            }
        }

    }

    /**
     * The listener is attached only when the icon is shown. Its closure captures this call's
     * stamp, type and id, so a refill replaces them.
     */
    private fun setCancelButton(visible: Boolean, stamp: Long, lessonType: Int, lessonId: Long ) {
        binding.ivCancel.run {
            this.visibility = if (visible) {
                setOnClickListener {
                    onCancelClick(stamp, lessonType, lessonId)
                }
                View.VISIBLE
            } else {
                View.GONE
            }

        }
    }

    /**
     * Kid 0 skips both the chart navigation and the analytics event.
     */
    private fun openLearningChart(kid: Long) {
        if (kid != 0L) {
            ARouter.getInstance().build("/learning/chart/activity/chart").withLong("kid", kid)
                .navigation()
            UMAnalyticsHelper.reportEvent(context ,"LessonPath","待学课时卡片-课时路线图入口点击")
        }
    }

    private fun onLookClassClick(singleClass: RecentAppointment) {
        // The parent check defaults to on when the preference has never been stored.
        if (SPUtil.getBoolean("open_parent_check", true)) {
            val dlg = ParentCheckDlg()
            dlg.show(context as Activity, true) {
                onParentCheckResult(it, singleClass)
            }
        } else {
            openClassroom(context as Activity, singleClass.getLessonid())
        }
    }

    private fun onParentCheckResult(result: Int, singleClass: RecentAppointment) {
        // Only dialog result 0 opens the classroom; any other result leaves the user on the card.
        if (result == 0) {
            openClassroom(context as Activity, singleClass.getLessonid())
        }
    }

    /**
     * Lesson id 0 leads to booking. Otherwise vice courses open a recorded classroom and regular
     * lessons go through enterClassroomListener. Each branch reports its own event first.
     */
    private fun onEnterClassClick(singleClass: RecentAppointment) {
        if (singleClass.getLessonid() == 0L) {
            UMAnalyticsHelper.reportEvent(
                context,
                "LessonPath",
                "待学课时卡片-立即预约按钮点击"
            )
            // The booking route needs a FragmentActivity; in any other context only the event is
            // reported.
            if (context is FragmentActivity) {
                val param = Param()
                param.p("method", "singleClassAppointment")
                RouterConstants.navigateWithParam(context as FragmentActivity, "/junior_appointment/service/appointment/course", param)
            }
        } else {
            UMAnalyticsHelper.reportEvent(
                context,
                "LessonPath",
                "待学课时卡片-进入教室按钮点击"
            )
            if (singleClass.isViceCourse) {
                // Fetches the recorded lesson detail, with its lifetime tied to the context's
                // owner. kid, rewid and roomid are read from ent.data and default to 0 when
                // absent.
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .param("lessonid", singleClass.getLessonid())
                    .param("kid", singleClass.getKid())
                    .setOwner(HttpTaskBuilder.ownerOf(context))
                    .setListener { task: HttpTask ->
                        val result = task.result
                        // A failed request does nothing visible.
                        if (result.success) {
                            val data = (result.data?.optJSONObject("ent")?.optJSONObject("data"))
                            (ARouter.getInstance().build("/classroom/service/classroom")
                                .navigation() as ClassRoomService).openRecordClassroom(
                                context as Activity,
                                singleClass.getCoursewareid(),
                                data?.optLong("kid") ?: 0L,
                                data?.optLong("rewid") ?: 0L,
                                0L,
                                singleClass.getLessonid(),
                                data?.optLong("roomid") ?: 0L
                            )
                        }
                    }.execute()
            } else {
                enterClassroomListener?.enterClassroom(
                    ClassRoomOption(
                        singleClass.getLessonid(),
                        CourseType.kSingleClass
                    )
                )
            }
        }
    }

    /**
     * Tries the options in order: evaluation lessons get a toast; a positive preview id opens a
     * type-5 classroom; a nonzero review id opens the preview player; otherwise the courseware
     * images are fetched and shown.
     */
    private fun onPreviewClick(singleClass: RecentAppointment) {
        UMAnalyticsHelper.reportEvent(
            context,
            "LessonPath",
            "待学课时卡片-预习按钮点击"
        )
        if (singleClass.isEvaluation()) {
            RendavelToastUtils.show(R.string.official_course_no_prepare_tip)
        } else if (singleClass.getPreviewid() > 0L) {
            val param = Param()
            param.p("lessonId", singleClass.getLessonid())
            param.p("previewId", singleClass.getPreviewid())
            param.p("classroomType", 5)
            RouterConstants.navigateWithParam(
                context as Activity,
                "/classroom/service/open/classroom",
                param
            )
        } else if (singleClass.getReviewid() != 0L) {
            ARouter.getInstance().build("/preview/activtiy/play")
                .withLong("kid", singleClass.getKid())
                .withLong("preview_id", singleClass.getReviewid()).navigation()
        } else {
            CourseWareOperation.getOfficialCourseWare(
                context,
                singleClass.getCoursewareid(),
                object :
                    CourseWareOperation.OnGetOfficialCourseWare {
                    override fun onGetSuccess(
                        coursewareInfo: ArrayList<InnerContent>,
                        isTemp: Boolean
                    ) {
                        // 显示图片
                        val innerPhotos = ArrayList<Any>()
                        // Collects one photo per courseware item before converting them to Picture
                        // entries with origin string and GIF flag.
                        for (innerContent in coursewareInfo) {
                            innerPhotos.add(innerContent.getInnerPhoto())
                        }

                        // An empty courseware list opens nothing.
                        if (!innerPhotos.isEmpty()) {
                            val pictures = ArrayList<Picture>()
                            for (i in innerPhotos.indices) {
                                val picture =
                                    (innerPhotos[i] as InnerPhoto).originStr
                                val content =
                                    (innerPhotos[i] as InnerPhoto).isGif()
                                pictures.add(Picture(picture, content))
                            }

                            // Images are savable only when the courseware is not temporary; the
                            // viewer is started with request code 0.
                            ARouter.getInstance()
                                .build("/image_select/picture/show/big")
                                .withSerializable(
                                    "options",
                                    ShowBigPictureOption()
                                        .setSavable(!isTemp)
                                )
                                .withSerializable("pictures", pictures)
                                .navigation(
                                    context as Activity, 0
                                )
                        }
                    }

                    // A failed fetch is ignored, leaving the card unchanged.
                    override fun onGetFailed(error: String) {

                    }
                })
        }
    }

    /**
     * Works only from an Activity and only in the parent app. The route parameters carry the
     * stamp, lesson type and lesson id for the cancel page.
     */
    private fun onCancelClick(stamp: Long, lessonType: Int, lessonId: Long) {
        if (context !is Activity) return
        val hasParentCheck = SPUtil.getBoolean("open_parent_check", true)
        val param = Param()
        param.p("stamp", stamp)
        param.p("type", lessonType)
        param.p("lessonid", lessonId)

        if (BaseApp.isParentApp() && context as? Activity != null) {
            // With the parent check on, which is the default, navigation waits for the dialog
            // result; otherwise the cancel page opens at once.
            if (hasParentCheck) {
                val dlg = ParentCheckDlg()
                (context as? Activity)?.run {
                    dlg.show(this, true) {
                        this.onCancelConfirm(it, param)
                    }
                }
            } else {
                RouterConstants.navigateWithParam(
                    context as Activity,
                    "/reserve/cancel/official/kids/:stamp",
                    param
                )
            }
        }
    }

    /**
     * An extension on Activity so the dialog callback navigates from the host. Only result 0
     * proceeds to the cancel page.
     */
    private fun Activity.onCancelConfirm(
        it: Int,
        param: Param
    ) {
        if (0 == it) {
            RouterConstants.navigateWithParam(
                this, "/reserve/cancel/official/kids/:stamp", param
            )
        }
    }

    interface EnterClassroomListener

    companion object
}
