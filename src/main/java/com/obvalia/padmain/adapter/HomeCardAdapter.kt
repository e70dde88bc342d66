/*
 * Shows a mixed list of home cards, choosing the layout from each item's class (OrderBean,
 * FreeGetBean, TrialCardData, MathBean, AdvertisBean) or, for CoursecardsBean, from its progress.
 * Every bind passes through onPostBind into one method that sets margins, fills views, attaches
 * click handlers and, in most branches, logs a display event. The companion's click handlers take
 * the adapter as a parameter. Most end by passing a route and a Param to the optional
 * AdapterHalfClickListener, while a tap on a lesson of an unlocked course loads lesson details
 * over HTTP and opens a classroom. Order cards drive one shared countdown timer, cleared by
 * cancelCountDownTimer, which calls orderTileFinish when it ends.
 */
package com.obvalia.padmain.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.padmain.R
import com.obvalia.padmain.bean.AdvertisBean
import com.obvalia.padmain.bean.CoursecardsBean
import com.obvalia.padmain.bean.FreeGetBean
import com.obvalia.padmain.bean.MathBean
import com.obvalia.padmain.bean.OrderBean
import com.obvalia.padmain.databinding.ItemHomeCardAdBinding
import com.obvalia.padmain.databinding.ItemHomeCardCourseBinding
import com.obvalia.padmain.databinding.ItemHomeCardCourseMakeBinding
import com.obvalia.padmain.databinding.ItemHomeCardOrderBinding
import com.obvalia.padmain.databinding.ItemHomeCardTryBinding
import com.obvalia.padmain.databinding.ItemHomeCardTryGetBinding
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * clickListener may be null, and then every navigation call below is skipped while toasts and
 * analytics still run; list is the observable backing list handed to MultiTypeAdapter.
 */
class HomeCardAdapter(
    context: Context, private val clickListener: AdapterHalfClickListener?,
    list: ObservableArrayList<Any>,
    private val orderTileFinish: () -> Unit
) : MultiTypeAdapter<Any>(context, list) {

    /**
     * View types 5 and 6 share one layout, so math and advert items both bind through
     * ItemHomeCardAdBinding, and their branches tell them apart only by item class.
     */
    init {
        registerLayout(0,R.layout.i)
        registerLayout(1,R.layout.k)
        registerLayout(2,R.layout.j)
        registerLayout(3,R.layout.g)
        registerLayout(4,R.layout.h)
        registerLayout(5,R.layout.f)
        registerLayout(6,R.layout.f)
    }

    /**
     * CoursecardsBean splits on progress: a nonzero value such as 42 gives type 3, the card with a
     * lesson list, and 0 gives type 4, the appointment card. Any other class yields -1, which has
     * no layout registered above.
     */
    override fun getViewType(item: Any): Int {
        if (item is OrderBean){
            return 0
        }else if(item is FreeGetBean){
            return 1
        }else if(item is TrialCardData){
            return 2
        }else if (item is MathBean){
            return 5
        }else if (item is AdvertisBean){
            return 6
        }else if(item is CoursecardsBean){
            return if (item.progress != 0L){
                return 3
            }else{
                return 4
            }
        }else{
            return -1
        }

    }


    /**
     * Holds the order's timestamp in seconds while a countdown runs and is set back to 0 when that
     * countdown finishes.
     */
    private var countDownEndTime: Long = 0
    /**
     * One timer for the whole adapter, not one per card: binding an order card cancels whatever
     * timer was running before it starts a new one.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * Sends every bind, whatever its view type, to onBindItemViewHolder.
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, holderType: Int): Boolean {
        onBindItemViewHolder(holder, position, holderType)
        return true
    }


    /**
     * Each branch checks both the binding class and the item class before touching views, so a
     * mismatched pair leaves the view unchanged.
     */
    private fun onBindItemViewHolder(holder: BindingViewHolder<*>, position: Int, holderType: Int) {
        val item: Any? = getItem(position)

        // The first card sits flush at the start and every later card gets the R.dimen.d left
        // margin. The params are assigned back so the view picks up the changed margin.
        val viewMarginParams = holder.getBinding().root.layoutParams as RecyclerView.LayoutParams
        if (position == 0) {
            viewMarginParams.leftMargin = 0
        } else {
            viewMarginParams.leftMargin =
                ResourcesUtils.getDimension(getContext(), R.dimen.d)
                    .toInt()
        }
        holder.getBinding().root.layoutParams = viewMarginParams

        if (holderType == 0) {
            val order = holder.getBinding()
            if (order is ItemHomeCardOrderBinding) {
                // An order card with an amount of 0 or less gets no text, click, timer or event.
                if (item is OrderBean && item.amount > 0) {
                    order.textOrderTitle.text = item.text
                    order.btnPay.setOnClickListener { v: View? -> onOrderPayClick(this, item, v) }
                    //计时器
                    val currentTime = System.currentTimeMillis()
                    // timestamp is in seconds while currentTimeMillis is in milliseconds, hence
                    // the factor of 1000, and timeLong is the remaining time in ms. A deadline 90
                    // s ahead gives about 90000 ms, so the card shows and counts down. A deadline
                    // in the past hides the card.
                    val statusStamp = 1000 * item.timestamp
                    val timeLong = statusStamp - currentTime
                    if (timeLong > 0) {
                        order.root.visibility = View.VISIBLE
                        countDownEndTime = item.timestamp.toLong()
                        if (countDownTimer != null) {
                            countDownTimer!!.cancel()
                        }
                        // Ticks once a second. Each tick splits the remaining whole seconds into
                        // hours, minutes and seconds and zero-pads any value below 10. For
                        // example, 3723500 ms left gives 3723 s, shown as 01, 02, 03. Hours are
                        // not capped, so 100 hours or more show three digits.
                        countDownTimer = object : CountDownTimer(timeLong, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                val durTime = millisUntilFinished / 1000
                                val hour = durTime / 60 / 60
                                val minute = durTime / 60 % 60
                                val second = durTime % 60
                                order.textHour.text = if (hour >= 10) hour.toString() else "0$hour"
                                order.textMinute.text = if (minute >= 10) minute.toString() else "0$minute"
                                order.textSecond.text = if (second >= 10) second.toString() else "0$second"
                            }

                            // On expiry the shared timer is cleared and the host is told through
                            // orderTileFinish; this adapter does not hide or remove the order card
                            // itself.
                            override fun onFinish() {
                                cancelCountDownTimer()
                                countDownEndTime = 0
                                orderTileFinish()
                            }
                        }
                        (countDownTimer as CountDownTimer).start()
                    } else {
                        order.root.visibility = View.GONE
                    }
                    // Logged on every bind of an order card with a positive amount, including when
                    // the card is hidden because its deadline has passed.
                    UMAnalyticsHelper.onEvent(
                        getContext(),
                        "Pad",
                        "pad-支付卡片展示"
                    )
                }
            }

        } else if (holderType ==1){
            val freeGetBinding = holder.getBinding()
            if (freeGetBinding is ItemHomeCardTryGetBinding && item is FreeGetBean) {
                freeGetBinding.titleText.text = item.title
                // Tapping the content area opens the item's applyauditionrouter route through
                // onFreeGetClick.
                freeGetBinding.contentLayout.setOnClickListener {
                    onFreeGetClick(
                        this,
                        item,
                        it
                    )
                }
                UMAnalyticsHelper.onEvent(
                    getContext(),
                    "Pad",
                    "pad-试听卡片-领取展示"
                )
            }
        } else if (holderType ==2){
            val trialBinding = holder.getBinding()
            if (trialBinding is ItemHomeCardTryBinding && item is TrialCardData) {
                //状态处理
                if (item.classStatus == 200) {
                    trialBinding.layoutTime.visibility = View.VISIBLE
                    trialBinding.layoutNoTime.visibility = View.GONE
                    trialBinding.textTime.text = String.format(
                        ScheduleTimeUtils.formatScheduleDate(item.classStamp * 1000),
                        "(" + ScheduleTimeUtils.getWeekdayName(
                            getContext(),
                            item.classStamp * 1000
                        ) +
                                ") " + TimeUtil.formatTime(item.classStamp * 1000, "HH:mm")
                    )
                } else if (item.applyStatus == 200) {
                    trialBinding.layoutTime.visibility = View.VISIBLE
                    trialBinding.layoutNoTime.visibility = View.GONE

                    trialBinding.textTime.text =
                        String.format(
                            ScheduleTimeUtils.formatScheduleDate(item.applyStamp * 1000),
                            "(" + ScheduleTimeUtils.getWeekdayName(
                                getContext(),
                                item.applyStamp * 1000
                            ) + ")"
                        )
                } else {
                    trialBinding.layoutNoTime.visibility = View.VISIBLE
                    trialBinding.layoutTime.visibility = View.GONE
                }

                //文本处理
                trialBinding.textTitle.text = item.title
                trialBinding.textTitleSecondary.text = item.title
                trialBinding.textButton.text = item.buttonText
                trialBinding.layoutCard.setOnClickListener { onTrialCardClick(this, item, trialBinding, it) }

                // cardType picks the button, the finished marker, the status text and the event.
                // Values below 500 and exactly 500 keep the button. 800 hides the button and shows
                // viewFinished. Any other value, such as 600 or 900, keeps the button but uses the
                // same status string as 800.
                if (item.cardType < 500) {
                    trialBinding.textButton.visibility = View.VISIBLE
                    trialBinding.viewFinished.visibility = View.GONE
                    trialBinding.textStatus.text = getContext()?.getString(R.string.i)
                    UMAnalyticsHelper.onEvent(
                        getContext(),
                        "Pad",
                        "pad-试听卡片-试听即将开始"
                    )
                } else if (item.cardType == 500) {
                    trialBinding.textButton.visibility = View.VISIBLE
                    trialBinding.viewFinished.visibility = View.GONE
                    trialBinding.textStatus.text = getContext()?.getString(R.string.h)
                    UMAnalyticsHelper.onEvent(
                        getContext(),
                        "Pad",
                        "pad-试听卡片-试听已开始"
                    )
                } else if (item.cardType == 800) {
                    trialBinding.textButton.visibility = View.GONE
                    trialBinding.viewFinished.visibility = View.VISIBLE
                    trialBinding.textStatus.text = getContext()?.getString(R.string.g)
                    UMAnalyticsHelper.onEvent(
                        getContext(),
                        "Pad",
                        "pad-试听卡片-完成展示"
                    )
                } else {
                    trialBinding.textButton.visibility = View.VISIBLE
                    trialBinding.viewFinished.visibility = View.GONE
                    trialBinding.textStatus.text = getContext()?.getString(R.string.g)
                    UMAnalyticsHelper.onEvent(
                        getContext(),
                        "Pad",
                        "pad-试听卡片-试听已结束"
                    )
                }
                //图片处理
                val elapseSeconds = System.currentTimeMillis() / 1000 - item.classStamp
                // elapseSeconds counts from class start and is negative before it; elapseTime is
                // whole minutes by integer division.
                val elapseTime = elapseSeconds / 60
                // Only a started card (cardType 500) within its first 30 minutes shows the live
                // layout. Ten minutes after start gives elapseSeconds 600 and elapseTime 10, so
                // the live layout shows; at 1800 s elapseTime reaches 30 and the rounded
                // background returns. A class that has not started yet also gets the background.
                if (item.cardType == 500
                    && elapseSeconds >= 0
                    && elapseTime < 30
                ) {
                    //开始后30分钟内不显示背景图
                    trialBinding.layoutLive.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the hidden view's space, so the card's size
                    // stays the same in both states.
                    trialBinding.imageBackground.visibility = View.INVISIBLE

                } else {
                    trialBinding.layoutLive.visibility = View.INVISIBLE
                    trialBinding.imageBackground.visibility = View.VISIBLE

                    // The corner radius is R.dimen.e in pixels; the !! throws if the context or
                    // its resources are null.
                    ImageLoadUtil.getImageLoader().displayRoundedBitmap(
                        item.background,
                        trialBinding.imageBackground,
                        getContext()?.resources?.getDimension(R.dimen.e)!!.toInt()
                    )
                }
            }
        } else if (holderType ==3){
            val courseBinding = holder.getBinding()
            if (courseBinding is ItemHomeCardCourseBinding && item is CoursecardsBean) {
                // Starts empty, is handed to ItemCourseAdapter below, and is filled with
                // item.steps only at the end of this branch.
                val lessonsEntityList = ObservableArrayList<CoursecardsBean.StepsBean?>()
                var strColor = item.color
                var textColor: Int
                // item.color sets the accent, and a value that fails to parse falls back to the
                // fixed default color.
                try {
                    textColor = Color.parseColor(strColor)
                } catch (e: Exception) {
                    textColor = Color.parseColor("#32D2FF")
                }
                // For the background tint, '19' is inserted right after '#', turning '#RRGGBB'
                // into an eight-digit '#AARRGGBB' string whose first byte parseColor reads as
                // alpha. A null color (through !!), a value without '#', or one that already has
                // eight digits, giving ten after the insert and a parse error, all end at the
                // fallback tint.
                var textBackgroundColor = try {
                    if (strColor!!.startsWith("#")) {
                        val sb = StringBuilder(strColor)
                        sb.insert(1, "19")
                        val color = sb.toString()
                        Color.parseColor(color)
                    } else {
                        Color.parseColor("#1932D2FF")
                    }
                } catch (e: Exception) {
                    Color.parseColor("#1932D2FF")
                }

                courseBinding.viewBackground.mBgColor = textColor
                courseBinding.layoutContent.setBackgroundColor(textBackgroundColor)
                courseBinding.textCourseTitle.text = item.coursetitle
                courseBinding.textLessonTitle.text = item.lessontitle
                courseBinding.textTime.text = String.format(
                    ScheduleTimeUtils.formatScheduleDate(item.endTime * 1000),
                    "(" + ScheduleTimeUtils.getWeekdayName(getContext(), item.endTime * 1000) + ")" +
                            " " + TimeUtil.formatTime(item.endTime * 1000, "HH:mm")
                )
                courseBinding.recyclerLessons.layoutManager = LinearLayoutManager(getContext())
                // A lessonIndex above 0 shows the homework link; 0 or a negative value hides it.
                val lessonIndex: Int = item.lessonIndex
                if (lessonIndex > 0) {
                    courseBinding.textHomework.visibility = View.VISIBLE
                    courseBinding.textHomework.setTextColor(textColor)
                    val drawable: Drawable?
                    val iconId: Int
                    // Only exact, case-sensitive matches of these two color strings get their own
                    // drawable and icon; any other color, including lowercase spellings, uses the
                    // third pair.
                    if ("#96DA14" == strColor) {
                        drawable = ResourcesUtils.getDrawable(
                            getContext(),
                            R.mipmap.b
                        )
                        iconId = R.mipmap.n
                    } else if("#FF9B37" == strColor) {
                        drawable = ResourcesUtils.getDrawable(
                            getContext(),
                            R.mipmap.c
                        )
                        iconId = R.mipmap.o
                    } else {
                        drawable = ResourcesUtils.getDrawable(
                            getContext(),
                            R.mipmap.a
                        )
                        iconId = R.mipmap.m
                    }
                    courseBinding.textHomework.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                    )
                    // The lesson index fills any placeholder in R.string.b, then a '{ICON}' marker
                    // is appended. iconPosition is where the marker starts, so the range from
                    // iconPosition to iconPosition+6 covers exactly its six characters, and
                    // SpanUtils puts the iconId image there. The !! calls throw if the context is
                    // null.
                    val homeworkName =String.format(getContext()?.resources?.getString(R.string.b,lessonIndex)!!).plus("   {ICON}")
                    val iconPosition= homeworkName.indexOf("{ICON}")
                    courseBinding.textHomework.text =SpanUtils.insertCenteredImage(getContext()!!,homeworkName,iconPosition,iconPosition+6,iconId)
                    UMAnalyticsHelper.onEvent(
                        getContext(),
                        "Pad",
                        "pad-卡片-课后练习展示"
                    )
                } else {
                    courseBinding.textHomework.visibility = View.GONE
                }

                // The listener is set even when the homework text is GONE, though a gone view
                // receives no taps.
                courseBinding.textHomework.setOnClickListener {
                    onCourseHomeworkClick(
                        item,
                        this,
                        it
                    )
                }
                // Lesson rows get the card's raw color string and the parsed color. A row tap
                // calls back with a route string that onCourseLessonClick uses only for locked
                // courses.
                courseBinding.recyclerLessons.adapter = ItemCourseAdapter(
                    getContext(),
                    strColor,
                    textColor,
                    lessonsEntityList,
                    clickListener
                ) {
                    onCourseLessonClick(
                        item,
                        this,
                        it
                    )
                }
                // This chart button checks only status, unlike the appointment card's chart
                // button, which branches on locked.
                courseBinding.btnChart.setOnClickListener { onChartEntryClick(item, this, it) }
                // The steps go into the same list instance that the lesson adapter was given
                // above.
                lessonsEntityList.addAll(item.steps)

            }
        }else if (holderType ==4){
            val makeBinding = holder.getBinding()
            if (makeBinding is ItemHomeCardCourseMakeBinding && item is CoursecardsBean) {
                makeBinding.textCourseTitle.text = item.coursetitle
                // An empty or null showimage falls back to the default cover URL, and the corners
                // are rounded by 18 dp converted to pixels.
                val showImage =
                    if (TextUtils.isEmpty(item.showimage)) "https://cdn.example/static/img/icon_item_course_bg_def.png" else item.showimage
                ImageLoadUtil.getImageLoader().displayRoundedBitmap(
                    showImage, makeBinding.imageCover,
                    AndroidPlatformUtil.dpToPx(18f, getContext())
                )
                makeBinding.btnAppointment.setOnClickListener {
                    onCourseAppointmentClick(
                        item,
                        this,
                        it
                    )
                }
                makeBinding.btnChart.setOnClickListener {
                    onCourseChartClick(
                        item,
                        this,
                        it
                    )
                }
                // The event name includes the course title, so each course logs as a separate
                // event.
                UMAnalyticsHelper.onEvent(
                    getContext(),
                    "Pad",
                    "pad-卡片-去预约展示:" + item.coursetitle
                )
            }
        } else if (holderType ==5){
            val adBinding = holder.getBinding()
            // The math card is bound only when both route and image are non-empty; otherwise
            // nothing is set and no event is logged.
            if (adBinding is ItemHomeCardAdBinding && item is MathBean && !TextUtils.isEmpty(item.route)
                && !TextUtils.isEmpty(item.image)
            ) {
                ImageLoadUtil.getImageLoader()
                    .displayImage(item.image, adBinding.adImage)
                adBinding.adImage.setOnClickListener { onMathCardClick(this, item, it) }
                UMAnalyticsHelper.onEvent(
                    getContext(),
                    "Pad",
                    "pad-卡片-数学展示"
                )
            }
        } else if (holderType ==6){
            // Unlike the math card, the advert's image and route are not checked for emptiness
            // here.
            val adBinding = holder.getBinding()
            if (adBinding is ItemHomeCardAdBinding &&
                item is AdvertisBean
            ) {
                ImageLoadUtil.getImageLoader()
                    .displayImage(item.image, (adBinding as ItemHomeCardAdBinding).adImage)
                adBinding.adImage.setOnClickListener { onAdvertCardClick(this, item, it) }
                UMAnalyticsHelper.onEvent(
                    getContext(),
                    "Pad",
                    "pad-窄图运营位展示"
                )
            }
        }
    }

    /**
     * status receives the course card's type field. A value of 0 shows a toast naming the course
     * and stops; any other value opens the join page with the card's startTime as kid and an empty
     * tag. The click event is logged before the check, so both outcomes count.
     */
    private fun onAppointmentClick(courseKId: Long, status: Int, name: String?) {
        UMAnalyticsHelper.onEvent(
            getContext(),
            "Pad",
            "pad-卡片-去预约点击:" + name
        )
        if (status == 0) {
            RendavelToastUtils.showShortToast("当前没有可预约的" + name + ",请联系班主任")
            return
        }
        val param = Param()
        param.put("kid", courseKId)
        if (clickListener != null) {
            clickListener.onHalfClick("/junior_appointment/vicecourse/join", param, "")
        }
    }

    /**
     * With no timer running it only sets the field to null; the timer's own onFinish also calls
     * it.
     */
    fun cancelCountDownTimer() {
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    /**
     * Handlers take the adapter as a parameter because companion functions have no instance; as
     * members of the same class they can still read its private clickListener and call
     * onAppointmentClick.
     */
    companion object {

        /**
         * Navigation happens only when the adapter's context is an Activity and a listener exists,
         * but the click event is logged in every case.
         */
        private fun onMathCardClick(adapter: HomeCardAdapter, item: Any?, v: View?) {
            if (adapter.getContext() is Activity) {
                if (adapter.clickListener != null) {
                    adapter.clickListener.onHalfClick(
                        (item as MathBean).route,
                        Param(),
                        "pad-卡片-数学点击"
                    )
                }
            }
            UMAnalyticsHelper.onEvent(
                adapter.getContext(),
                "Pad",
                "pad-卡片-数学点击"
            )
        }

        /**
         * Adverts navigate without an Activity check and log no click event, unlike math cards.
         */
        private fun onAdvertCardClick(adapter: HomeCardAdapter, item: Any?, v: View?) {
            if (adapter.clickListener != null) {
                adapter.clickListener.onHalfClick(
                    (item as AdvertisBean).route,
                    Param(),
                    "pad-窄图运营位点击"
                )
            }
        }

        private fun onFreeGetClick(adapter: HomeCardAdapter, item: Any?, v: View?) {
            if (adapter.clickListener != null) {
                adapter.clickListener.onHalfClick(
                    (item as FreeGetBean).applyauditionrouter,
                    Param(), "pad-试听卡片-点击领取"
                )
            }
        }

        /**
         * The tag is built from the button's current text, so it reflects whatever buttonText the
         * card was last bound with.
         */
        private fun onTrialCardClick(adapter: HomeCardAdapter, item: Any?, trialBinding: ViewDataBinding, v: View?) {
            if (adapter.clickListener != null) {
                adapter.clickListener.onHalfClick(
                    (item as TrialCardData).route,
                    Param(), "pad-试听卡片-" + (trialBinding as ItemHomeCardTryBinding).textButton.text + "点击"
                )
            }
        }

        /**
         * A locked card with status above 0 opens the appointment page, with the card's fields
         * under these keys and subKids in its string form. A locked card with status 0 or below
         * only shows noleftlessontips. Unlocked cards go through onAppointmentClick, which checks
         * type instead.
         */
        private fun onCourseAppointmentClick(item: Any?, adapter: HomeCardAdapter, v: View?) {
            val courseCard = item as CoursecardsBean
            if (courseCard.locked) {
                if (courseCard.status <= 0) {
                    RendavelToastUtils.showShortToast(courseCard.noleftlessontips)
                } else {
                    val param = Param()
                    param.put("method", "fixedCourseAppointment")
                    param.put("kid", courseCard.startTime)
                    param.put("teaid", courseCard.duration)
                    param.put("sid", courseCard.createTime)
                    param.put("stype", courseCard.order)
                    param.put("ctype", courseCard.level)
                    param.put("k12grade", courseCard.grade)
                    param.put("subids", courseCard.subKids.toString())
                    param.put("coursename", courseCard.coursetitle)
                    param.put("totallesson", courseCard.sort)
                    param.put("leftlesson", courseCard.status)
                    if (adapter.clickListener != null) {
                        adapter.clickListener.onHalfClick(
                            "/junior_appointment/service/appointment/course",
                            param,
                            "pad-卡片-去预约点击:" + courseCard.coursetitle
                        )
                    }
                }
                return
            }
            adapter.onAppointmentClick(
                courseCard.startTime,
                courseCard.type, courseCard.coursetitle
            )
        }

        /**
         * Locked cards open the chart for the course's startTime, and unlocked ones fall back to
         * the appointment flow, so this button can end in a toast, the join page or the chart.
         */
        private fun onCourseChartClick(item: Any?, adapter: HomeCardAdapter, v: View?) {
            val courseCard = item as CoursecardsBean
            if (courseCard.locked) {
                val param = Param()
                param.put("kid", courseCard.startTime)
                if (adapter.clickListener != null) {
                    adapter.clickListener.onHalfClick(
                        "/learning/chart/activity/chart",
                        param,
                        "pad-卡片-学习路线图跳转:" + courseCard.coursetitle
                    )
                }
                return
            }
            adapter.onAppointmentClick(courseCard.startTime, courseCard.type, courseCard.coursetitle)
        }

        /**
         * Used by the card with a lesson list; a status of 0 or below shows noleftlessontips
         * instead of opening the chart.
         */
        private fun onChartEntryClick(item: Any?, adapter: HomeCardAdapter, v: View?) {
            val courseCard = item as CoursecardsBean
            if (courseCard.status <= 0) {
                RendavelToastUtils.showShortToast(courseCard.noleftlessontips)
            } else {
                val param = Param()
                param.put("kid", courseCard.startTime)
                if (adapter.clickListener != null) {
                    adapter.clickListener.onHalfClick(
                        "/learning/chart/activity/chart",
                        param,
                        "pad-卡片-学习路线图跳转:" + courseCard.coursetitle
                    )
                }
            }
        }

        /**
         * For an unlocked course the route argument is ignored. A lesson-detail request is built
         * with progress as lessonid and startTime as kid, using a lifecycle owner derived from the
         * adapter's context, and its result goes to onLessonDetailLoaded. Locked courses navigate
         * to route with an empty tag.
         */
        private fun onCourseLessonClick(item: Any?, adapter: HomeCardAdapter, route: String) {
            val courseCard = item as CoursecardsBean
            if (!courseCard.locked) {
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .putParam("lessonid", courseCard.progress)
                    .putParam("kid", courseCard.startTime)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(adapter.getContext()))
                    .setListener { httpTask: HttpTask -> onLessonDetailLoaded(adapter, item, httpTask) }
                    .build()
                return
            }
            if (adapter.clickListener != null) {
                adapter.clickListener.onHalfClick(route, Param(), "")
            }
        }

        /**
         * Only a successful result does anything, and failures are dropped without a message. The
         * lesson is read from data.ent.data, and any missing id becomes 0 before the classroom
         * service, looked up by path through ARouter, is asked to enter the room. The context must
         * be an Activity or the cast throws.
         */
        private fun onLessonDetailLoaded(
            adapter: HomeCardAdapter,
            item: Any?, task: HttpTask
        ) {
            val result = task.result
            if (result.success) {
                val lesson = result.data?.optJSONObject("ent")?.optJSONObject("data")
                val roomService = ARouter.getInstance()
                    .build("/classroom/service/classroom")
                    .navigation() as ClassRoomService
                roomService.enterClassRoomWithStar(
                    adapter.getContext() as Activity,
                    lesson?.optLong("kid") ?: 0L,
                    lesson?.optLong("rewid") ?: 0L, 0,
                    lesson?.optLong("roomid") ?: 0L
                )
            }
        }

        /**
         * Opens homework for the card's startTime; the link that triggers it is visible only when
         * lessonIndex is above 0.
         */
        private fun onCourseHomeworkClick(item: Any?, adapter: HomeCardAdapter, v: View?) {
            val param = Param()
            param.put("kid", (item as CoursecardsBean).startTime)
            if (adapter.clickListener != null) {
                adapter.clickListener.onHalfClick(
                    "/junior_homework/homeworkactivity/homework",
                    param,
                    "pad-"+"卡片-课后练习点击"
                )
            }
        }

        /**
         * Opens the order's own route; the tap neither stops nor changes the countdown.
         */
        private fun onOrderPayClick(adapter: HomeCardAdapter, item: Any?, v: View?) {
            if (adapter.clickListener != null) {
                adapter.clickListener.onHalfClick(
                    (item as OrderBean).route,
                    Param(),
                    "pad-支付卡片点击"
                )
            }
        }

    }

    
}
