/*
 * Shows the user's next booked lesson as a card, or a booking prompt when there is none. The
 * constructor inflates the layout and reads shadow attributes, and onFinishInflate then uses those
 * values for padding and the shadow background. bindData is the entry point: it either resets the
 * card to the booking prompt or fills it from a RecentAppointment, and it rewires the click
 * listeners each time. setAppointmentData stores the lesson start stamp and kid in fields that the
 * click handlers read later. Clicks open the booking page, the classroom, courseware preview, the
 * lesson chart, a teacher profile or the cancellation page, and some of these first pass through a
 * parent check dialog.
 */
package com.rendavel.home.junior.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IntRange
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.databinding.ViewAppointmentBigCardBinding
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
import com.obvalia.utils.extension.getStringRes
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 大预约卡片
 */
class AppointmentCardBigView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    // 数据绑定对象，持有该视图的所有控件
    private lateinit var binding: ViewAppointmentBigCardBinding

    // 阴影效果的半径
    private var shadowRadius: Int = 0
    // 阴影的水平偏移量
    private var shadowOffsetX: Int = 0
    // 阴影的垂直偏移量
    private var shadowOffsetY: Int = 0
    // 阴影颜色
    private var shadowColor: Int = 0
    // 卡片背景颜色
    private var backgroundColor: Int = 0

    // 进入教室的监听器接口
    interface EnterClassroomListener {
        /**
         * 当用户点击进入教室时触发
         * @param option 教室配置选项
         */
        fun onEnterClassroom(option: ClassRoomOption)
    }

    // 进入教室监听器引用
    var enterClassroomListener: EnterClassroomListener? = null

    companion object {}

    /**
     * The shadow fields are declared above this block, so their zero initializers run before
     * initView writes them. Fields declared after init would have their initializers run
     * afterwards and overwrite the values read from XML. stamp, kid and interceptTouch are below,
     * which works only because initView never touches them.
     */
    init {
        // 初始化视图
        initView(context, attrs)
    }

    // 课程开始时间戳（秒级）
    private var stamp: Long = 0
    // 课程ID
    private var kid: Long = 0
    // 是否拦截触摸事件
    private var interceptTouch = false

    /**
     * Returning true takes the whole gesture away from the children, so the listeners on
     * cornerImage, avatarImage, actionText, timeText and priceText do not fire while the last
     * bindData call passed interceptEvent = true.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 返回是否拦截触摸事件，由interceptTouch标志决定
        return interceptTouch
    }

    /**
     * The Android framework calls this only after the view is inflated from XML, so a card built
     * in code never gets this padding or shadow. binding is already set here because init inflated
     * the layout.
     */
    override fun onFinishInflate() {
        // Padding is larger on the side the shadow is offset toward. For example, shadowRadius 10
        // and shadowOffsetX 4 give a left padding of 6 and a right padding of 14.
        super.onFinishInflate()
        // 从资源中获取圆角半径
        val radius = ResourcesUtils.getDimension(context, R.dimen.r).toInt()
        // 设置图片的圆角（仅顶部两个角有圆角）
        binding.cornerImage.setCornerRadii(radius, radius, 0, 0)

        // 设置卡片根视图的内边距（考虑阴影偏移）
        binding.cardRoot.setPadding(
                shadowRadius - shadowOffsetX,
                shadowRadius - shadowOffsetY,
                shadowRadius + shadowOffsetX,
                shadowRadius + shadowOffsetY
        )

        // 配置阴影效果
        ShadowDrawable.Builder(binding.cardRoot)
                .b(backgroundColor)  // 设置背景色
                .d(shadowOffsetX)    // 设置X偏移
                .e(shadowOffsetY)    // 设置Y偏移
                .f(shadowColor)      // 设置阴影颜色
                .g(shadowRadius + AutoSizeUtils.dp2px(context, 1f)) // 设置阴影半径
                .h(radius)           // 设置圆角（与图片一致）
                .a()                 // 应用阴影
    }

    /**
     * 绑定预约数据到视图
     * @param data 预约数据
     * @param interceptEvent 是否拦截触摸事件
     */
    fun bindData(
            data: RecentAppointment?,
            interceptEvent: Boolean,
    ) {
        // 根据参数决定是否拦截触摸事件
        interceptTouch = interceptEvent

        // 下节课信息存在且其课程ID为0时，视为没有预约
        if (data?.nextlessoninfo?.kid == 0L) {
            // 重置视图到默认状态
            resetView()
            // 设置"立即预约"按钮点击事件
            binding.cornerImage.setOnClickListener(this::onAppointNowClick)
            // In the no-booking state, the avatar and the action button both open the booking page
            // without the element-click report that the card image sends. Each bind replaces the
            // listeners left by the previous one.
            binding.avatarImage.setOnClickListener(this::onAppointClick)
            binding.actionText.setOnClickListener(this::onAppointClick)
            // Returning here skips setAppointmentData, so stamp and the timeText/priceText
            // listeners keep whatever an earlier bind set.
            return
        }

        // A null data object is skipped, as is non-null data whose nextlessoninfo is null, since
        // then kid is null rather than 0. Null data leaves the card and its listeners exactly as
        // the previous bind left them. Non-null data with missing nextlessoninfo goes to
        // setAppointmentData, which handles that case.
        if (data != null) {
            // 填充预约数据到UI
            setAppointmentData(data)
            // 设置卡片点击事件
            binding.cornerImage.setOnClickListener { onBannerClick(data, it) }
            // 设置教师头像点击事件
            binding.avatarImage.setOnClickListener { onTeacherClick(data, it) }
            // 设置按钮点击事件（进入教室或预习）
            binding.actionText.setOnClickListener { onPreviewButtonClick(data, it) }
        }
    }

    /** Whether now lies from 3 minutes before to 30 minutes after the lesson's start. */
    private fun isInClassWindow(now: Long) =
            (stamp * 1000 - 3 * 60 * 1000) < now && (stamp * 1000 + 30 * 60 * 1000) > now

    /**
     * 点击操作按钮的事件处理
     */
    private fun onPreviewButtonClick(
            data: RecentAppointment,
            view: View,
    ) {
        // 判断当前时间是否在开课前3分钟至开课后30分钟之内
        val isPreviewTime = isInClassWindow(System.currentTimeMillis())

        // isPreviewTime actually holds the in-class window check on the stamp field, which is in
        // seconds and is multiplied to milliseconds. With stamp 1,000,000 s, the window is the
        // open interval from 999,999,820,000 ms to 1,000,001,800,000 ms. Inside it on a phone, a
        // main course opens the classroom. Outside it, or for a vice course or on a tablet, the
        // click falls through to courseware preview.
        if (data.lessonid == 0L) {
            // 无课程ID，打开预约页面
            openAppointmentPage()
        } else if (!data.isViceCourse && !AndroidPlatformUtil.isPad(context) && isPreviewTime) {
            // 非副课且在上课时间窗口内，进入教室
            UMAnalyticsHelper.reportElementClick(context, false, 2, Util.getTrackParam(), "1.2_Homepage_page.2_Default_area.2_A512808_ele")
            // Both reports go out before the parent check, so they are logged even when the dialog
            // does not let the user through.
            UMAnalyticsHelper.reportEvent(context, "LessonPath", "待学课时卡片-观看上课按钮点击")
            // 检查是否需要家长确认
            if (SPUtil.getBoolean("open_parent_check", true)) {
                // 打开家长确认弹窗
                val dlg = ParentCheckDlg()
                // The view's context is cast straight to Activity here. The preference defaults to
                // true, so the dialog is shown unless the flag was explicitly stored as false.
                dlg.show(context as Activity, true) { result ->
                    onParentCheckForClassroom(data, result)
                }
            } else {
                // 直接进入教室
                enterClassroom(context as Activity, data.lessonid)
            }

        } else {
            // 否则打开课件预习页面
            UMAnalyticsHelper.reportEvent(context, "LessonPath", "待学课时卡片-预习按钮点击")
            // Evaluation lessons show a toast and stop, without opening courseware.
            if (data.isEvaluation) {
                RendavelToastUtils.showToast(R.string.a0)
                return
            }
            // The courseware page receives all five ids from the appointment as given, including
            // zeros.
            val param = Param()
            param.put("lessonid", data.lessonid)
            param.put("previewid", data.previewid)
            param.put("reviewid", data.reviewid)
            param.put("coursewareid", data.coursewareid)
            param.put("kid", data.kid)
            RouterConstants.navigate(context as Activity, "/courseware/view", param)
        }
    }

    /**
     * 家长确认回调处理
     */
    private fun onParentCheckForClassroom(
            data: RecentAppointment,
            result: Int,
    ) {
        // Only result 0 continues into the classroom. Any other result does nothing.
        if (result == 0) {
            // 确认通过，进入教室
            enterClassroom(context as Activity, data.lessonid)
        }
    }

    /**
     * 更新倒计时状态
     */
    private fun updateCountdownState(stamp: Long): Boolean {
        // stamp is in seconds and is scaled to milliseconds before being compared with the clock.
        val now = System.currentTimeMillis()
        val diff = stamp * 1000 - now

        // A diff of exactly 0 counts as not started. Any past start, even hours earlier, returns
        // true and hides the countdown. For example, stamp 1000 with now 1,000,500 ms gives diff
        // −500, so the lesson is treated as live.
        return if (diff < 0) {
            // 课程已开始
            binding.timeText.visibility = View.GONE
            binding.subtitleText.text = resources.getString(R.string.p)
            true
        } else {
            // 课程未开始
            binding.timeText.visibility = View.VISIBLE
            binding.subtitleText.text = resources.getString(R.string.n)
            false
        }
    }

    /**
     * 重置视图到默认状态
     */
    private fun resetView() {
        // Clearing kid makes openLessonChart a no-op in this state. stamp is not reset here.
        kid = 0
        // 显示默认引导图
        binding.cornerImage.setImageResource(R.drawable.b)
        // 调整图片高度以填充空间
        val params = binding.cornerImage.layoutParams
        // The height is fixed at 216 dp, the same value used when image loading fails and when
        // there is no next lesson.
        params?.let { it.height = AutoSizeUtils.dp2px(context, 216f) }

        // 隐藏默认角标
        binding.badgeImage.visibility = View.GONE
        // 显示默认教师头像
        binding.avatarImage.visibility = View.VISIBLE
        // The avatar is shown with the default drawable even though no teacher exists in this
        // state.
        binding.avatarImage.setImageResource(R.drawable.A)

        // 显示默认文本
        binding.subtitleText.text = resources.getString(R.string.l)
        // The countdown and title are hidden together with cardGroup, so no stale lesson text
        // remains from an earlier bind.
        binding.timeText.visibility = View.GONE
        binding.titleText.visibility = View.GONE

        // 重置按钮状态
        setPreViewButton(0)

        // 隐藏所有信息卡片
        binding.cardGroup.visibility = View.GONE
    }

    /**
     * 进入教室的具体实现
     */
    private fun enterClassroom(activity: Activity, lessonId: Long) {
        // These are the keys the classroom builder route receives. courseType is always the
        // single-class value here, whatever the appointment's actual course.
        val appointmentInfo = Param()
        appointmentInfo.put("lessonId", lessonId)
        appointmentInfo.put("courseType", CourseType.kSingleClass.value())
        appointmentInfo.put("isParent", true)
        appointmentInfo.put("popupHighLight", true)

        // 通过路由进入教室
        RouterConstants.navigate(
                activity,
                "/classroom/service/classroom/builder",
                appointmentInfo
        )
    }

    /**
     * 初始化视图组件
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        // 使用ViewDataBinding加载布局
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.V, this, true
        )

        // 从XML属性中获取配置参数
        attrs?.also {
            // When attrs is null this block is skipped and all five values stay 0. The card then
            // gets no padding, and both colors are 0, which is fully transparent.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.H1)
            shadowOffsetX = typedArray.getDimensionPixelSize(
                    R.styleable.J1, 0
            )
            shadowOffsetY = typedArray.getDimensionPixelSize(
                    R.styleable.K1, 0
            )
            shadowRadius = typedArray.getDimensionPixelSize(
                    R.styleable.N1, 0
            )
            // The default passed here is the color resolved from its resource id, used when the
            // attribute is missing.
            shadowColor = typedArray.getColor(R.styleable.M1, ResourcesUtils.getColor(context, R.color.a))
            backgroundColor = typedArray.getColor(R.styleable.I1, ResourcesUtils.getColor(context, R.color.z))
            // The typed array is recycled only after every attribute has been read, because it
            // must not be read after recycle.
            typedArray.recycle()
        }
    }

    /**
     * 打开课时路线图页面
     */
    private fun openLessonChart() {
        // kid is set only by setAppointmentData from nextlessoninfo, so with no next lesson this
        // click does nothing, and no event is reported either.
        if (kid != 0L) {
            ARouter.getInstance()
                    .build("/learning/chart/activity/chart")
                    .withLong("kid", kid)
                    .navigation()

            UMAnalyticsHelper.reportEvent(context, "LessonPath", "待学课时卡片-课时路线图入口点击")
        }
    }

    /**
     * 打开预约页面
     */
    private fun openAppointmentPage() {
        // 埋点：立即预约按钮点击
        UMAnalyticsHelper.reportEvent(context, "LessonPath", "待学课时卡片-立即预约按钮点击")
        // The report above is sent first, so with a context that is not a FragmentActivity the
        // click is logged but nothing opens.
        if (context is FragmentActivity) {
            val param = Param()
            param.put("method", "singleClassAppointment")
            RouterConstants.navigate(
                    context as FragmentActivity,
                    "/junior_appointment/service/appointment/course", param
            )
        }
    }

    /**
     * 卡片图片加载完成回调
     * 根据图片内容调整高度
     */
    private fun onCardImageLoaded(success: Boolean, bitmap: Bitmap?, url: String?) {
        // This is a callback from the asynchronous image load, so it can arrive after the card has
        // been rebound.
        if (success && bitmap != null) {
            val height = bitmap.height
            val width = bitmap.width

            // 保持图片原始比例
            val params = binding.cornerImage.layoutParams
            // Height is scaled to keep the bitmap's ratio at the current layout width. Multiplying
            // before dividing keeps the integer result exact enough. For example, a 750×500 bitmap
            // at a width of 300 px gets a height of 500 × 300 / 750 = 200.
            params?.let { it.height = height * it.width / width }
            // 显示图片
            binding.cornerImage.setImageBitmap(bitmap)
        } else {
            // 加载失败，显示默认图片
            binding.cornerImage.setImageResource(R.drawable.b)

            // On failure or a null bitmap, the default image and fixed 216 dp height are restored,
            // matching resetView.
            val params = binding.cornerImage.layoutParams
            params?.let { it.height = AutoSizeUtils.dp2px(context, 216f) }
        }
    }

    /**
     * 设置预约数据到UI
     * 根据预约状态填充不同的信息
     */
    @SuppressLint("SetTextI18n")
    private fun setAppointmentData(recentAppointment: RecentAppointment) {
        // 下节课信息（可能为空）
        val nextInfo = recentAppointment.nextlessoninfo
        // 记录课程ID（用于课程图表跳转）
        kid = nextInfo?.kid ?: 0

        // 处理背景图片
        if (nextInfo != null) {
            // 有下节课信息，显示教师头像
            binding.avatarImage.visibility = View.VISIBLE
            // These visibilities can be changed again below: the teacher check sets avatarImage
            // again unless lessonid is 0.
            binding.badgeImage.visibility = View.GONE
            // 加载卡片背景图
            ImageLoadUtil.getImageLoader().loadImage(
                    nextInfo.background,
                    this::onCardImageLoaded
            )
        } else {
            // 无下节课信息，显示默认图标
            binding.avatarImage.visibility = View.GONE
            // With no next lesson, the badge replaces the avatar and the default image is shown at
            // once, without any load.
            binding.badgeImage.visibility = View.VISIBLE
            binding.cornerImage.setImageResource(R.drawable.b)
            val params = binding.cornerImage.layoutParams
            params?.let { it.height = AutoSizeUtils.dp2px(context, 216f) }
        }

        // A zero lessonid shows the booking prompt and returns early. Because of that, stamp is
        // not updated and the timeText and priceText listeners are not reassigned.
        if (recentAppointment.lessonid == 0L) {
            // 无课程ID，显示预约引导
            binding.subtitleText.text = resources.getString(R.string.l)
            binding.titleText.visibility = View.GONE
            binding.timeText.visibility = View.GONE
            setPreViewButton(0)
            binding.cardGroup.visibility = View.GONE

            // 显示默认教师头像
            binding.avatarImage.setImageResource(R.drawable.A)
            return
        }

        // 显示课程信息卡片
        binding.titleText.visibility = View.VISIBLE
        binding.cardGroup.visibility = View.VISIBLE

        // 计算课程开始时间
        stamp = recentAppointment.stamp
        // When getDateFormat returns null, titleText keeps whatever text it already had.
        val format = TimeUtils.getDateFormat(stamp * 1000)


        if (format != null) {
            // The day text and the HH:mm start time, joined by a space, are substituted into the
            // pattern returned for this stamp.
            val timePlaceholder = String.format(
                    format,
                    TimeUtils.getDayText(context, recentAppointment.stamp * 1000)
                            + " " + TimeUtil.format(recentAppointment.stamp * 1000, "HH:mm")
            )

            // reviewstatus 为 1 时追加提示文案
            if (recentAppointment.reviewstatus == 1) {
                // Only reviewstatus 1 gets the extra string, appended after two spaces.
                binding.titleText.text = "$timePlaceholder  ${getStringRes(R.string.j)}"
            } else {
                binding.titleText.text = timePlaceholder
            }
        }

        // 确定按钮状态
        val isLive = updateCountdownState(stamp)
        // Preview needs all three: the lesson not yet started, reviewstatus 0, and a main course.
        val canPreview = !isLive && recentAppointment.reviewstatus == 0 && !recentAppointment.isViceCourse
        // This branch uses the same window as the click handler.
        if (isInClassWindow(System.currentTimeMillis()) &&
                !recentAppointment.isViceCourse &&
                !AndroidPlatformUtil.isPad(context)
        ) {

            // Some worked cases for a main course on a phone. A lesson starting in 2 minutes shows
            // state 2 even though it is not live yet. A lesson that started 40 minutes ago is past
            // the window and live, so the button is hidden with −1. A lesson an hour away with
            // reviewstatus 0 shows state 1. A tablet never reaches state 2.
            setPreViewButton(2)
        } else if (canPreview) {
            setPreViewButton(1)
        } else {
            setPreViewButton(-1)
        }

        // 处理教师信息
        val teacher = recentAppointment.teacher
        // With no teacher, the avatar is hidden, and a tap on it could not fire anyway.
        if (teacher == null) {
            binding.avatarImage.visibility = View.GONE
        } else {
            // displayCircleImage receives the default avatar drawable alongside the URL.
            binding.avatarImage.visibility = View.VISIBLE
            // 加载教师头像
            ImageLoadUtil.getImageLoader().displayCircleImage(
                    teacher.avatarUrl(),
                    binding.avatarImage,
                    R.drawable.A
            )
        }

        // 设置点击事件
        binding.timeText.setOnClickListener { onCancelClick(recentAppointment, it) }
        // These listeners are set only for a real lesson. timeText starts cancellation and
        // priceText enters the classroom.
        binding.priceText.setOnClickListener { onEnterClassroomClick(recentAppointment, it) }
    }

    /**
     * 设置按钮状态
     * @param status 按钮状态：-1-隐藏，0-立即预约，1-先去预习，2-上课中
     */
    private fun setPreViewButton(@IntRange status: Int) {
        // −1 hides the button. Any value other than 0, 1 or 2 leaves it visible with its previous
        // background, color and text.
        binding.actionText.visibility = if (status == -1) View.GONE else View.VISIBLE
        when (status) {
            // State 0 uses its own background and text color. States 1 and 2 share one style and
            // differ only in text.
            0 -> {
                // 立即预约状态
                binding.actionText.background = ResourcesUtils.getDrawable(
                        context,
                        R.drawable.f
                )
                binding.actionText.setTextColor(
                        ResourcesUtils.getColor(context, R.color.i)
                )
                binding.actionText.text = resources.getString(R.string.o)
            }
            1 -> {
                // 先去预习状态
                binding.actionText.background = ResourcesUtils.getDrawable(
                        context,
                        R.drawable.h
                )
                binding.actionText.setTextColor(ResourcesUtils.getColor(context, R.color.d))
                binding.actionText.text = resources.getString(R.string.m)
            }
            2 -> {
                // 上课中状态
                binding.actionText.background = ResourcesUtils.getDrawable(
                        context,
                        R.drawable.h
                )
                binding.actionText.setTextColor(ResourcesUtils.getColor(context, R.color.d))
                binding.actionText.text = resources.getString(R.string.k)
            }
        }
    }

    /**
     * 点击进入教室按钮的处理
     */
    private fun onEnterClassroomClick(recentAppointment: RecentAppointment, view: View) {
        // The event is reported before branching, so it is logged even when no listener is set or
        // the request later fails.
        UMAnalyticsHelper.reportEvent(context, "LessonPath", "待学课时卡片-进入教室按钮点击")

        // 处理副课逻辑
        if (recentAppointment.isViceCourse) {
            // 副课需要获取录播详情
            HttpTaskBuilder(
                    "/kidapi/ugc/curriculm/record/lesson/detail"
            )
                    .param("lessonid", recentAppointment.lessonid)
                    .param("kid", recentAppointment.kid)
                    .bindOwner(HttpTaskBuilder.ownerOf(context))
                    .setListener { task -> onRecordDetailLoaded(recentAppointment, task) }
                    .execute()
        } else {
            // 正式课直接进入教室
            enterClassroomListener?.onEnterClassroom(
                    ClassRoomOption(
                            recentAppointment.lessonid,
                            CourseType.kSingleClass
                    )
            )
        }
    }

    /**
     * 录播详情加载完成回调
     * 获取详情后进入教室
     */
    private fun onRecordDetailLoaded(recentAppointment: RecentAppointment, task: HttpTask) {
        // A failed request is dropped without feedback.
        val result = task.result
        if (result.success) {
            // The details are read from ent.data in the response. A missing object or key gives 0
            // for kid, rewid and roomid.
            val detailData = result.data?.optJSONObject("ent")?.optJSONObject("data")
            // The service instance comes from the router by path and is cast directly to
            // ClassRoomService.
            val classRoomService = ARouter.getInstance()
                    .build("/classroom/service/classroom")
                    .navigation() as ClassRoomService

            // 使用详情数据进入教室
            classRoomService.openClassroom(
                    context as Activity,
                    recentAppointment.coursewareid,
                    detailData?.optLong("kid") ?: 0L,
                    detailData?.optLong("rewid") ?: 0L,
                    0,
                    recentAppointment.lessonid,
                    detailData?.optLong("roomid") ?: 0L
            )
        }
    }

    /**
     * 无预约时点击卡片图片的处理
     */
    private fun onAppointNowClick(view: View) {
        // This tracking id is the same one onBannerClick reports when lessonid is 0.
        UMAnalyticsHelper.reportElementClick(context, false, 2, Util.getTrackParam(), "1.2_Homepage_page.2_Default_area.2_A514790_ele")
        // 打开预约页面
        openAppointmentPage()
    }

    /**
     * 点击预约按钮的处理
     */
    private fun onAppointClick(view: View) {
        // 打开预约页面
        openAppointmentPage()
    }

    /**
     * 点击卡片的处理
     */
    private fun onBannerClick(recentAppointment: RecentAppointment, view: View) {
        // With a real lesson, the banner opens the lesson chart, which is a no-op when kid is 0.
        if (recentAppointment.lessonid == 0L) {
            // 无课程ID，打开预约页面
            UMAnalyticsHelper.reportElementClick(context, false, 2, Util.getTrackParam(), "1.2_Homepage_page.2_Default_area.2_A514790_ele")
            openAppointmentPage()
        } else {
            // 有课程ID，打开课程图表
            openLessonChart()
        }
    }

    /**
     * 点击教师头像的处理
     */
    private fun onTeacherClick(recentAppointment: RecentAppointment, view: View) {
        // The checks run in this order: no lesson opens booking; a teacher on a non-AI class opens
        // the profile; everything else opens the lesson chart.
        if (recentAppointment.lessonid == 0L) {
            // 无课程ID，打开预约页面
            openAppointmentPage()
        } else if (recentAppointment.teacher != null && !recentAppointment.isAiClass) {
            // 有教师信息且不是AI课，打开老师资料
            UMAnalyticsHelper.reportElementClick(context, false, 2, Util.getTrackParam(), "1.2_Homepage_page.2_Default_area.2_A512807_ele")
            // 获取个人资料服务
            val profileService = ARouter.getInstance()
                    .build("/app_common/service/profile")
                    .navigation() as? ProfileService

            // The safe cast means a missing or different service makes this click do nothing,
            // although the element click has already been reported.
            profileService?.openProfile(context, recentAppointment.teacher, true)
        } else {
            // 默认进入课程图表
            openLessonChart()
        }
    }

    /**
     * 点击取消课程的处理
     */
    private fun onCancelClick(recentAppointment: RecentAppointment, view: View) {
        // 检查上下文有效性
        if (context !is Activity) {
            // A context that is not an Activity ends the click here, before the parameters are
            // built.
            return
        }

        // 检查是否需要家长确认
        val isCheckParent = SPUtil.getBoolean("open_parent_check", true);
        // The route path contains a stamp placeholder, and these params supply stamp, type and
        // lessonid. A null ltype is sent as 0.
        val param = Param()
        param.put("stamp", recentAppointment.stamp)
        param.put("type", recentAppointment.ltype ?: 0)
        param.put("lessonid", recentAppointment.lessonid)

        // 检查用户登录状态
        if (BaseApp.isLoggedIn() && context is Activity) {
            // Logged-out users get no response at all. The preference defaults to true, so the
            // parent dialog appears unless it was turned off.
            if (isCheckParent) {
                // 需要家长确认
                val dlg = ParentCheckDlg()
                dlg.show(context as Activity, true) { result ->
                    onCancelConfirmed(param, result)
                }
            } else {
                // 直接跳转到取消页面
                RouterConstants.navigate(
                        context as Activity,
                        "/reserve/cancel/official/kids/:stamp", param
                )
            }
        }
    }

    /**
     * 确认取消课程回调
     */
    private fun onCancelConfirmed(param: Param, result: Int) {
        // As with entering the classroom, only result 0 leads on to the cancellation page.
        if (result == 0) {
            // 确认通过，跳转到取消页面
            RouterConstants.navigate(
                    context as Activity,
                    "/reserve/cancel/official/kids/:stamp", param
            )
        }
    }
}
