/*
 * Binds each row of a purchased-course list into a recycled item view and routes that row's taps
 * to profile, detail, scheduling, classroom or call screens. Each row holds either a group-buy
 * entry or a course purchase. getItemView builds or reuses a ViewHolder, then takes one of two
 * branches by the item's type. The group-buy branch shows course info and a share action. The
 * purchase branch fills lesson counts, avatar, flag, status colors and an action button chosen by
 * course type, teacher presence and online status. Each purchase's deadline-record fold state is
 * kept on the PurchaseItem, so it survives view recycling, and a listener registered at
 * construction patches a purchase's member info when a teacher is bound.
 */
package com.obvalia.course.buy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.ui.widget.PictureView
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.webimage.ImageLoaderImpl
import cn.weldalor.im.chat.LocalIdCreator
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.appointment.OtherScheduleTableOption
import com.belrano.baselogic.country.model.CountryDataManager
import com.belrano.baselogic.service.ProfileService
import com.belrano.baselogic.widgets.StatusView
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.base.GroupBuyInfo
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.course.buy.operation.OrderDeadlineOperation
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.interfaces.OnNoTeacherCourseCall
import com.obvalia.course.interfaces.ScheduleSingleClass
import com.obvalia.course.model.PurchaseItem
import com.obvalia.course.schedule.OfficialClassScheduleTableActivity
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.course.share.CourseGroupBuyShareActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.InnerPhoto
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import java.util.Locale

/**
 * Adapter over a BaseList of PurchaseItem. The channel is handed to course detail screens.
 * noTeacherCourseCall, when set, receives purchases whose action finds no teacher or an invalid
 * teacher.
 */
class MyPurchasedCourseAdapter(
    context: Context,
    channel: Channel?,
    list: BaseList<out PurchaseItem>,
    private val noTeacherCourseCall: OnNoTeacherCourseCall?
) : BaseListAdapter<PurchaseItem>(context, list) {

    /**
     * Optional host callback that receives the options built by openScheduleTable; while it is
     * null, that path opens nothing.
     */
    var openScheduleTableCall: OpenScheduleTableCall? = null
    /**
     * When set, single-class purchases with a bound teacher are scheduled through it instead of
     * through openScheduleTable.
     */
    var scheduleSingleClass: ScheduleSingleClass? = null

    /**
     * A null channel falls back to kUnKnown, so every CourseDetailActivity.open call below gets a
     * non-null channel.
     */
    private val channel: Channel = channel ?: Channel.kUnKnown

    /**
     * Registers the bind listener once per adapter instance; the anonymous object keeps a
     * reference to this adapter so it can redraw it.
     */
    init {
        SingleClassAppointmentUtils.addUserBindListener(object : SingleClassAppointmentUtils.OnPurchaseCourseUserBind {
            override fun onMemberBound(resourceId: Long, info: MemberInfo) {
                // Scans from index 0 for the first kPurchase item whose id equals resourceId. An
                // empty list skips the scan entirely, and non-purchase items are passed over.
                val count = mList.count
                if (count > 0) {
                    var i = 0
                    // Reads index i, increments it, and stops either on a match or once i reaches
                    // count; for example, with count 3 and no match it visits 0, 1 and 2 and
                    // exits.
                    while (true) {
                        val index = i
                        i++

                        val item = mList.getItem(index)
                        if (item.type == PurchaseItem.PurchaseType.kPurchase) {
                            // For kPurchase items, data holds a CoursePurchase, so the cast
                            // follows from the type check above.
                            val purchase = item.data as CoursePurchase
                            if (purchase.id == resourceId) {
                                // Mutates the purchase in place and then redraws the whole list,
                                // so the avatar, status and action reflect the newly bound
                                // teacher. Only the first matching purchase is updated.
                                purchase.memberInfo = info
                                this@MyPurchasedCourseAdapter.notifyDataSetChanged()
                                break
                            }
                        }
                        if (i >= count) {
                            break
                        }
                    }
                }
            }
        })
    }

    @SensorsDataInstrumented
    private fun openAppointment(coursePurchase: CoursePurchase, view: View) {
        // Starts the single-class appointment flow for this purchase with 0L as the third
        // argument, then records the click.
        SingleClassAppointmentUtils.startAppointment(mContext, coursePurchase, 0L)
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Wraps the member info in an OtherScheduleTableOption. Callers pass the purchase id as
     * scheduleType and the ssid as studentId, so resourceId ends up holding the ssid.
     */
    private fun openScheduleTable(courseType: CourseType, scheduleType: Long, studentId: Long, info: MemberInfo) {
        val option = OtherScheduleTableOption(info)
        option.scheduleType = scheduleType
        option.resourceId = studentId
        option.courseType = courseType
        openScheduleTableCall?.onOpenScheduleTable(option)
    }

    /**
     * Styles the course-type tag. Class types get the major contour with one title, kOrdinary gets
     * the green style, and kOfficial and kSingleClass get the major contour with the official
     * title. Any other type hides the label. The view is made visible first so that a recycled
     * label hidden earlier reappears.
     */
    private fun bindCourseTypeLabel(view: TextView?, type: CourseType) {
        view?.visibility = View.VISIBLE
        when {
            type == CourseType.kOfficialClass || type == CourseType.kOrdinaryClass -> {
                view?.setBackgroundResource(R.drawable.norm_button_contour_major)
                view?.setTextColor(ResourcesUtils.getColor(mContext, R.color.norm_c_major))
                view?.setText(R.string.class_course_title2)
            }
            type == CourseType.kOrdinary -> {
                view?.setBackgroundResource(R.drawable.bg_multiline_edit_selector_green)
                view?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_green))
                view?.text = mContext.getString(R.string.one_vs_one_course)
            }
            type == CourseType.kOfficial || type == CourseType.kSingleClass -> {
                view?.setBackgroundResource(R.drawable.norm_button_contour_major)
                view?.setTextColor(ResourcesUtils.getColor(mContext, R.color.norm_c_major))
                view?.text = mContext.getString(R.string.official_course_title2)
            }
            else -> view?.visibility = View.GONE
        }
    }

    // selected == true collapses the purchase record list
    private fun updateSelectionState(holder: ViewHolder, selected: Boolean) {
        // The arrow's selection is the inverse of the flag: collapsed shows an unselected arrow,
        // expanded shows a selected arrow with the record list visible.
        if (selected) {
            holder.arrowImage?.isSelected = false
            holder.recordLayout?.visibility = View.GONE
        } else {
            holder.arrowImage?.isSelected = true
            holder.recordLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The lint warning is suppressed because the row is inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        // On first use, a row view inflates the layout and caches every child lookup in a
        // ViewHolder stored as the tag. Recycled views reuse that holder, so each branch below
        // sets visibility, listeners and colors explicitly rather than relying on the previous
        // item's state.
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_item_my_purchased_course, null)
            holder.courseName = convertView.findViewById(R.id.tvCourseName)
            holder.remains = convertView.findViewById(R.id.tvRemains)
            holder.expiredTime = convertView.findViewById(R.id.tvExpiredTimeTitle)
            holder.duration = convertView.findViewById(R.id.tvDuration)
            holder.finished = convertView.findViewById(R.id.tvFinished)
            holder.official = convertView.findViewById(R.id.tvOfficial)
            holder.changeTeacher = convertView.findViewById(R.id.tvChangeTeacher)
            holder.action = convertView.findViewById(R.id.tvAction)
            holder.actionGroup = convertView.findViewById(R.id.vgAction)
            holder.flagImage = convertView.findViewById(R.id.imvFlag)
            holder.avatar = convertView.findViewById(R.id.pvAvatar)
            holder.statusView = convertView.findViewById(R.id.svStatus)
            holder.rootView = convertView.findViewById(R.id.rootView)
            holder.clickDelegate = convertView.findViewById(R.id.clickDelegate)
            holder.recordLayout = convertView.findViewById(R.id.llPurchasedRecode)
            holder.recordList = convertView.findViewById(R.id.rvPurchasedRecode)
            holder.arrowImage = convertView.findViewById(R.id.ivArrows)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val item = getItem(position) as PurchaseItem
        // Group-buy rows hide the purchase-only widgets and clear the avatar listener first, since
        // a recycled view may come from a purchase row.
        if (item.type == PurchaseItem.PurchaseType.kGroupBuy) {
            // For kGroupBuy items, data holds a GroupBuyInfo; its course may be null.
            val groupBuyInfo = item.data as GroupBuyInfo
            val course = groupBuyInfo.course

            holder.flagImage?.visibility = View.GONE
            holder.changeTeacher?.visibility = View.GONE
            holder.remains?.visibility = View.GONE
            holder.finished?.visibility = View.GONE
            holder.expiredTime?.visibility = View.GONE
            holder.statusView?.visibility = View.GONE
            holder.avatar?.setOnClickListener(null)

            // Without a course, only the root and action click listeners are cleared, so taps on
            // this row do nothing.
            if (null != course) {
                // Official and official-class courses use fixed icons; other types load a circular
                // image from the first available source below.
                if (course.courseType() == CourseType.kOfficial) {
                    holder.avatar?.setImageResource(R.drawable.official_course_icon)
                } else if (course.courseType() == CourseType.kOfficialClass) {
                    holder.avatar?.setImageResource(R.drawable.official_class_icon)
                } else {
                    // Image source priority is the teacher's avatar when member info exists, then
                    // the first course avatar's tiny image, then the cover's original image. The
                    // teacher branch also shows the country flag and makes the avatar open the
                    // teacher's profile.
                    val imageUrl: String = when {
                        null != course.memberInfo -> {
                            val info = course.memberInfo
                            if (!TextUtils.isEmpty(info.country)) {
                                // Linear search over the loaded countries for the one whose domain
                                // equals the member's country. The flag shows only if that country
                                // has a picture, and the search stops at the first domain match
                                // either way.
                                val countries = CountryDataManager.getInstance().countries
                                for (country in countries) {
                                    if (country.domain == info.country) {
                                        if (country.picture != null) {
                                            holder.flagImage?.visibility = View.VISIBLE
                                            holder.flagImage?.setImageBitmap(country.picture?.loadBitmap())
                                        }
                                        break
                                    }
                                }
                            }
                            holder.avatar?.setOnClickListener { view -> onCourseTeacherClick(course, view) }
                            info.avatar(mContext).downloadUrl()
                        }
                        course.avatars.size > 0 ->
                            (course.avatars[0] as InnerPhoto).tinyStr
                        else -> course.cover.originStr
                    }
                    // default_avatar is passed as the placeholder image for the circular load.
                    ImageLoaderImpl.getInstance().displayCircleImage(
                        imageUrl,
                        holder.avatar,
                        R.mipmap.default_avatar
                    )
                }

                val type = course.courseType()
                bindCourseTypeLabel(holder.official, type)

                holder.courseName?.text = course.name

                // Counts above 1 use the plural string and all others use the singular, so 0 and 1
                // both read as singular; for example, 3 formats class_course_lesson_counts with 3.
                if (groupBuyInfo.lessonCount > 1) {
                    holder.duration?.text = mContext.resources.getString(
                        R.string.class_course_lesson_counts,
                        groupBuyInfo.lessonCount
                    )
                } else {
                    holder.duration?.text = mContext.resources.getString(
                        R.string.class_course_lesson_count,
                        groupBuyInfo.lessonCount
                    )
                }

                // Group-buy rows always show the green action, which opens the share screen, while
                // a tap elsewhere on the row opens course detail.
                holder.actionGroup?.visibility = View.VISIBLE
                holder.actionGroup?.setBackgroundResource(R.drawable.bg_appointment_action_green)
                holder.action?.text = mContext.getString(R.string.course_group_purchased_btn)
                holder.action?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_green))

                holder.rootView?.setOnClickListener { view ->
                    onCourseDetailClick(course, view)
                }
                holder.actionGroup?.setOnClickListener { view ->
                    onGroupBuyShareClick(course, groupBuyInfo, view)
                }
            } else {
                holder.rootView?.setOnClickListener(null)
                holder.actionGroup?.setOnClickListener(null)
            }
        } else if (item.type == PurchaseItem.PurchaseType.kPurchase) {
            // Purchase rows show the remains, finished and expiry widgets and hide the flag and
            // change-teacher tag. Those two are re-shown further down only under their own
            // conditions.
            holder.remains?.visibility = View.VISIBLE
            holder.finished?.visibility = View.VISIBLE
            holder.expiredTime?.visibility = View.VISIBLE

            holder.flagImage?.visibility = View.GONE
            holder.changeTeacher?.visibility = View.GONE

            val purchaseItem = getItem(position) as PurchaseItem
            val coursePurchase = purchaseItem.data as CoursePurchase
            holder.courseName?.text = coursePurchase.course.name

            // The ssid as a string is the key for both the deadline cache lookup and the deadline
            // load.
            val ssid = coursePurchase.ssid.toString()

            // A new observable list and adapter are created on every bind, so the record list
            // never shows another row's deadlines. The same list instance is captured by the
            // expiry click handler and filled there later.
            val deadlines = ObservableArrayList<OrderDealine>()
            holder.recordList?.layoutManager = LinearLayoutManager(mContext)
            val deadlineAdapter = OrderDeadlineAdapter(mContext, deadlines)
            holder.recordList?.adapter = deadlineAdapter

            // Fold state comes from the item, not the view. An unfolded item is refilled
            // synchronously from the cache, and a cache miss leaves the list empty while still
            // showing it expanded.
            if (item.isFolded) {
                updateSelectionState(holder, true)
            } else {
                val cacheDeadlines = OrderDeadlineOperation.getDeadlinesBySsid()[ssid]
                if (cacheDeadlines != null) {
                    deadlines.clear()
                    deadlines.addAll(cacheDeadlines)
                }
                updateSelectionState(holder, false)
            }

            // Tapping the expiry title toggles the deadline records through onDeadlineToggleClick,
            // which may load them asynchronously.
            holder.expiredTime?.setOnClickListener { view ->
                onDeadlineToggleClick(item, holder, ssid, deadlines, view)
            }

            // Counts come from three sources. Ordinary classes with a courseClass use that class's
            // lesson counts, and official and single classes use the purchase's lesson counts.
            // Everything else, including an ordinary class without a courseClass, uses totalCount
            // and remainCount with different strings and no parentheses.
            if (coursePurchase.courseType() == CourseType.kOrdinaryClass && coursePurchase.courseClass != null) {
                val courseClass = coursePurchase.courseClass
                if (courseClass.lessonCount > 1) {
                    holder.duration?.text = mContext.resources.getString(
                        R.string.class_course_lesson_counts,
                        courseClass.lessonCount
                    )
                } else {
                    holder.duration?.text = mContext.resources.getString(
                        R.string.class_course_lesson_count,
                        courseClass.lessonCount
                    )
                }

                // The remaining count is wrapped in parentheses using the default locale; for
                // example, leftLessonCount 2 uses class_course_lesson_lefts, while 1 or 0 uses
                // class_course_lesson_left.
                if (courseClass.leftLessonCount > 1) {
                    holder.remains?.text = String.format(
                        Locale.getDefault(),
                        "(%s)",
                        mContext.resources.getString(
                            R.string.class_course_lesson_lefts,
                            courseClass.leftLessonCount
                        )
                    )
                } else {
                    holder.remains?.text = String.format(
                        Locale.getDefault(),
                        "(%s)",
                        mContext.resources.getString(
                            R.string.class_course_lesson_left,
                            courseClass.leftLessonCount
                        )
                    )
                }
            } else if (coursePurchase.courseType() == CourseType.kOfficialClass ||
                coursePurchase.courseType() == CourseType.kSingleClass
            ) {
                if (coursePurchase.lessonCount > 1) {
                    holder.duration?.text = mContext.resources.getString(
                        R.string.class_course_lesson_counts,
                        coursePurchase.lessonCount
                    )
                } else {
                    holder.duration?.text = mContext.resources.getString(
                        R.string.class_course_lesson_count,
                        coursePurchase.lessonCount
                    )
                }

                // Same plural rule as above, applied to the purchase's own leftLessonCount.
                if (coursePurchase.leftLessonCount > 1) {
                    holder.remains?.text = String.format(
                        Locale.getDefault(),
                        "(%s)",
                        mContext.resources.getString(
                            R.string.class_course_lesson_lefts,
                            coursePurchase.leftLessonCount
                        )
                    )
                } else {
                    holder.remains?.text = String.format(
                        Locale.getDefault(),
                        "(%s)",
                        mContext.resources.getString(
                            R.string.class_course_lesson_left,
                            coursePurchase.leftLessonCount
                        )
                    )
                }
            } else {
                holder.duration?.text = mContext.resources.getString(
                    R.string.buy_course_total2,
                    coursePurchase.totalCount
                )
                holder.remains?.text = mContext.resources.getString(
                    R.string.buy_course_remains2,
                    coursePurchase.remainCount
                )
            }

            // The avatar listener and status view are reset before the type-specific avatar logic,
            // so a recycled row starts from a known state.
            holder.avatar?.setOnClickListener(null)
            holder.statusView?.visibility = View.GONE

            // Avatar by type: an official class always uses its icon. Single and official courses
            // show the teacher avatar and status when a teacher is bound, and the official icon
            // otherwise. Other types follow the same image fallback order as group-buy rows.
            if (coursePurchase.courseType() == CourseType.kOfficialClass) {
                holder.avatar?.setImageResource(R.drawable.official_class_icon)
            } else if (coursePurchase.courseType() == CourseType.kSingleClass ||
                coursePurchase.courseType() == CourseType.kOfficial
            ) {
                if (coursePurchase.memberInfo != null) {
                    holder.statusView?.visibility = View.VISIBLE
                    holder.statusView?.setData(coursePurchase.servicerStatus)
                    ImageLoaderImpl.getInstance().displayCircleImage(
                        coursePurchase.memberInfo.avatar(mContext).downloadUrl(),
                        holder.avatar,
                        R.mipmap.default_avatar
                    )

                    holder.avatar?.setOnClickListener { view ->
                        onTeacherAvatarClick(coursePurchase, view)
                    }
                } else {
                    holder.avatar?.setImageResource(R.drawable.official_course_icon)
                    // Without a teacher, the icon opens the appointment flow only for single
                    // classes that still allow teacher changes.
                    if (coursePurchase.courseType() == CourseType.kSingleClass &&
                        coursePurchase.changeTeacherCount > 0
                    ) {
                        holder.avatar?.setOnClickListener { view -> openAppointment(coursePurchase, view) }
                    }
                }
            } else {
                val imageUrl: String = when {
                    coursePurchase.memberInfo != null -> {
                        holder.statusView?.visibility = View.VISIBLE
                        holder.statusView?.setData(coursePurchase.servicerStatus)
                        holder.avatar?.setOnClickListener { view ->
                            onTeacherAvatarClick(coursePurchase, view)
                        }
                        coursePurchase.memberInfo.avatar(mContext).downloadUrl()
                    }
                    coursePurchase.course.avatars.size > 0 ->
                        (coursePurchase.course.avatars[0] as InnerPhoto).tinyStr
                    else -> coursePurchase.course.cover.originStr
                }

                ImageLoaderImpl.getInstance().displayCircleImage(
                    imageUrl,
                    holder.avatar,
                    R.mipmap.default_avatar
                )
            }

            // The change-teacher tag and the flag are exclusive. A single class with changes left
            // shows the tag; otherwise, a bound teacher with a country may show the flag.
            if (coursePurchase.courseType() == CourseType.kSingleClass &&
                coursePurchase.changeTeacherCount > 0
            ) {
                holder.changeTeacher?.visibility = View.VISIBLE
            } else if (coursePurchase.memberInfo != null &&
                !TextUtils.isEmpty(coursePurchase.memberInfo.country)
            ) {
                val countries = CountryDataManager.getInstance().countries
                for (country in countries) {
                    if (country.domain == coursePurchase.memberInfo.country) {
                        if (country.picture != null) {
                            holder.flagImage?.visibility = View.VISIBLE
                            holder.flagImage?.setImageBitmap(country.picture?.loadBitmap())
                        }
                        break
                    }
                }
            }

            // A row tap goes through onPurchaseItemClick, which may block with a message, follow a
            // route, or open course detail.
            holder.rootView?.setOnClickListener { view ->
                onPurchaseItemClick(coursePurchase, view)
            }

            bindCourseTypeLabel(holder.official, coursePurchase.courseType())

            // Status decides the styling. Expired, refunded, and closed-or-zero-remaining each
            // hide the action and gray the texts, differing only in the finished label.
            // remainCount 0 counts as finished even when the flag is otherwise active. Flags are
            // compared by identity.
            if (coursePurchase.flag === CoursePurchase.Flag.kExpired) {
                holder.actionGroup?.visibility = View.GONE
                holder.finished?.visibility = View.VISIBLE
                holder.courseName?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_92))
                holder.remains?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_b2))
                holder.duration?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_b2))
                holder.finished?.text = mContext.getString(R.string.buy_course_expired)
            } else if (coursePurchase.flag === CoursePurchase.Flag.kRefunded) {
                holder.actionGroup?.visibility = View.GONE
                holder.finished?.visibility = View.VISIBLE
                holder.courseName?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_92))
                holder.remains?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_b2))
                holder.duration?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_b2))
                holder.finished?.text = mContext.getString(R.string.buy_course_refunded)
            } else if (coursePurchase.flag === CoursePurchase.Flag.kClosed ||
                coursePurchase.remainCount == 0
            ) {
                holder.actionGroup?.visibility = View.GONE
                holder.finished?.visibility = View.VISIBLE
                holder.courseName?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_92))
                holder.remains?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_b2))
                holder.duration?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_b2))
                holder.finished?.text = mContext.getString(R.string.buy_course_finished)
            } else {
                // For an active purchase, the action's text and style depend on course type, and
                // for official or one-on-one courses also on whether the servicer is online. For
                // example, an online kOrdinary purchase shows the green call action, while an
                // offline one shows the reserve action.
                holder.actionGroup?.visibility = View.VISIBLE
                holder.finished?.visibility = View.GONE

                if (coursePurchase.courseType() == CourseType.kOfficialClass ||
                    coursePurchase.courseType() == CourseType.kSingleClass
                ) {
                    holder.actionGroup?.setBackgroundResource(R.drawable.norm_button_contour_major)
                    holder.action?.text = mContext.getString(R.string.official_class_reserve_button)
                    holder.action?.setTextColor(ResourcesUtils.getColor(mContext, R.color.norm_c_major))
                } else if (coursePurchase.courseType() == CourseType.kOrdinaryClass) {
                    holder.actionGroup?.setBackgroundResource(R.drawable.bg_appointment_action_green)
                    holder.action?.text = mContext.getString(R.string.go_in_class_room2)
                    holder.action?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_green))
                } else if (coursePurchase.courseType() == CourseType.kOfficial ||
                    coursePurchase.courseType() == CourseType.kOrdinary
                ) {
                    if (coursePurchase.servicerStatus === ServicerStatus.kOnline) {
                        holder.actionGroup?.setBackgroundResource(R.drawable.bg_appointment_action_green)
                        holder.action?.text =
                            mContext.getString(R.string.servicer_profile_activity_start_call)
                        holder.action?.setTextColor(ResourcesUtils.getColor(mContext, R.color.main_green))
                    } else {
                        holder.actionGroup?.setBackgroundResource(R.drawable.norm_button_contour_major)
                        holder.action?.text = mContext.getString(R.string.official_class_reserve_button)
                        holder.action?.setTextColor(ResourcesUtils.getColor(mContext, R.color.norm_c_major))
                    }
                } else {
                    // Other course types hide the action, although the click listener below is
                    // still attached.
                    holder.actionGroup?.visibility = View.GONE
                }

                holder.courseName?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_50))
                holder.remains?.setTextColor(ResourcesUtils.getColor(mContext, R.color.norm_c_minor1))
                holder.duration?.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_color_92))

                // The action's behavior is decided at tap time by onPurchaseActionClick, which may
                // fall back to tapping the row.
                holder.actionGroup?.setOnClickListener { view ->
                    onPurchaseActionClick(coursePurchase, holder, view)
                }
            }
        }

        holder.statusView?.visibility = View.GONE
        // The click delegate forwards its tap to the action button only while the action group is
        // visible.
        holder.clickDelegate?.setOnClickListener { view ->
            onRecordToggleClick(holder, view)
        }

        // convertView is non-null here because it was either passed in or just inflated.
        return convertView!!
    }

    /**
     * Implemented by the host to show a schedule table for the options built in openScheduleTable.
     */
    interface OpenScheduleTableCall {
        fun onOpenScheduleTable(option: OtherScheduleTableOption)
    }

    /**
     * Resolves the profile service through the router path and opens the course teacher's servicer
     * profile. If the lookup does not yield a ProfileService, nothing opens, but the click is
     * still recorded.
     */
    @SensorsDataInstrumented
    private fun onCourseTeacherClick(course: Course, view: View) {
        val profileService = ARouter.getInstance().build("/talk/service/profile").navigation() as? ProfileService
        profileService?.openServicerProfile(mContext, course.memberInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reports the adapter's analytics event when an event id is set, then opens course detail with
     * false as the last argument.
     */
    @SensorsDataInstrumented
    private fun onCourseDetailClick(course: Course, view: View) {
        if (!TextUtils.isEmpty(mEventId)) {
            UMAnalyticsHelper.onEvent(mContext, mEventId, mEventLabel)
        }

        CourseDetailActivity.open(mContext, course, channel, false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Order matters. The analytics event fires first. A forbidden purchase then shows its message
     * and returns early, still recording the click. Otherwise, an empty jumproute opens course
     * detail, with the last argument true only when the context is MyConcernedCourseActivity, and
     * a non-empty route is opened through the router, which needs the context to be an Activity.
     */
    @SensorsDataInstrumented
    private fun onPurchaseItemClick(coursePurchase: CoursePurchase, view: View) {
        if (!TextUtils.isEmpty(mEventId)) {
            UMAnalyticsHelper.onEvent(mContext, mEventId, mEventLabel)
        }

        if (coursePurchase.fixedForBid) {
            RendavelToastUtils.show(coursePurchase.forbidMessage)
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return
        }

        if (TextUtils.isEmpty(coursePurchase.jumproute)) {
            CourseDetailActivity.open(
                mContext, coursePurchase.course, channel, mContext is MyConcernedCourseActivity
            )
        } else {
            RouterConstants.openRoute(mContext as Activity, coursePurchase.jumproute, Param())
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private fun onRecordToggleClick(holder: ViewHolder, view: View) {
        if (holder.actionGroup?.visibility == View.VISIBLE) {
            holder.actionGroup?.performClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Casts the context to Activity and opens the group-buy share screen with 0 as the last
     * argument.
     */
    @SensorsDataInstrumented
    private fun onGroupBuyShareClick(course: Course, buyInfo: GroupBuyInfo, view: View) {
        CourseGroupBuyShareActivity.open(mContext as Activity, course, buyInfo, 0)
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * An unfolded item folds immediately with no request. A folded item loads deadlines for the
     * ssid and expands only when the load returns a list; a null result keeps it folded. Updates
     * go to the holder and list captured when the row was bound.
     */
    @SensorsDataInstrumented
    private fun onDeadlineToggleClick(
        item: PurchaseItem,
        holder: ViewHolder,
        ssid: String,
        deadlines: ObservableArrayList<OrderDealine>,
        view: View
    ) {
        if (!item.isFolded) {
            updateSelectionState(holder, true)
            item.isFolded = true
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return
        }

        // The callback refills the same observable list the bound adapter displays, so that
        // adapter sees the new entries without a rebind.
        OrderDeadlineOperation.loadDeadlines(mContext, ssid) { loadedDeadlines ->
            if (loadedDeadlines != null) {
                deadlines.clear()
                deadlines.addAll(loadedDeadlines)
                updateSelectionState(holder, false)
                item.isFolded = false
            } else {
                updateSelectionState(holder, true)
                item.isFolded = true
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Single-class purchases with changes left show a two-entry sheet, where index 0 visits the
     * teacher and index 1 changes the teacher. Without changes left, the teacher profile opens
     * directly. Other course types open the servicer profile.
     */
    @SensorsDataInstrumented
    private fun onTeacherAvatarClick(coursePurchase: CoursePurchase, view: View) {
        if (coursePurchase.courseType() == CourseType.kSingleClass) {
            if (coursePurchase.changeTeacherCount > 0) {
                val entries = ArrayList<XCEditSheet.Item>()
                entries.add(XCEditSheet.Item(0, mContext.getString(R.string.item_visit_teacher)))
                entries.add(XCEditSheet.Item(1, mContext.getString(R.string.item_change_teacher)))
                XCEditSheet.show(mContext as Activity, null, entries) { which ->
                    onTeacherChoiceSelected(0, coursePurchase, 1, which)
                }
            } else {
                val profileService = ARouter.getInstance().build("/talk/service/profile").navigation() as? ProfileService
                profileService?.openTeacherProfile(mContext, coursePurchase.memberInfo, true)
            }
        } else {
            val profileService = ARouter.getInstance().build("/talk/service/profile").navigation() as? ProfileService
            profileService?.openServicerProfile(mContext, coursePurchase.memberInfo)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Compares the chosen index with the visit and change indexes passed by the caller (0 and 1);
     * any other index does nothing. Changing the teacher uses a fresh id from LocalIdCreator.
     */
    private fun onTeacherChoiceSelected(
        visitIndex: Int,
        coursePurchase: CoursePurchase,
        changeIndex: Int,
        which: Int
    ) {
        if (which == visitIndex) {
            val profileService = ARouter.getInstance().build("/talk/service/profile").navigation() as? ProfileService
            profileService?.openTeacherProfile(mContext, coursePurchase.memberInfo, true)
        } else if (which == changeIndex) {
            UMAnalyticsHelper.onEvent(mContext, "my_course_buy", "官方课-点击更换老师")
            SingleClassAppointmentUtils.changeTeacher(
                coursePurchase,
                LocalIdCreator.getInstance().nextLocalId()
            )
        }
    }

    /**
     * Action by type. An official class opens its schedule table with 0. A single class starts an
     * appointment or schedules with its teacher. An ordinary class enters the classroom by
     * lessonId, or replays a row tap when there is no courseClass. Remaining types reserve through
     * the schedule table when the servicer is not online, and start a call when online.
     */
    @SensorsDataInstrumented
    private fun onPurchaseActionClick(coursePurchase: CoursePurchase, holder: ViewHolder, view: View) {
        if (coursePurchase.courseType() == CourseType.kOfficialClass) {
            OfficialClassScheduleTableActivity.open(
                mContext,
                coursePurchase.course,
                0
            )
            UMAnalyticsHelper.onEvent(mContext, "Book_Mini_Class", "绘本小班课预约点击")
        } else if (coursePurchase.courseType() == CourseType.kSingleClass) {
            // With no teacher and no noTeacherCourseCall, neither branch runs and only the click
            // is recorded.
            if (coursePurchase.memberInfo == null && noTeacherCourseCall != null) {
                SingleClassAppointmentUtils.startAppointment(mContext, coursePurchase, 0L)
            } else if (coursePurchase.memberInfo != null) {
                if (scheduleSingleClass != null) {
                    scheduleSingleClass!!.schedule(coursePurchase)
                } else {
                    openScheduleTable(
                        coursePurchase.courseType(),
                        coursePurchase.id,
                        coursePurchase.ssid,
                        coursePurchase.memberInfo
                    )
                }
            }
        } else if (coursePurchase.courseType() == CourseType.kOrdinaryClass) {
            if (coursePurchase.courseClass != null) {
                val param = Param()
                param.put("lessonId", coursePurchase.lessonId)
                param.put("courseType", coursePurchase.courseType().value())
                RouterConstants.openRoute(
                    mContext as Activity, "/talk/service/classroom/builder", param
                )
            } else {
                holder.rootView?.performClick()
            }
        } else {
            if (coursePurchase.servicerStatus !== ServicerStatus.kOnline) {
                UMAnalyticsHelper.onEvent(mContext, "my_course_buy", "一对一预约按钮点击")
                openScheduleTable(
                    coursePurchase.courseType(),
                    coursePurchase.id,
                    coursePurchase.ssid,
                    coursePurchase.memberInfo
                )
            } else {
                UMAnalyticsHelper.onEvent(mContext, "my_course_buy", "点击呼叫")

                // The call path checks in order: no teacher, then an invalid teacher, each handled
                // by the host callback when present. A bound teacher opens the call-manager route
                // with the profile and purchase. Otherwise the row tap is replayed.
                if (coursePurchase.memberInfo == null && noTeacherCourseCall != null) {
                    noTeacherCourseCall.onNoTeacher(coursePurchase)
                } else if (coursePurchase.isTeacherInvalid && noTeacherCourseCall != null) {
                    noTeacherCourseCall.onTeacherInvalid(coursePurchase)
                } else if (coursePurchase.memberInfo != null) {
                    val param = Param()
                    param.put("profile", ServicerProfile(coursePurchase.memberInfo))
                    param.put("purchase", coursePurchase)
                    RouterConstants.openRoute(
                        mContext as Activity, "/talk/service/call_manager/course", param
                    )
                } else {
                    holder.rootView?.performClick()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Caches child views for one inflated row. Every field is nullable and every use above goes
     * through safe calls, so a missing child is simply skipped.
     */
    private inner class ViewHolder {
        var courseName: TextView? = null
        var remains: TextView? = null
        var duration: TextView? = null
        var expiredTime: TextView? = null
        var finished: TextView? = null
        var official: TextView? = null
        var changeTeacher: TextView? = null
        var action: TextView? = null
        /**
         * Wraps the action text and is the clickable target that clickDelegate forwards to.
         */
        var actionGroup: ViewGroup? = null
        var flagImage: ImageView? = null
        var avatar: PictureView? = null
        var statusView: StatusView? = null
        var rootView: View? = null
        var clickDelegate: View? = null
        /**
         * Container that updateSelectionState shows or hides; recordList inside it displays the
         * deadlines.
         */
        var recordLayout: View? = null
        var recordList: RecyclerView? = null
        var arrowImage: ImageView? = null
    }
}
