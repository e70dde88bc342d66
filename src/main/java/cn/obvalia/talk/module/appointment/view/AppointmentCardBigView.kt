/*
 * Shows a home-screen card with up to four sections: the next appointment, the first purchased
 * course, a vice-course row and the first homework item. The constructors read offset and
 * shadow-width attributes. onFinishInflate then creates the data-binding object and the shadowed
 * background, so bindData must run only after inflation has finished. bindData switches each
 * section's visibility and hands the data to setAppointmentData, bindCoursePurchase and
 * bindHomework. Those methods install click listeners that lead to classroom, preview, homework or
 * scheduling screens. Hosts supply the scheduling, no-teacher and enter-classroom callbacks
 * through public properties, and handleSpecialCourse reuses the course item kept from the last
 * bind.
 */
package cn.obvalia.talk.module.appointment.view

import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.cydevex.ResourcesUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.util.DateFormatter
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.AppointmentCardBigViewBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.dialogs.ParentCheckDlg
import cn.obvalia.talk.module.appointment.model.Appointment
import cn.obvalia.talk.module.appointment.model.ViceCourse
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomEntry
import cn.obvalia.talk.module.course.ui.list.adapter.CourseListAdapter.NoTeacherCourseCall
import cn.obvalia.talk.module.course.content.CoursePhoto
import cn.obvalia.talk.module.course.schedule.ScheduleSingleClassListener
import cn.obvalia.talk.module.course.model.CoursePurchase
import cn.obvalia.talk.module.course.model.CourseChannel
import cn.obvalia.talk.module.course.model.CourseClassType
import cn.obvalia.talk.module.course.model.CourseItem
import cn.obvalia.talk.module.course.model.list.CourseListModel
import cn.obvalia.talk.module.course.api.CourseApi
import cn.obvalia.talk.module.course.preview.PreviewPlayActivity
import cn.obvalia.talk.module.homework.Homework
import cn.obvalia.talk.module.homework.HomeworkActivity
import cn.obvalia.talk.module.homework.HomeworkNavigator
import cn.obvalia.talk.module.homework.HomeworkQuery
import cn.obvalia.talk.utils.analytics.AnalyticsHelper
import cn.obvalia.talk.utils.profile.MemberProfileNavigator
import cn.obvalia.talk.utils.picture.ShowBigPictureActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alvevel.reading.book.model.PictureBook
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity
import com.obvalia.data.GroupAvatarUpload
import com.obvalia.params.Params
import com.obvalia.navigation.PageRouter
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.route.RouteNavigator
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.picture.model.BigPictureBuilder
import com.obvalia.talk.baseui.picture.model.LocalPicture
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.toast.ToastUtil

import org.json.JSONObject

/**
 * Both constructors go through initView, so the attribute fields are set before onFinishInflate
 * reads them.
 */
class AppointmentCardBigView : FrameLayout {
    /**
     * Assigned only in onFinishInflate; a bind call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AppointmentCardBigViewBinding
    /**
     * inflate with a non-null root attaches the layout to that root and returns the root, so this
     * holds the card view itself.
     */
    private lateinit var rootView: View

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Takes the same initView path as the other constructor; FrameLayout's four-argument super
     * constructor exists only from API 21.
     */
    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    /**
     * Called from dispatchScheduleClick when the purchased course has no singleClassInfo; if it is
     * null, such a click only records the analytics event.
     */
    var onNoTeacherCourseCall: NoTeacherCourseCall? = null

    /**
     * These four stay 0 when the view is built without attrs or with a null context, so the card
     * then gets no shadow width or offset.
     */
    private var padding = 0
    private var offsetX = 0
    private var offsetY = 0
    private var shadowWidth = 0
    /**
     * The item last passed to bindHomework.
     */
    private var homework: Homework? = null

    /**
     * Inflates the card layout into this view and reads the card's styled attributes.
     */
    private fun initView(context: Context?, attrs: AttributeSet?) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_appointment_big_card, this)
        // Sets the root tag that DataBindingUtil.bind uses to pick the generated binding for this
        // layout.
        rootView.tag = "layout/view_appointment_big_card_0"
        attrs?.let {
            val typedArray = context?.obtainStyledAttributes(it, R.styleable.RendaVelCardView)
            // When context is null the elvis returns from initView, leaving all the attribute
            // fields at their zero defaults.
            typedArray ?: return
            // Falls back to the space_15 dimension when the attribute is absent.
            padding = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_padding,
                    ResourcesUtils.getDimension(context, R.dimen.space_15).toInt())
            offsetX = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
            offsetY = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
            shadowWidth = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
            // Returns the TypedArray to its pool, so it has to come after all four reads.
            typedArray.recycle()
        }
    }

    /**
     * The card's children exist only once inflation has finished, so the binding and background
     * are built here and not in initView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! throws if the root is not recognised as a binding layout root.
        binding = DataBindingUtil.bind(rootView)!!
        val radius = ResourcesUtils.getDimension(context, R.dimen.space_9).toInt()
        binding.imgCourseWare.setCornerRadii(radius, 0, 0, radius)

        // Left and top padding are reduced by the offsets, while right and bottom keep the full
        // shadow width. For example, shadowWidth 10, offsetX 4 and offsetY 6 give padding 6, 4,
        // 10, 10.
        binding.cardContainer.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth, shadowWidth)
        // The shadow uses the same offsets and width as the padding above, with a white fill, the
        // black_10 shadow colour and the space_10 corner radius.
        ShadowDrawable.BackgroundBuilder(binding.cardContainer)
                .setFillColor(ResourcesUtils.getColor(context, R.color.white))
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShadowColor(ResourcesUtils.getColor(context, R.color.black_10))
                .setShadowWidth(shadowWidth)
                .setCornerRadius(ResourcesUtils.getDimension(context, R.dimen.space_10).toInt())
                .build()
    }

    /**
     * Tracing the branches: with a null appointment, courseList.count 0, homeworkQuery.count 2 and
     * a viceCourse whose count is 0, the appointment and course rows are hidden and so is the vice
     * row. Only the homework row is shown.
     */
    fun bindData(appointment: Appointment?,
                 courseList: CourseListModel?,
                 homeworkQuery: HomeworkQuery?,
                 viceCourse: ViceCourse?) {
        if (appointment == null) {
            binding.relativeLastCourse.visibility = View.GONE
            binding.viewCardDivider0.visibility = View.GONE
        } else {
            binding.relativeLastCourse.visibility = View.VISIBLE
            binding.viewCardDivider0.visibility = View.VISIBLE

            setAppointmentData(appointment)
        }

        // courseList and homeworkQuery must be non-null here, even when viceCourse is set, or the
        // !! throws. If all three sections are empty, their rows are hidden.
        if (courseList!!.count > 0 || homeworkQuery!!.count > 0 || viceCourse != null) {
            // Only the first item of the list is shown on the card.
            if (courseList.count > 0) {
                bindCoursePurchase(CourseChannel.kPurchased, courseList.getItem(0)!!)
                binding.rlCourseContainer.visibility = View.VISIBLE
                binding.viewCardDivider1.visibility = View.VISIBLE
            } else {
                binding.rlCourseContainer.visibility = View.GONE
                binding.viewCardDivider1.visibility = View.GONE
            }
            // A non-null viceCourse with count 0 still enters the outer branch, but its row stays
            // hidden.
            if (viceCourse != null && viceCourse.count != 0) {
                // The row text combines viceCourse.remaining and viceCourse.count into one
                // fixed-format string.
                binding.tvReamainingViceCourse.text = "剩余${viceCourse.remaining}课时    ${viceCourse.count}课时可预约"
                binding.rlViceCourse.setOnClickListener(ViceCourseJoinClickListener)
                // divider2 is shown only when both the vice row and the homework row are visible.
                if (homeworkQuery!!.count > 0) {
                    binding.viewCardDivider2.visibility = View.VISIBLE
                } else {
                    binding.viewCardDivider2.visibility = View.GONE
                }
                binding.rlViceCourse.visibility = View.VISIBLE
            } else {
                binding.rlViceCourse.visibility = View.GONE
            }
            // Shows the first homework item; the unfinished count decides whether the extra
            // homework link appears.
            if (homeworkQuery!!.count > 0) {
                binding.rlHomeworkContainer.visibility = View.VISIBLE
                bindHomework(homeworkQuery.getItem(0)!!, homeworkQuery.unfinishedCount)
            } else {
                binding.rlHomeworkContainer.visibility = View.GONE
            }
        } else {
            // No course, homework or vice-course data, so all three rows are hidden.
            binding.rlCourseContainer.visibility = View.GONE
            binding.viewCardDivider1.visibility = View.GONE
            binding.rlViceCourse.visibility = View.GONE
            binding.rlHomeworkContainer.visibility = View.GONE
        }
    }

    /**
     * Resets and rebinds every appointment view and listener on each call, because one card can be
     * bound again with a different appointment.
     */
    private fun setAppointmentData(appointment: Appointment) {
        // stamp is in seconds, so multiplying by 1000 gives the milliseconds passed to the
        // formatter.
        binding.textAppointmentTime.text = DateFormatter.formatTime(context, appointment.stamp * 1000)
        binding.llPreview.visibility = View.GONE
        binding.llPreview.setOnClickListener(null)
        binding.llEnter.visibility = View.VISIBLE
        // The preview button is shown only when status is not 1 and the course is not a UGC
        // course.
        if (appointment.status != 1 && !appointment.isUgcCourse) {
            binding.llPreview.visibility = View.VISIBLE
        }
        val teacher = appointment.teacher
        // Junior builds style the preview button by isNoPrepare, using the same condition that
        // decides the toast shown in the preview click handler.
        if (BaseApp.isJunior()) {
            if (appointment.isNoPrepare) {
                binding.llPreview.setBackgroundResource(R.drawable.bg_corner_white_b2_30)
                binding.tvPreviewLabel.setTextColor(ResourcesUtils.getColor(context, R.color.text_color_92))
            } else {
                binding.llPreview.setBackgroundResource(R.drawable.bg_corner_fff3f3)
                binding.tvPreviewLabel.setTextColor(ResourcesUtils.getColor(context, R.color.c_ff4747))
            }
        }
        // Without a teacher, the default official icon is shown and it cannot be tapped. Otherwise
        // the avatar is loaded with that icon as fallback, and a tap opens the profile.
        if (teacher == null) {
            binding.ivOfficialClassIcon.setImageResource(R.drawable.official_class_icon)
            binding.ivOfficialClassIcon.setOnClickListener(null)
        } else {
            AppInstances.getImageLoader().displayWithDefault(teacher.avatarUrl, binding.ivOfficialClassIcon, R.drawable.official_class_icon)
            binding.ivOfficialClassIcon.setOnClickListener(object : OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.record(v)

                    // A hidden appointment keeps the avatar but ignores taps on it.
                    if (!appointment.isHidden) {
                        MemberProfileNavigator.showProfile(context, teacher)
                    }

                }
            })
        }
        // A lessonId of 0 picks the scheduling label; any other id picks the confirm label.
        if (appointment.lessonId == 0L) {
            binding.textEnter.text = context.getString(R.string.appointment_course_scheduling)
        } else {
            binding.textEnter.text = context.getString(R.string.one_minute_appointment_confirm)
        }

        // The courseware URL arrives asynchronously. The image's tag remembers the last URL
        // loaded, so an equal URL does not reload the image.
        CourseApi.fetchCourseWare(appointment.courseId, object : CourseApi.CourseWareCallback {
            override fun onCourseWare(url: String?) {
                // For example, two binds that return the same URL display the image once; an empty
                // URL leaves the current image as it is.
                if (!TextUtils.isEmpty(url) && url != this@AppointmentCardBigView.binding.imgCourseWare.tag) {
                    this@AppointmentCardBigView.binding.imgCourseWare.tag = url
                    AppInstances.getImageLoader().display(url, binding.imgCourseWare)
                }
            }

            // The error callback does nothing, so a failed fetch keeps whatever image was shown
            // before.
            override fun onCourseWareError(msg: String?) {}
        })
        // The cancel link is always visible, but its click does something only in an Activity on a
        // junior build.
        this.binding.textCancelAppointment.visibility = View.VISIBLE
        this.binding.textCancelAppointment.setOnClickListener(object : OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.record(v)
                // The parent-check preference defaults to true, so the dialog appears until that
                // preference is stored as false.
                if (context is Activity) {
                    val shouldShowDlg = AppInstances.getPreferences().getBoolean("open_parent_check", true)
                    val params = Params()
                    params.put("stamp", appointment.stamp)
                    // A null appointment type is sent as 0.
                    params.put("type", appointment.type ?: 0)
                    if (BaseApp.isJunior() && context is Activity) {
                        if (shouldShowDlg) {
                            ParentCheckDlg.show(this@AppointmentCardBigView.context as Activity, object : ParentCheckDlg.OnDismissListener {
                                override fun onDismiss(buttonClick: Int) {
                                    // Only button index 0 continues to the cancel route; any other
                                    // button or the close button just dismisses the dialog.
                                    if (0 == buttonClick) {
                                        RouteNavigator.navigate(this@AppointmentCardBigView.context as Activity, "/reserve/cancel/official/kids/:stamp", params)
                                    }
                                }
                            }).showCloseButton()
                        } else {
                            RouteNavigator.navigate(this@AppointmentCardBigView.context as Activity, "/reserve/cancel/official/kids/:stamp", params)
                        }
                    }
                }
            }
        })

        // Tapping the appointment row body only shows a fixed toast hint.
        binding.relativeLastCourse.setOnClickListener(ShowTipClickListener)

        // UGC courses first request the lesson detail and then enter through the classroom
        // service. Other courses go to enterClassroomListener as a single class, so nothing
        // happens while that listener is null.
        binding.llEnter.setOnClickListener(object : OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.record(v)
                if (appointment.isUgcCourse) {
                    val params = JSONObject()
                    params.put("lessonid", appointment.lessonId)
                    BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/detail",
                            params,
                            object : NetworkResponse.TaskCallback {
                                override fun onTaskFinish(response: NetworkResponse?) {
                                    // Reads kid, rewid and roomid from the ent.data object in the
                                    // response; a response without success does not navigate.
                                    if (response!!.result.success) {
                                        val ent = response.result.data.optJSONObject("ent").optJSONObject("data")
                                        (ARouter.getInstance().build("/talk/service/classroom")
                                                .navigation() as ClassRoomService)
                                                .enterRoomWithIds(context as Activity,
                                                        appointment.courseId,
                                                        ent.optLong("kid"),
                                                        ent.optLong("rewid"),
                                                        0,
                                                        appointment.lessonId,
                                                        ent.optLong("roomid"))
                                    }
                                }
                            })
                } else {
                    enterClassroomListener?.onEnterClassroom(ClassroomEntry(appointment.lessonId,
                            CourseClassType.kSingleClass))
                }
            }
        })

        binding.llPreview.setOnClickListener(object : OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.record(v)
                // The checks run in a fixed order: no-prepare toast, live room, preview video,
                // then the course pictures. For example, roomId 0 with previewId 5 opens
                // PreviewPlayActivity.
                if (appointment.isNoPrepare) {
                    ToastUtil.showRes(R.string.official_course_no_prepare_tip)
                } else if (appointment.roomId > 0) {
                    val service = ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                    service.enterRoom(context as Activity, appointment.roomId, appointment.lessonId)
                } else if (appointment.previewId != 0L) {
                    PreviewPlayActivity.start(context, appointment.previewId)
                } else {
                    CourseApi.fetchCourseContents(appointment.courseId, object : CourseApi.CourseListCallback {
                        override fun onSuccess(innerContents: ArrayList<CoursePhoto>, hasMore: Boolean) {
                            val photo = ArrayList<GroupAvatarUpload>()
                            for (item in innerContents) {
                                photo.add(item.photo)
                            }
                            // When the course has no photos, nothing opens.
                            if (!photo.isEmpty()) {
                                val localPictures = ArrayList<LocalPicture>()
                                for (i in photo.indices) {
                                    localPictures.add(LocalPicture(photo[i].originStr,
                                            photo[i].isOriginal))
                                }
                                // Opens the picture viewer at index 0, editable only when the
                                // server reports no more pages.
                                ShowBigPictureActivity.start(context, localPictures, null, BigPictureBuilder().setEditable(!hasMore), 0)
                            }
                        }

                        override fun onError(msg: String) {}
                    })
                }
            }
        })
    }

    /**
     * Stores the homework and binds its name, action label and click target.
     */
    private fun bindHomework(homework: Homework, unfinishCount: Int) {
        this.homework = homework
        // The link to the full homework list appears only for more than one unfinished item; a
        // count of 1 or 0 hides it and clears its listener.
        if (unfinishCount > 1) {
            binding.textMyHomework.visibility = View.VISIBLE
            binding.ivMyHomework.visibility = View.VISIBLE
            binding.textMyHomework.text = context.getString(R.string.homework_card_unfinished_count, unfinishCount)
            binding.textMyHomework.setOnClickListener(object : OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.record(v)
                    HomeworkActivity.start(context)
                }
            })
        } else {
            binding.textMyHomework.visibility = View.GONE
            binding.ivMyHomework.visibility = View.GONE
            binding.textMyHomework.setOnClickListener(null)
        }
        binding.textLessonName.text = homework.name
        // Both branches prefer homeworkId over url. Only unfinished homework falls back to the
        // picture book when neither is set.
        if (homework.isFinished) {
            binding.tvHomeworkAction.setText(R.string.my_homework_done_2)
            binding.rlHomeworkContainer.setOnClickListener(object : OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.record(v)
                    // A homeworkId above 0 opens the homework directly; otherwise a non-empty url
                    // is routed, but only from an Activity.
                    if (homework.homeworkId > 0) {
                        HomeworkNavigator.open(context, homework.homeworkId, homework.courseId)
                    } else if (!TextUtils.isEmpty(homework.url) && context is Activity) {
                        PageRouter.getInstance().navigate(context as Activity, homework.url)
                    }
                }
            })
        } else {
            binding.tvHomeworkAction.setText(R.string.order_go_do_homework)
            binding.rlHomeworkContainer.setOnClickListener(object : OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.record(v)
                    if (homework.homeworkId > 0) {
                        HomeworkNavigator.open(context, homework.homeworkId, homework.courseId)
                    } else if (!TextUtils.isEmpty(homework.url) && context is Activity) {
                        PageRouter.getInstance().navigate(context as Activity, homework.url)
                    } else {
                        val book: PictureBook? = homework.pictureBook
                        // The picture book opens only when it is present and its id is above 0.
                        if (book != null && book.id > 0) {
                            PictureBookPagesActivity.start(context, book.id, book.title)
                        }
                    }
                }
            })
        }
    }

    /**
     * Remembers the item for handleSpecialCourse; the course text and listeners are bound only for
     * items of type kPurchase.
     */
    private fun bindCoursePurchase(channel: CourseChannel, item: CourseItem) {
        courseItem = item
        if (item.type == CourseItem.ItemType.kPurchase) {
            val course: CoursePurchase = item.data as CoursePurchase
            binding.textCourseRemaining.visibility = View.VISIBLE
            // Picks the plural string above 1 and the singular string otherwise, so a count of 0
            // also uses the singular form.
            if (course.lessonCount > 1) {
                binding.textCourseRemaining.text = context.resources.getString(
                        R.string.class_course_lesson_counts, course.lessonCount)
            } else {
                binding.textCourseRemaining.text = context.resources.getString(
                        R.string.class_course_lesson_count, course.lessonCount)
            }
            // Adds the lessons-left text after the lesson count, with the same singular or plural
            // choice.
            if (course.lessonsLeft > 1) {
                binding.textCourseRemaining.append(
                        "      " + context.resources.getString(R.string.class_course_lesson_lefts, course.lessonsLeft))
            } else {
                binding.textCourseRemaining.append(
                        "      " + context.resources.getString(R.string.class_course_lesson_left, course.lessonsLeft))
            }
            // The reserve-list link opens only when the context is an Activity.
            this.binding.llReserveList.setOnClickListener(object : OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.record(v)
                    if (context is Activity) {
                        PageRouter.getInstance().navigate(context as Activity, "/reserve/list/0")
                    }
                }
            })
            // Expired and refunded are checked before closed, so their labels win. The container's
            // click listener is cleared first, so only a reservable course sets one.
            binding.rlCourseContainer.setOnClickListener(null)
            when {
                course.validityStatus === CoursePurchase.CourseValidityStatus.kExpired -> {
                    binding.textAppointmentClass.text = context.getString(R.string.buy_course_expired)
                }
                course.validityStatus === CoursePurchase.CourseValidityStatus.kRefunded -> {
                    binding.textAppointmentClass.text = context.getString(R.string.buy_course_refunded)
                }
                // A reservableCount of 0 also shows the finished label, even when the status is
                // not closed.
                course.validityStatus === CoursePurchase.CourseValidityStatus.kClosed || course.reservableCount == 0 -> {
                    binding.textAppointmentClass.text = context.getString(R.string.buy_course_finished)
                }
                else -> {
                    // This is the only state in which tapping the course container starts
                    // scheduling.
                    binding.textAppointmentClass.text = context.getString(R.string.official_class_reserve_button2)
                    binding.rlCourseContainer.setOnClickListener(object : OnClickListener {
                        @AutoClick
                        override fun onClick(v: View?) {
                            AutoClickHelper.record(v)
                            dispatchScheduleClick(course)
                        }
                    })
                }
            }
        }
    }

    /**
     * Calls the no-teacher callback when singleClassInfo is null and the single-class scheduler
     * otherwise. The analytics event is tracked in both cases, even when the chosen listener is
     * null.
     */
    private fun dispatchScheduleClick(course: CoursePurchase) {
        if (course.singleClassInfo == null) {
            onNoTeacherCourseCall?.call(course)
        } else {
            scheduleSingleClass?.onSchedule(course)
        }
        AnalyticsHelper.trackEvent(context, "Home_Kid_Page", "点击课程-预约按钮-跳预约")
    }

    /**
     * Set by bindCoursePurchase and still null before the first course bind.
     */
    private var courseItem: CourseItem? = null

    /**
     * Returns true after dispatching the schedule click for the matching purchased course; in
     * every other case it returns false without side effects.
     */
    fun handleSpecialCourse(): Boolean {
        if (courseItem?.type == CourseItem.ItemType.kPurchase) {
            val course = courseItem?.data as CoursePurchase
            // Only this course id goes straight to scheduling
            if (course.courseId == 173108934578178L) {
                dispatchScheduleClick(course)
                return true
            }
        }

        return false
    }

    /**
     * A single stateless object, so every card shares the same listener instance.
     */
    private object ViceCourseJoinClickListener : OnClickListener {
        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.record(v)
            ARouter.getInstance().build("/junior_appointment/vicecourse/join").navigation()
        }
    }

    /**
     * Also shared by all cards; it only shows a fixed hint toast.
     */
    private object ShowTipClickListener : OnClickListener {
        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.record(v)
            ToastUtil.show("请点击右侧预习或者进入教室")
        }
    }

    /**
     * Both callbacks are set by the host; while one is null, the clicks that use it do nothing.
     */
    var scheduleSingleClass: ScheduleSingleClassListener? = null
    var enterClassroomListener: EnterClassroomListener? = null

    /**
     * Receives the lesson id and the single-class type when a non-UGC appointment is entered.
     */
    interface EnterClassroomListener {
        fun onEnterClassroom(classroom: ClassroomEntry)
    }
}
