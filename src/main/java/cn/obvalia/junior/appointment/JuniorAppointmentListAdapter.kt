/*
 * Renders each Appointment of a schedule list as a card whose layout, shadow, margins and colors
 * depend on the active UIStyleController style. Type-specific content and clicks are handed to a
 * setter chosen by appointment type. onCreateItemView picks the layout for the style and tags the
 * root view with its holder. onBindItem then resets shared views, applies top buttons, margins and
 * applyStatusStyle, and finally dispatches to the setter. Schedule items report course choice and
 * detail to noTeacherCallback, and official classes can remove themselves through the companion's
 * removeAppointment, which edits the adapter's list. Appointment.time is handled in seconds and
 * multiplied by 1000 before every time utility call.
 */
package cn.obvalia.junior.appointment

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter2
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.aiclass.model.AiClassroom
import cn.obvalia.junior.appointment.item_setter.AiClassroomSetter
import cn.obvalia.junior.appointment.item_setter.AppointmentViewItemHolder
import cn.obvalia.junior.appointment.item_setter.CourseClassSetter
import cn.obvalia.junior.appointment.item_setter.JuniorOfficialClassSetter
import cn.obvalia.junior.appointment.item_setter.LiveClassSetter
import cn.obvalia.junior.appointment.item_setter.OfficialClassSetter
import cn.obvalia.junior.appointment.item_setter.ScheduleClassSetter
import cn.obvalia.junior.appointment.item_setter.ViceClassSetter
import cn.obvalia.junior.appointment.item_setter.view_utils.TopButtonsSetter
import cn.obvalia.junior.appointment.model.AppointmentList
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.base.appointment.module.Lesson
import com.obvalia.base.appointment.module.OfficialLesson
import com.obvalia.base.appointment.module.RecordLesson
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.module.SingleClass
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.interfaces.OnNoTeacherCourseCall
import com.obvalia.network.data.list.BaseList
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.extension.setLeftDrawable
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 少儿课表列表适配器：根据风格与课程类型绘制不同的卡片样式与交互
 */
class JuniorAppointmentListAdapter(
    context: Context,
    list: BaseList<*>,
    private val noTeacherCallback: OnNoTeacherCourseCall?,
) : BaseListAdapter2<AppointmentViewItemHolder, Appointment>(context, list) {

    /**
     * 根据是否当天课程设置不同的文本颜色和背景资源
     * @param appointment 课程预约对象
     * @param viewHolder 视图持有者对象，包含各种UI组件
     */
    private fun applyStatusStyle(
        appointment: Appointment,
        viewHolder: AppointmentViewItemHolder
    ) {
        // 根据课程预约时间与当前时间的天数差，判断该课程是否是当天的课程
        val isToday = TimeUtil.getDaysBetween(
            appointment.time * 1000, System.currentTimeMillis()
        ) < 1

        // isToday is true for any day difference below 1, including 0; for example a time of
        // 1,700,000,000 seconds becomes 1,700,000,000,000 ms before the comparison. Branches are
        // tested in order and the first true style wins. Only the default branch touches the
        // container, the status view and the enter button backgrounds.
        when {
            // 风格一、二：统一文字颜色，当天课程使用粗体
            UIStyleController.isStyleOne() || UIStyleController.isStyleTwo() -> {
                // 设置字体颜色
                viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, R.color.appointment_time_text))
                // 当天课程使用粗体，其他课程使用普通字体
                viewHolder.nameView?.typeface = if (isToday) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }
                // 当天课程显示底部容器，其他课程隐藏
                viewHolder.footerView?.visibility = if (isToday) View.VISIBLE else View.GONE
            }

            // 风格六：统一文字颜色，隐藏底部容器
            UIStyleController.isStyleSix() -> {
                // Style six ignores isToday entirely: every card gets the same name color and the
                // footer is always hidden.
                viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, R.color.appointment_time_text))
                viewHolder.footerView?.visibility = View.GONE
            }

            // 风格五、七：当天课程与其他课程使用不同颜色
            UIStyleController.isStyleFive() -> {
                // This branch and the style-seven branch map isToday to the same pair of alternate
                // colors and change nothing else, so footer and backgrounds keep whatever state
                // the layout or an earlier bind left.
                val nameColor = if (isToday) R.color.appointment_today_alt else R.color.appointment_other_alt
                viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, nameColor))
            }
            UIStyleController.isStyleSeven() -> {
                val nameColor = if (isToday) R.color.appointment_today_alt else R.color.appointment_other_alt
                viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, nameColor))
            }
            // 默认风格：根据是否当天课程设置不同样式
            else -> {
                val nameColor = if (isToday) R.color.appointment_today else R.color.appointment_other
                viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, nameColor))
                // The container background, the name's left icon and the status styling all switch
                // on the same isToday value so the whole card stays consistent.
                viewHolder.container?.setBackgroundResource(
                    if (isToday) R.drawable.bg_container_today else R.drawable.bg_container_other
                )
                viewHolder.nameView?.setLeftDrawable(
                    if (isToday) R.drawable.ic_time_today else R.drawable.ic_time_other
                )

                // kAiClass always uses the non-today status text color and background
                val statusTextColor = when {
                    isToday && appointment.type != Appointment.AppointType.kAiClass -> R.color.appointment_today
                    else -> R.color.appointment_other
                }
                viewHolder.statusView?.setTextColor(ResourcesUtils.getColor(context, statusTextColor))

                val backgroundResource = when {
                    isToday && appointment.type != Appointment.AppointType.kAiClass -> R.drawable.bg_status_today
                    else -> R.drawable.bg_status_other
                }
                viewHolder.statusView?.setBackgroundResource(backgroundResource)

                // kAiClass always uses the non-today enter button background
                val enterButtonBackground = when {
                    isToday && appointment.type != Appointment.AppointType.kAiClass -> R.drawable.bg_enter_button_today
                    else -> R.drawable.bg_enter_button_other
                }
                viewHolder.enterButton?.setBackgroundResource(enterButtonBackground)
            }
        }
    }

    // 创建列表项视图，根据风格选择不同的布局文件
    override fun onCreateItemView(pos: Int, parent: ViewGroup): View {
        // Style three has no layout of its own and falls into else, so it uses the default layout
        // while still getting the shadow in onBindItem.
        val holder = AppointmentViewItemHolder.create(
            context, when {
                UIStyleController.isStyleOne() -> R.layout.view_item_appointment_list_junior_global
                UIStyleController.isStyleTwo() -> R.layout.view_item_appointment_list_junior_singapore
                UIStyleController.isStyleFive() -> R.layout.view_item_appointment_list_junior_sinology
                UIStyleController.isStyleSix() -> R.layout.view_item_appointment_list_customer
                UIStyleController.isStyleSeven() -> R.layout.view_item_appointment_list_junior_training
                else -> R.layout.view_item_appointment_list_junior
            }, parent
        )
        // The holder is stored as the root view's tag so it stays tied to the view it was created
        // for.
        holder.rootView?.setTag(holder)
        // The non-null assertion throws if create produced no root view.
        return holder.rootView!!
    }

    // 绑定列表项数据，配置各项视图对象
    override fun onBindItem(pos: Int, viewHolder: AppointmentViewItemHolder?) {
        // With no holder there is nothing to bind, so the item is left unchanged.
        if (viewHolder == null) {
            return
        }
        // 风格一、二、三：设置背景阴影效果
        if (UIStyleController.isStyleOne() || UIStyleController.isStyleTwo() || UIStyleController.isStyleThree()) {
            // The shadow is rebuilt on every bind; dp2px converts the 10 dp shadow radius and 20
            // dp corner radius into pixels for the current screen.
            viewHolder.extraView?.let { view ->
                ShadowDrawable.Builder(view)
                    .setColor(ResourcesUtils.getColor(context, R.color.shadow_card_background))
                    .setShadowColor(
                        ResourcesUtils.getColor(
                            context,
                            if (UIStyleController.isStyleThree()) {
                                // Style three gets its own shadow color, while styles one and two
                                // share the default color.
                                R.color.shadow_color_style_three
                            } else {
                                R.color.shadow_color_default
                            }
                        )
                    )
                    .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))  // 设置阴影半径
                    .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))  // 设置圆角半径
                    .apply()  // 应用设置
            }
        }

        // The cast throws if the list holds anything other than an Appointment at this position.
        val appointment: Appointment = getItem(pos) as Appointment
        // Set back to visible on each bind so a hidden state set on this view earlier does not
        // carry over.
        viewHolder.container?.visibility = View.VISIBLE

        // 格式化并显示课程时间
        val format =
            appointment.time.let { ScheduleTimeUtils.formatScheduleDate(it * 1000) }
        // When formatScheduleDate returns null the name keeps its previous text. Otherwise the
        // pattern is filled with the weekday name, a space and the HH:mm time, for example a
        // weekday followed by "09:30".
        if (format != null) {
            viewHolder.nameView?.text = String.format(
                format,
                ScheduleTimeUtils.getWeekdayName(
                    context, appointment.time * 1000
                ) + " " + appointment.time.let { TimeUtil.formatTime(it * 1000, "HH:mm") })
        }

        // 隐藏状态、价格入口
        viewHolder.statusView?.visibility = View.GONE
        // Clearing the listener keeps a handler from an earlier bind from firing before the
        // type-specific setter runs.
        viewHolder.statusView?.setOnClickListener(null)
        // The price is hidden by default. In the top-button call below, the data is cast to
        // SingleClass only when the type is kSingleClass; every other type passes false. Style six
        // passes no course name view and uses nameView in place of the container.
        viewHolder.priceView?.visibility = View.GONE
        // 顶部按钮样式设置：根据课程类型与风格调用 TopButtonsSetter
        TopButtonsSetter.applyTopButtons(
            context,
            appointment.type == Appointment.AppointType.kAiClass,
            if (appointment.type == Appointment.AppointType.kSingleClass) (appointment.data as SingleClass).isSecTypeOne() else false,
            viewHolder.lessonButton,
            if (UIStyleController.isStyleSix()) null else viewHolder.courseNameView,
            if (UIStyleController.isStyleSix()) viewHolder.nameView else viewHolder.container,
            viewHolder.hintView
        )

        // 设置不同风格下的边距
        val layoutParams = viewHolder.contentView?.layoutParams
        // If the params are not margin params, every margin change below is skipped.
        val marginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
        // For record lessons, styles five, two and six read their own dimension and other styles
        // use the default one. Style one keeps its layout margin, and the avatar is hidden.
        if (appointment.type == Appointment.AppointType.kRecordLesson) {
            if (!UIStyleController.isStyleOne()) {
                marginLayoutParams?.apply {
                    setMarginStart(
                        ResourcesUtils.getDimension(
                            context,
                            when {
                                UIStyleController.isStyleFive() -> R.dimen.record_margin_start_style_five
                                UIStyleController.isStyleTwo() -> R.dimen.record_margin_start_style_two
                                UIStyleController.isStyleSix() -> R.dimen.record_margin_start_style_six
                                else -> R.dimen.margin_start_default
                            }
                        ).toInt()
                    )
                }
            }
            viewHolder.avatarView?.visibility = View.GONE

        } else {
            // For non-record items, styles five, two and six read a dimension, and any remaining
            // non-one style, such as three or seven, has its start margin forced to 0.
            if (!UIStyleController.isStyleOne()) {
                marginLayoutParams?.apply {
                    setMarginStart(
                        if (UIStyleController.isStyleFive()) {
                            ResourcesUtils.getDimension(context, R.dimen.margin_start_style_five).toInt()
                        } else if (UIStyleController.isStyleTwo()) {
                            ResourcesUtils.getDimension(context, R.dimen.margin_start_style_two).toInt()
                        } else if (UIStyleController.isStyleSix()) {
                            // Style six uses the default margin here but a style-six-specific
                            // dimension for record lessons.
                            ResourcesUtils.getDimension(context, R.dimen.margin_start_default).toInt()
                        } else 0
                    )
                }
            }
            viewHolder.avatarView?.visibility = View.VISIBLE
        }

        // Runs after the margins and before the type setter, so anything that setter sets on the
        // same views afterwards overrides these styles.
        applyStatusStyle(appointment, viewHolder)

        // 根据不同的课程类型，调用不同的设置器类进行绑定
        when (appointment.type) {
            // Each branch casts data to the class that matches the type. A mismatch throws
            // ClassCastException, so type and data must agree.
            Appointment.AppointType.kOfficialClass -> {
                val itemSetter = OfficialClassSetter(context, appointment.data as OfficialLesson, viewHolder)
                // The trailing callback removes this appointment from the adapter's list through
                // the companion helper.
                itemSetter.bindView().bindClickListeners(appointment.time){
                    removeAppointment(this, appointment)
                }
            }
            Appointment.AppointType.kCourseClass -> {
                val itemSetter = CourseClassSetter(context, appointment.data as Lesson, viewHolder)
                itemSetter.bindView().bindClickListeners()
            }
            // The live setter receives the whole appointment rather than only its data.
            Appointment.AppointType.kLiveCast -> {
                val itemSetter = LiveClassSetter(appointment, context, viewHolder)
                itemSetter.bindLiveClass()
            }
            Appointment.AppointType.kSingleClass -> {
                val itemSetter = JuniorOfficialClassSetter(context, appointment.data as SingleClass, viewHolder)
                itemSetter.bindData().bindClickListeners()
            }
            Appointment.AppointType.kRecordLesson -> {
                val itemSetter = ViceClassSetter(context, appointment.data as RecordLesson, viewHolder)
                itemSetter.render().bindClickListeners()
            }
            Appointment.AppointType.kAiClass -> {
                val itemSetter = AiClassroomSetter(
                    context,
                    appointment.data as AiClassroom,
                    viewHolder
                )
                itemSetter.bindView().bindClickListeners()
            }
            else -> {
                // Any type not listed above is treated as a Schedule, so its data must be one.
                val itemSetter = ScheduleClassSetter(context, appointment.data as Schedule, viewHolder)
                // The first callback handles course choice and the second handles course detail,
                // both forwarded to noTeacherCallback.
                itemSetter.render().bindClickListeners({onCourseChosen(it)},{onCourseDetail(it)})
            }
        }
        // 风格一特殊处理：对于录播课使用特定的封面图片，隐藏头像
        if (UIStyleController.isStyleOne()) {
            // Runs after the type setter, so for style one these cover and avatar values win.
            // Record lessons get the record cover and a hidden avatar, and all other types get the
            // default cover with a visible avatar.
            if (appointment.type == Appointment.AppointType.kRecordLesson) {
                viewHolder.coverImageView?.setImageResource(R.drawable.cover_record_lesson)
                viewHolder.avatarView?.visibility = View.GONE
            } else {
                viewHolder.coverImageView?.setImageResource(R.drawable.cover_default)
                viewHolder.avatarView?.visibility = View.VISIBLE
            }
        }
    }
    /**
     * A null course or a missing callback makes this a no-op.
     */
    private fun onCourseChosen(coursePurchase: CoursePurchase?){
        coursePurchase?.let { course ->
            noTeacherCallback?.onCourseReschedule(course)
        }
    }

    private fun onCourseDetail(coursePurchase: CoursePurchase?){
        coursePurchase?.let { course ->
            noTeacherCallback?.onCourseCall(course)
        }
    }
    companion object {
        /**
         * Assumes the adapter's list is an AppointmentList; the cast throws for any other list
         * type.
         */
        private fun removeAppointment(adapter: JuniorAppointmentListAdapter, appoint: Appointment){
            (adapter.mList as AppointmentList).removeItem(appoint)
        }
        fun isTabletDevice(): Boolean {
            return BaseApp.isTablet()
        }

        /**
         * Recomputed on every read as the negation of BaseApp.isTablet().
         */
        val isMobile: Boolean
            get() = !isTabletDevice()
    }
}
