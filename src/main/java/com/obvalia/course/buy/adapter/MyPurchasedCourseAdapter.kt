/*
 * Binds the rows of a purchased-course list. Each row is a PurchaseItem of one of three kinds:
 * group buys and minor courses go to shared binder functions, and full purchases are bound here.
 * For a full purchase it fills in the title and lesson counts, an avatar chosen by course type and
 * teacher, a foldable list of order deadlines backed by OrderDeadlineViewModel, a style that
 * depends on the purchase's finish flag, and click routes for booking, calling, or opening
 * details. A teacher-binding service registered in init changes the matching CoursePurchase in
 * place and rebinds the whole list. Routing goes through ARouter or RouterConstants, and schedule
 * opening goes to an optional OpenScheduleTableCall set after construction.
 */
package com.obvalia.course.buy.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter2
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.profile.domain.ServicerStatus
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.course.R
import com.obvalia.course.base.CourseClass
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.base.GroupBuyInfo
import com.obvalia.course.buy.MyConcernedCourseActivity
import com.obvalia.course.buy.callbacks.OpenScheduleTableCall
import com.obvalia.course.buy.model.MinorCourseInfo
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.course.buy.viewmodel.OrderDeadlineViewModel
import com.obvalia.course.buy.views.ViewHolder
import com.obvalia.course.buy.views.bindGroupBuyView
import com.obvalia.course.buy.views.applyCourseTypeStyle
import com.obvalia.course.buy.views.bindMinorCourse
import com.obvalia.course.buy.views.resetLayout
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.interfaces.OnNoTeacherCourseCall
import com.obvalia.course.model.PurchaseItem
import com.obvalia.course.schedule.OfficialClassScheduleTableActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * The list is handed to BaseListAdapter2 as is. noTeacherCourseCall may be null; when it is, the
 * call-button branches that need it fall through to the route-based or join-button fallbacks.
 */
class MyPurchasedCourseAdapter(
    context: Context,
    channel: Channel?,
    list: BaseList<*>,
    private val noTeacherCourseCall: OnNoTeacherCourseCall?,
) :
    BaseListAdapter2<ViewHolder, PurchaseItem>(context, list) {

    /**
     * Null is replaced with kUnKnown, so bindGroupBuyView and CourseDetailActivity.start always
     * receive a non-null channel.
     */
    private val channel: Channel = channel ?: Channel.kUnKnown
    /**
     * Read only when openScheduleTable runs, that is, on a click, so a value set after rows are
     * bound still applies to them. While it is null, opening a schedule table does nothing.
     */
    private var scheduleTableCall: OpenScheduleTableCall? = null

    /**
     * The service is looked up by route. If the route does not resolve to an
     * AppointmentTeacherBindService, the as? cast gives null and no teacher updates are ever
     * applied.
     */
    init {
        // Once a teacher is bound to a course, update the matching purchase and refresh
        (ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
                .navigation() as? AppointmentTeacherBindService)?.bindTeacherWithCallback(this) { course, teacher, _ ->
            for (i in 0 until this.mList.itemCount()) {
                // Every entry is assumed to be a PurchaseItem, and only kPurchase entries carry a
                // CoursePurchase, so other types are skipped before that cast.
                val purchaseItem = this.mList.itemAt(i) as PurchaseItem
                if (purchaseItem.type == PurchaseItem.PurchaseType.kPurchase) {
                    val coursePurchase = purchaseItem.getObject() as CoursePurchase
                    if (coursePurchase.courseId == course) {
                        coursePurchase.setTeacher(teacher)
                        // A full rebind makes the avatar and status branch in onBindItem see the
                        // newly set teacher.
                        notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }

    /**
     * This can be called at any time, because the listeners look up scheduleTableCall when clicked
     * and do not capture it at bind time.
     */
    fun setScheduleTableCall(call: OpenScheduleTableCall?) {
        scheduleTableCall = call
    }

    /**
     * The order is: reset the recycled views, bind by item type, then apply the common footer
     * handling, and last run hideInterStudentViews so that its hiding wins over anything set
     * earlier. A null holder binds nothing.
     */
    override fun onBindItem(index: Int, holder: com.obvalia.course.buy.views.ViewHolder?) {
        if (holder == null) {
            return
        }
        val item = getItem(index) as PurchaseItem
        // Views are recycled, so state left from a different item kind has to be cleared before
        // any branch sets its own.
        resetLayout(context, holder)
        if (item.type == PurchaseItem.PurchaseType.kGroupBuy) {
            bindGroupBuyView(context, item.getObject() as GroupBuyInfo, channel, holder)
        } else if (item.type == PurchaseItem.PurchaseType.kMinorCourse) {
            bindMinorCourse(
                context,
                item.getObject() as MinorCourseInfo,
                viceCourseAppoint = { kid, maxLess -> openViceCourseJoin(kid, maxLess) },
                readingCourseAppoint = { kid, maxLess -> openReadingHomepage(kid, maxLess) },
                viewHolder = holder
            )
        } else if (item.type == PurchaseItem.PurchaseType.kPurchase) {
            // These views start visible for a full purchase. Later steps in this branch hide some
            // of them again, depending on course type and finish flag.
            holder.getLessonCount()?.visibility = View.VISIBLE
            holder.getOriginalPriceText()?.visibility = View.VISIBLE
            holder.getDiscountText()?.visibility = View.VISIBLE
            holder.getDescriptionText()?.visibility = View.VISIBLE
            holder.getBottomBar()?.visibility = View.VISIBLE
            holder.getHighlightView()?.visibility = View.VISIBLE
            val coursePurchase = (getItem(index) as PurchaseItem).getObject() as CoursePurchase
            holder.getTitle()?.text = coursePurchase.course.courseName

            // The saleId as text is the key for both the deadline cache lookup and fetchDeadlines,
            // so the cached and fetched lists for one purchase match.
            val combinatorId = coursePurchase.saleId.toString()
            // Each bind makes a new list and a new OrderDeadlineAdapter for it. The fold callbacks
            // below capture this list and the holder.
            val orderDeadlines = ObservableArrayList<OrderDealine>()
            holder.getRecyclerView()?.apply {
                val layoutManager = LinearLayoutManager(this@MyPurchasedCourseAdapter.context)
                // 1 is LinearLayoutManager.VERTICAL, so deadlines stack in a column.
                layoutManager.orientation = 1
                setLayoutManager(layoutManager)
            }
            val orderDeadlineAdapter = OrderDeadlineAdapter(context, orderDeadlines)
            holder.getRecyclerView()?.adapter = orderDeadlineAdapter
            // The fold flag is stored on the PurchaseItem, so a rebind restores the last state.
            // When the row is unfolded, it fills only from the cache. If nothing is cached for
            // this saleId, the list shows expanded but empty.
            if (item.isFold()) {
                setFoldState(holder, true)
            } else {
                val orders = OrderDeadlineViewModel.getDeadlineCache()[combinatorId]
                if (orders != null) {
                    orderDeadlines.clear()
                    orderDeadlines.addAll(orders)
                }
                setFoldState(holder, false)
            }
            // Tapping an expanded row folds it locally with no request. Tapping a folded row
            // starts fetchDeadlines, and the row opens only when the callback returns a non-null
            // list. A null result keeps it folded, and the flag records that.
            holder.getBottomBar()?.setOnClickListener {
                if (!item.isFold()) {
                    setFoldState(holder, true)
                    item.setFold(true)
                } else {
                    OrderDeadlineViewModel.fetchDeadlines(
                        context,
                        combinatorId,
                        coursePurchase.courseId,
                        coursePurchase.k12Grade
                    ) {
                        if (it != null) {
                            orderDeadlines.clear()
                            orderDeadlines.addAll(it)
                            setFoldState(holder, false)
                            item.setFold(false)
                        } else {
                            setFoldState(holder, true)
                            item.setFold(true)
                        }
                    }
                }
            }
            // For an ordinary class with a class object, the remaining-lesson count decides
            // between two format strings. For example, 3 remaining uses R.string.a0, and 1 or 0
            // uses R.string.Z.
            if (coursePurchase.courseType == CourseType.kOrdinaryClass && coursePurchase.getCourseClass() != null) {
                holder.getOriginalPriceText()?.visibility = View.GONE
                val orderClass =
                    coursePurchase.getCourseClass() as CourseClass
                if (orderClass.getRemainingLessons() > 1) {
                    holder.getLessonCount()?.text = context.getString(
                        R.string.a0,
                        orderClass.getRemainingLessons()
                    )
                } else {
                    holder.getLessonCount()?.text = context.getString(
                        R.string.Z,
                        orderClass.getRemainingLessons()
                    )
                }
            } else if (coursePurchase.courseType == CourseType.kOfficialClass || coursePurchase.courseType == CourseType.kSingleClass) {
                holder.getOriginalPriceText()?.visibility = View.VISIBLE
                if (coursePurchase.getLeftWorthlessSections() > 1) {
                    holder.getOriginalPriceText()?.text =
                        context.getString(
                            R.string.t1,
                            coursePurchase.getLeftWorthlessSections()
                        )
                } else {
                    holder.getOriginalPriceText()?.text =
                        context.getString(
                            R.string.s1,
                            coursePurchase.getLeftWorthlessSections()
                        )
                }
                if (coursePurchase.leftSectionCount > 1) {
                    holder.getLessonCount()?.text = context.getString(
                        R.string.a0,
                        coursePurchase.leftSectionCount
                    )
                } else {
                    holder.getLessonCount()?.text = context.getString(
                        R.string.Z,
                        coursePurchase.leftSectionCount
                    )
                }
            } else {
                holder.getOriginalPriceText()?.visibility = View.GONE
                holder.getLessonCount()?.text =
                    context.getString(R.string.B, coursePurchase.getLeftMinutes())
            }
            // The listener is cleared and the status view hidden first, because a recycled avatar
            // could still carry a click target from a different purchase.
            holder.getAvatarImage()?.setOnClickListener(null)
            holder.getStatusView()?.visibility = View.GONE
            if (coursePurchase.courseType == CourseType.kOfficialClass) {
                holder.getAvatarImage()?.setImageResource(R.drawable.A)
            } else if (coursePurchase.courseType != CourseType.kSingleClass && coursePurchase.courseType != CourseType.kOfficial) {
                val imageUrl = if (coursePurchase.getTeacher() != null) {
                    holder.getStatusView()?.visibility = View.VISIBLE
                    holder.getStatusView()?.setData(coursePurchase.getServicerStatus())
                    holder.getAvatarImage()?.setOnClickListener {
                        val o =
                            ARouter.getInstance().build("/app_common/service/profile")
                                .navigation()
                        (o as? ProfileService)?.openMemberProfile(
                            context,
                            coursePurchase.getTeacher()
                        )
                    }
                    coursePurchase.getTeacher().getAvatar()
                } else if (coursePurchase.course.getAvatars().isNotEmpty()) {
                    coursePurchase.course.getAvatars()[0].tiny
                } else {
                    coursePurchase.course.getTeacher().getAvatar()
                }
                ImageLoadUtil.getImageLoader()
                    .displayCircleImage(
                        imageUrl,
                        holder.getAvatarImage(),
                        R.mipmap.d
                    )
            } else if (coursePurchase.getTeacher() != null) {
                holder.getStatusView()?.visibility = View.VISIBLE
                holder.getStatusView()?.setData(coursePurchase.getServicerStatus())
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    coursePurchase.getTeacher().getAvatar(),
                    holder.getAvatarImage(),
                    R.mipmap.d
                )
                holder.getAvatarImage()?.setOnClickListener {
                    if (coursePurchase.courseType == CourseType.kSingleClass) {
                        if (KidDefinition.getKidCategory(coursePurchase.courseId) == 8) {
                            openViceCourseJoin(
                                coursePurchase.courseId,
                                coursePurchase.leftSectionCount
                            )
                        } else {
                            val o =
                                ARouter.getInstance().build("/app_common/service/profile")
                                    .navigation()
                            (o as? ProfileService)?.openProfile(
                                context,
                                coursePurchase.getTeacher(),
                                true
                            )
                        }
                    } else {
                        val o =
                            ARouter.getInstance().build("/app_common/service/profile")
                                .navigation()
                        (o as? ProfileService)?.openMemberProfile(
                            context,
                            coursePurchase.getTeacher()
                        )
                    }
                }
            } else {
                holder.getAvatarImage()?.setImageResource(R.drawable.B)
                if (coursePurchase.courseType == CourseType.kSingleClass && coursePurchase.getLeftCount() > 0) {
                    holder.getAvatarImage()?.setOnClickListener { jumpToAppointment(false, coursePurchase) }
                }
            }
            // Checks run in order and each one can end the click: an optional analytics event,
            // then the fixed-forbid toast, then a purchase-specific jump route. Only after those
            // do non-single-class courses open the course detail. A single class with none of
            // these set does nothing here.
            holder.getJoinButton()?.setOnClickListener {
                // The event is sent only when analyticsKey is non-empty. analyticsKey and
                // analyticsTag are not declared in this class.
                if (!TextUtils.isEmpty(analyticsKey)) {
                    UMAnalyticsHelper.onEvent(context, analyticsKey, analyticsTag)
                }
                if (coursePurchase.getFixedForbid()) {
                    RendavelToastUtils.showShortToast(coursePurchase.getFixedForbidAlert())
                    return@setOnClickListener
                }

                if (!TextUtils.isEmpty(coursePurchase.getJumpRoute())) {
                    // The cast assumes the adapter was created with an Activity context. Any other
                    // Context throws a ClassCastException here.
                    val activity = context as Activity
                    val route = coursePurchase.getJumpRoute()
                    RouterConstants.openRoute(activity, route, Param())
                    return@setOnClickListener
                }

                if (coursePurchase.courseType != CourseType.kSingleClass) {
                    // The last argument to start is true only when this list is hosted by
                    // MyConcernedCourseActivity.
                    if (context is MyConcernedCourseActivity) {
                        CourseDetailActivity.start(
                            context,
                            coursePurchase.course,
                            channel,
                            true
                        )
                    } else {
                        CourseDetailActivity.start(
                            context,
                            coursePurchase.course,
                            channel,
                            false
                        )
                    }
                }
            }
            applyCourseTypeStyle(context, holder.getTypeLabel(), coursePurchase.courseType)

            // Finish flags are checked in order: expired, then refunded, then closed. A purchase
            // with zero minutes left is styled like a closed one. All three hide the action
            // container, show a status message in the discount view, and use the muted colours.
            if (coursePurchase.getFinishFlag() == CoursePurchase.Flag.kExpired) {
                holder.getActionContainer()?.visibility = View.GONE
                holder.getDiscountText()?.visibility = View.VISIBLE
                holder.getTitle()?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                holder.getLessonCount()?.setTextColor(ResourcesUtils.getColor(context, R.color.m))
                holder.getDiscountText()?.text = context.getString(R.string.q)
            } else if (coursePurchase.getFinishFlag() == CoursePurchase.Flag.kRefunded) {
                holder.getActionContainer()?.visibility = View.GONE
                holder.getDiscountText()?.visibility = View.VISIBLE
                holder.getTitle()?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                holder.getLessonCount()?.setTextColor(ResourcesUtils.getColor(context, R.color.m))
                holder.getDiscountText()?.text = context.getString(R.string.A)
            } else if (coursePurchase.getFinishFlag() == CoursePurchase.Flag.kClosed || coursePurchase.getLeftMinutes() == 0) {
                holder.getActionContainer()?.visibility = View.GONE
                holder.getDiscountText()?.visibility = View.VISIBLE
                holder.getTitle()?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                holder.getLessonCount()?.setTextColor(ResourcesUtils.getColor(context, R.color.m))
                holder.getDiscountText()?.text = context.getString(R.string.x)
            } else {
                holder.getActionContainer()?.visibility = View.VISIBLE
                holder.getDiscountText()?.visibility = View.GONE
                if (coursePurchase.courseType == CourseType.kOfficialClass || coursePurchase.courseType == CourseType.kSingleClass) {
                    holder.getActionContainer()?.setBackgroundResource(R.drawable.z)
                    holder.getActionText()?.setTextColor(ResourcesUtils.getColor(context, R.color.g))
                    holder.getIconImage()?.setImageResource(R.drawable.F)
                    holder.getActionText()?.text = context.getString(R.string.t2)
                } else if (coursePurchase.courseType == CourseType.kOrdinaryClass) {
                    holder.getActionContainer()?.setBackgroundResource(R.drawable.a)
                    holder.getIconImage()?.setImageResource(R.drawable.q)
                    holder.getActionText()?.text = context.getString(R.string.v1)
                    holder.getActionText()?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
                } else if (coursePurchase.courseType == CourseType.kOfficial || coursePurchase.courseType == CourseType.kOrdinary) {
                    if (coursePurchase.getServicerStatus() != ServicerStatus.kOnline) {
                        holder.getActionContainer()?.setBackgroundResource(R.drawable.z)
                        holder.getActionText()?.setTextColor(ResourcesUtils.getColor(context, R.color.g))
                        holder.getIconImage()?.setImageResource(R.drawable.F)
                        holder.getActionText()?.text = context.getString(R.string.t2)
                    } else {
                        holder.getActionContainer()?.setBackgroundResource(R.drawable.a)
                        holder.getIconImage()?.setImageResource(R.drawable.q)
                        holder.getActionText()?.text = context.getString(R.string.T2)
                        holder.getActionText()?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
                    }
                } else {
                    holder.getActionContainer()?.visibility = View.GONE
                }
                // Active colours are set again on every bind because a recycled row may still have
                // the muted colours from a finished purchase.
                holder.getTitle()?.setTextColor(ResourcesUtils.getColor(context, R.color.j))
                holder.getLessonCount()?.setTextColor(ResourcesUtils.getColor(context, R.color.h))
                // The action container is visible only for official class, single class, ordinary
                // class, kOfficial and kOrdinary, so the last two branches below handle only
                // kOfficial and kOrdinary.
                holder.getActionContainer()?.setOnClickListener {
                    if (coursePurchase.courseType == CourseType.kOfficialClass) {
                        OfficialClassScheduleTableActivity.start(context, coursePurchase.course, 0)
                        UMAnalyticsHelper.onEventGlobal("Book_Mini_Class", "绘本小班课预约点击")
                    } else if (coursePurchase.courseType == CourseType.kSingleClass) {
                        jumpToAppointment(true, coursePurchase)
                    } else if (coursePurchase.courseType == CourseType.kOrdinaryClass) {
                        // An ordinary class with a class object opens the classroom builder with
                        // its class id and type code. Without one, the tap is passed to the join
                        // button, which normally opens the course detail.
                        if (coursePurchase.getCourseClass() != null) {
                            val param = Param()
                            param.put("lessonId", coursePurchase.getClassId())
                            param.put("courseType", coursePurchase.getCourseType().code)
                            val activity = context as Activity
                            RouterConstants.openRoute(
                                activity,
                                "/classroom/service/classroom/builder",
                                param
                            )
                        } else {
                            holder.getJoinButton()?.performClick()
                        }
                    } else if (coursePurchase.getServicerStatus() != ServicerStatus.kOnline) {
                        UMAnalyticsHelper.onEvent(
                            context,
                            "my_course_buy",
                            "一对一预约按钮点击"
                        )
                        openScheduleTable(
                            coursePurchase.getCourseType(),
                            coursePurchase.courseId,
                            coursePurchase.saleId,
                            coursePurchase.getTeacher()
                        )
                    } else {
                        UMAnalyticsHelper.onEvent(
                            context,
                            "my_course_buy",
                            "点击呼叫"
                        )
                        // When the servicer is online, the options are tried in priority order.
                        // With no teacher, reschedule is used if the callback exists. If the
                        // purchase is available, the callback's call handler is used. Otherwise a
                        // bound teacher gets the call route with their profile and the purchase.
                        // If none of these apply, the tap goes to the join button.
                        if (coursePurchase.getTeacher() == null && noTeacherCourseCall != null) {
                            noTeacherCourseCall.onCourseReschedule(coursePurchase)
                        } else if (coursePurchase.isAvailable() && noTeacherCourseCall != null) {
                            noTeacherCourseCall.onCourseCall(coursePurchase)
                        } else if (coursePurchase.getTeacher() != null) {
                            val param = Param()
                            param.put("profile", ServicerProfile(coursePurchase.getTeacher()))
                            param.put("purchase", coursePurchase)
                            val activity = context as Activity
                            RouterConstants.openRoute(
                                activity,
                                "/freetalk/service/call/course",
                                param
                            )
                        } else {
                            holder.getJoinButton()?.performClick()
                        }
                    }
                }
            }
        } else {
            holder.getAvatarImage()?.setImageResource(R.drawable.B)
        }

        holder.getStatusView()?.visibility = View.GONE
        // Footer taps are forwarded only while the action container is visible. Finished purchases
        // and hidden actions therefore ignore the footer.
        holder.getFooterView()?.setOnClickListener {
            if (holder.getActionContainer() != null && holder.getActionContainer()?.visibility == View.VISIBLE) {
                holder.getActionContainer()?.performClick()
            }
        }

        hideInterStudentViews(holder)
    }

    /**
     * This runs at the end of every bind, so for inter students these three views stay hidden even
     * after the purchase branch or setFoldState made them visible.
     */
    private fun hideInterStudentViews(holder: com.obvalia.course.buy.views.ViewHolder) {
        if (InterStudentHelper.isInterStudent()) {
            holder.getHighlightView()?.visibility = View.GONE
            holder.getBottomBar()?.visibility = View.GONE
            holder.getSecondaryView()?.visibility = View.GONE
        }
    }

    /**
     * Inflates one row layout for every item type and stores each sub-view in a new holder. The
     * holder is kept in the view's tag, and the binders reach every sub-view through its getters.
     */
    override fun onCreateItemView(index: Int, parent: ViewGroup): View {
        val holder = com.obvalia.course.buy.views.ViewHolder()
        val view = LayoutInflater.from(context).inflate(R.layout.m0, parent, false)
        holder.setTitle(view.findViewById(R.id.s1))
        holder.setLessonCount(view.findViewById(R.id.x2))
        holder.setOriginalPriceText(view.findViewById(R.id.V1))
        holder.setDescriptionText(view.findViewById(R.id.G1))
        holder.setDiscountText(view.findViewById(R.id.I1))
        holder.setTypeLabel(view.findViewById(R.id.f2))
        holder.setContentView(view.findViewById(R.id.u3))
        holder.setActionText(view.findViewById(R.id.e1))
        holder.setActionContainer(view.findViewById(R.id.h3))
        holder.setIconImage(view.findViewById(R.id.H))
        holder.setAvatarImage(view.findViewById(R.id.z0))
        holder.setStatusView(view.findViewById(R.id.T0))
        holder.setJoinButton(view.findViewById(R.id.Q0))
        holder.setFooterView(view.findViewById(R.id.o))
        holder.setSecondaryView(view.findViewById(R.id.m0))
        holder.setRecyclerView(view.findViewById(R.id.S0))
        holder.setBadgeImage(view.findViewById(R.id.f0))
        holder.setBottomBar(view.findViewById(R.id.k0))
        holder.setHighlightView(view.findViewById(R.id.B3))
        view.tag = holder
        return view
    }

    /**
     * true shows one badge image and hides the secondary view, false shows the other badge and the
     * secondary view. Only the view is changed here, so callers also update the item's fold flag
     * when the state must persist.
     */
    private fun setFoldState(holder: com.obvalia.course.buy.views.ViewHolder, fold: Boolean) {
        if (fold) {
            holder.getBadgeImage()?.setImageResource(R.mipmap.e)
            holder.getSecondaryView()?.visibility = View.GONE
        } else {
            holder.getBadgeImage()?.setImageResource(R.mipmap.f)
            holder.getSecondaryView()?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when no lessons are left. For example, maxLess 0 opens nothing. The course id
     * is sent as the "kid" extra.
     */
    private fun openReadingHomepage(courseId: Long, maxLess: Int) {
        if (maxLess <= 0) return
        ARouter.getInstance().build("/intensive/reading/activity/homepage")
            .withLong("kid", courseId)
            .navigation()
    }

    /**
     * Has the same zero-or-negative guard and the same "kid" extra as openReadingHomepage, but
     * uses a different route.
     */
    private fun openViceCourseJoin(courseId: Long, maxLess: Int) {
        if (maxLess <= 0) return
        ARouter.getInstance().build("/junior_appointment/vicecourse/join")
            .withLong("kid", courseId)
            .navigation()
    }

    /**
     * Categories 8 and 6 go straight to their own pages, and leftSectionCount is the guard value.
     * Every other course goes to the fixed-course appointment route. The avatar click passes false
     * and the action button passes true, and only true adds the teacher id and profile.
     */
    private fun jumpToAppointment(
        typeOneOnOne: Boolean,
        coursePurchase: CoursePurchase
    ) {
        if (KidDefinition.getKidCategory(coursePurchase.courseId) == 8) {
            openViceCourseJoin(coursePurchase.courseId, coursePurchase.leftSectionCount)
            return
        }

        if (KidDefinition.getKidCategory(coursePurchase.courseId) == 6) {
            openReadingHomepage(
                coursePurchase.courseId,
                coursePurchase.leftSectionCount
            )
            return
        }

        val param = Param()
        param.put("k12grade", coursePurchase.k12Grade)
        param.put("subids", coursePurchase.subKids.toString())
        param.put("kid", coursePurchase.courseId)
        param.put("sid", coursePurchase.saleId)
        param.put("stype", coursePurchase.sType)
        param.put("ctype", coursePurchase.courseType.code)
        if (typeOneOnOne) {
            param.put("teaid", coursePurchase.uid)
            param.put("profile", ServicerProfile(coursePurchase.getTeacher()))
        }
        param.put("coursename", coursePurchase.course.courseName)
        // Both the total and the remaining lesson parameters are set from leftSectionCount. For
        // example, 4 sections left sends 4 for each.
        param.put("totallesson", coursePurchase.leftSectionCount)
        param.put("leftlesson", coursePurchase.leftSectionCount)
        param.put("method", "fixedCourseAppointment")
        val activity = context as Activity
        RouterConstants.openRoute(activity, "/junior_appointment/service/appointment/course", param)
    }

    /**
     * Wraps the teacher info in a schedule option, adds the id, type and saleId fields, and hands
     * it to scheduleTableCall. If no callback is set, the option is built but not used.
     */
    private fun openScheduleTable(
        type: CourseType,
        teacherId: Long,
        saleId: Long,
        teacherInfo: MemberInfo
    ) {
        val option = OtherScheduleTableOption(teacherInfo)
        option.teacherId = teacherId
        option.endTime = saleId
        option.courseType = type
        scheduleTableCall?.openScheduleTable(option)
    }
}
