/*
 * Shows a teacher's opened schedule as a horizontal strip of dates above a ViewPager that has one
 * time-slice page per day. onViewCreated builds a MyOpenedScheduleList, gives its days to the date
 * adapter and the pager, binds listeners and starts a refresh. Each finished query comes back
 * through onQueryFinish, which rebinds the dates, returns the pager to its first page and updates
 * the arrows. Date taps and page swipes keep the date selection and the pager in step, and the
 * multi-select toggle sends edit mode to the visible page. EventBus events, received between
 * onResume and onDestroy, trigger refreshes or open the close-fixed-time route for the day on
 * screen.
 */
package com.obvalia.base.appointment.timemanager

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.adapter.MyScheduleTableDateAdapter
import com.obvalia.base.appointment.model.MyOpenedScheduleList
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.network.data.list.IQueryList
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.SPUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.SDAlertDlg
import de.greenrobot.event.EventBus

@Route(
    name = "教师端授课时间列表",
    path = "/base_appointment/schedule/fragment/timemanager"
)
class TimeManagerFragment : Fragment(), View.OnClickListener,
    MyScheduleTableDateAdapter.OnTableDateClickListener, IQueryList.OnQueryFinishListener,
    MyScheduleTableTimeSliceFragment.ScheduleQueryList {

    private lateinit var tvTips: TextView
    private lateinit var tvPrompt: TextView
    private lateinit var tvShowAll: TextView

    private lateinit var hlvAvailableDates: RecyclerView
    private var dateAdapter: MyScheduleTableDateAdapter? = null
    private var scheduleList: MyOpenedScheduleList? = null

    private lateinit var viewPager: ViewPager
    private var pagerAdapter: FragmentPagerAdapter? = null


    /**
     * Caches page fragments by pager position; getItem fills it, and edit mode is pushed through
     * it to the page at the current position.
     */
    private val timeSliceFragments = SparseArray<MyScheduleTableTimeSliceFragment>()

    @JvmField
    @Autowired(name = "isNewReachTeacher") var isNewReachTeacher: Boolean = false

    @JvmField
    @Autowired(name = "isReachTeacher") var isReachTeacher: Boolean = false

    private lateinit var imvPrev: ImageView
    private lateinit var imvNext: ImageView

    private var hasLoaded = false
    private lateinit var radioMultiSelect: RadioButton
    private var multiSelectChecked = false

    /**
     * Sets each arrow from the adapter's bounds. INVISIBLE keeps the arrow's layout space, so the
     * date strip does not shift when an arrow disappears.
     */
    private fun updateNavArrows() {
        val next = dateAdapter!!.hasNextDate()
        if (next) {
            imvNext.visibility = View.VISIBLE
        } else {
            imvNext.visibility = View.INVISIBLE
        }
        val previous = dateAdapter!!.hasPreviousDate()
        if (previous) {
            imvPrev.visibility = View.VISIBLE
        } else {
            imvPrev.visibility = View.INVISIBLE
        }
    }


    /**
     * Only the tvShowAll click calls this, right after toggling hiding. The toast appears only
     * once hasLoaded is set by a successful query, so a tap before the first load changes the
     * label silently.
     */
    private fun updateShowAllLabel() {
        if (null == activity) {
            return
        }

        if (scheduleList?.isTimeSliceHide() == true) {
            tvShowAll.text = getString(R.string.F0)
            if (hasLoaded)
                RendavelToastUtils.showLongRes(R.string.I0)
        } else {
            tvShowAll.text = getString(R.string.H0)
            if (hasLoaded)
                RendavelToastUtils.showLongRes(R.string.G0)
        }
    }

    /**
     * indexOf finds only the first occurrence of subStr, so later repeats of the same phrase stay
     * uncoloured.
     */
    private fun highlightText(sequence: CharSequence, subStr: String): CharSequence {
        return SpanUtils.applyColor(
            sequence.indexOf(subStr),
            subStr.length,
            sequence,
            ResourcesUtils.getColor(context, R.color.p)
        )
    }

    /**
     * Maps the current page to its day start. For example, with currentItem 2 and five days this
     * returns days[2]. With no days, or a position past the end, it falls back to the start of
     * today.
     */
    private fun currentDayBeginning(): Long {
        val pos = viewPager.currentItem
        if (pos < (scheduleList?.days()?.size ?: 0)) {
            return scheduleList?.days()!!.get(pos)
        }

        return TimeUtil.getDayStart(System.currentTimeMillis())
    }


    // Shows the fill-rate hint; reach teachers also get a highlighted note on lesson length
    private fun updateFillRateTips(task: HttpTask) {
        // Any exception thrown while reading the result or building the spans hides the tips view.
        try {
            // "isshow" is read only from a successful result, but "fillratetext" below is read
            // whatever the outcome. A failed request can therefore still show the reach-teacher
            // note.
            var hasTips = false
            if (task.result.success) {
                val ent = task.result.data?.optJSONObject("ent")
                if (ent != null) {
                    hasTips = ent.optBoolean("isshow")
                }
            }
            val ent = task.result.data?.optJSONObject("ent")
            var text = ent?.optString("fillratetext") ?: ""
            // When none of the three conditions holds, tvTips keeps whatever visibility it already
            // had.
            if (hasTips || isReachTeacher || isNewReachTeacher) {
                tvTips.visibility = View.VISIBLE
                if (isNewReachTeacher) {
                    // Two newlines go in only when server text exists. A new reach teacher with an
                    // empty fillratetext therefore gets the note alone, without leading blank
                    // lines.
                    if (!TextUtils.isEmpty(text)) {
                        text += "\n\n"
                    }
                    text += "*培优课程时间为120分钟，建议培优老师同时开连续的四个时间槽，以保证学生顺利约课，例:同时开11:00、11:30、12:00和12:30四个时间槽"
                } else if (isReachTeacher) {
                    if (!TextUtils.isEmpty(text)) {
                        text += "\n\n"
                    }
                    text += "*培优课程时间为60分钟，建议培优老师同时开连续的两个时间槽，以保证学生顺利约课，例:同时开11:00和11:30两个时间槽"
                }

                // The highlights run on the finished text, so each phrase is found wherever it
                // landed after the server text was prepended.
                var sequence: CharSequence = text
                if (isNewReachTeacher) {
                    sequence = highlightText(sequence, "*培优课程")
                    sequence = highlightText(sequence, "120分钟")
                    sequence = highlightText(sequence, "连续的四个时间槽")
                } else if (isReachTeacher) {
                    sequence = highlightText(sequence, "*培优课程")
                    sequence = highlightText(sequence, "60分钟")
                    sequence = highlightText(sequence, "连续的两个时间槽")
                }
                tvTips.text = sequence
            }
        } catch (e: Exception) {
            tvTips.visibility = View.GONE
        }
    }

    /**
     * Must run after scheduleList, dateAdapter and the pager exist; otherwise the safe calls skip
     * registration and no onQueryFinish arrives.
     */
    private fun bindListeners() {
        scheduleList?.registerOnQueryFinishListener(this@TimeManagerFragment)
        imvPrev.setOnClickListener(this)
        imvNext.setOnClickListener(this)
        dateAdapter?.setDateClickListener(this)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Every page change, whether from a swipe, a date tap or a reset after a reload,
            // funnels through here to sync the date highlight, the strip scroll, the page's edit
            // mode and the arrows.
            override fun onPageSelected(position: Int) {
                dateAdapter?.setSelectedPosition(position)
                hlvAvailableDates.smoothScrollToPosition(position)
                timeSliceFragments.get(position)?.setEditMode(radioMultiSelect.isChecked)

                updateNavArrows()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Flips hiding on the shared list and then relabels from the new state.
        tvShowAll.setOnClickListener { view ->
            scheduleList?.switchTimeSliceHide()
            updateShowAllLabel()
        }
        // A RadioButton normally cannot be unchecked by tapping. This handler keeps its own flag
        // and sets the checked state from it, so repeated taps alternate between checked and
        // unchecked.
        radioMultiSelect.setOnClickListener { view ->
            multiSelectChecked = !multiSelectChecked
            radioMultiSelect.isChecked = multiSelectChecked
        }

        // Fires on each real change of the checked state. It applies edit mode only to the visible
        // page; other pages receive it in onPageSelected.
        radioMultiSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            val currentItem = viewPager.currentItem
            timeSliceFragments.get(currentItem)?.setEditMode(isChecked)

            if (isChecked) {
                radioMultiSelect.text = getString(R.string.B0)
                radioMultiSelect.setTextColor(ResourcesUtils.getColor(context, R.color.B))
                UMAnalyticsHelper.reportEvent(context, "set_reserve_table", "点击多选时间")
            } else {
                radioMultiSelect.text = getString(R.string.D0)
                radioMultiSelect.setTextColor(ResourcesUtils.getColor(context, R.color.u))
                UMAnalyticsHelper.reportEvent(context, "set_reserve_table", "取消多选时间")
            }
        }
    }

    /**
     * Stores the flag before showing the dialog, so the message appears once per install even if
     * the dialog is never confirmed.
     */
    private fun showScheduleTipOnce() {
        val show = SPUtil.getBooleanWithDefault("show_schedule_tip", false)
        if (!show) {
            SPUtil.putBoolean("show_schedule_tip", true)
            var dlg = SDAlertDlg.showMessageDialog(getString(R.string.q0), activity, null)
            dlg?.let {
                it.setTitleGravity(Gravity.CENTER)
                it.setMessageGravity(Gravity.START)
                it.setConfirmText(getString(R.string.z))
                it.setCanCancel(false)
            }
        }
    }

    /**
     * Exposes the list this fragment owns, to fulfil ScheduleQueryList.
     */
    override fun getScheduleList(): MyOpenedScheduleList? {
        return scheduleList
    }

    /**
     * Changing the page triggers onPageSelected, which does the remaining sync work.
     */
    override fun onDateClick(position: Int) {
        viewPager.setCurrentItem(position)
    }

    /**
     * Arrow clicks move only the date selection and the strip scroll; the pager page is left
     * unchanged. At a bound, the arrow in that direction is hidden instead.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.r -> {
                imvPrev.visibility = View.VISIBLE
                if (dateAdapter!!.hasNextDate()) {
                    val position = dateAdapter!!.getSelectedPosition() + 1
                    dateAdapter?.setSelectedPosition(position)
                    hlvAvailableDates.smoothScrollToPosition(position)
                } else {
                    imvNext.visibility = View.INVISIBLE
                }
            }
            R.id.s -> {
                imvNext.visibility = View.VISIBLE
                if (dateAdapter!!.hasPreviousDate()) {
                    val position = dateAdapter!!.getSelectedPosition() - 1
                    dateAdapter?.setSelectedPosition(position)
                    hlvAvailableDates.smoothScrollToPosition(position)
                } else {
                    imvPrev.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.s,
            container, false
        )

        tvTips = view.findViewById<TextView>(R.id.a0)!!
        tvPrompt = view.findViewById<TextView>(R.id.W)!!
        tvShowAll = view.findViewById<TextView>(R.id.Y)!!

        hlvAvailableDates = view.findViewById<RecyclerView>(R.id.o)!!
        viewPager = view.findViewById<ViewPager>(R.id.h0)!!
        imvNext = view.findViewById<ImageView>(R.id.r)!!
        imvPrev = view.findViewById<ImageView>(R.id.s)!!

        radioMultiSelect = view.findViewById<RadioButton>(R.id.z)!!

        // Injection happens here, before onViewCreated and the fill-rate request read
        // isReachTeacher and isNewReachTeacher.
        ARouter.getInstance().inject(this)
        return view
    }

    /**
     * Unregisters in onDestroy rather than onPause, so events keep arriving while the fragment
     * sits paused.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new list is created in each onViewCreated, so the old one must drop this listener when
        // the view goes away.
        scheduleList?.unregisterOnQueryFinishedListener(this)
        // The cached page fragments are destroyed by the child fragment manager.
    }

    /**
     * greenrobot EventBus delivers to methods with this name on the main thread. The activity
     * check drops events that arrive after the fragment has detached.
     */
    fun onEventMainThread(event: Event) {
        if (null == activity) {
            return
        }
        if (AppointmentEventType.kClearCurrentDay == event.type) {
            ARouter.getInstance().build("/teacher_appointment/close/fixed/time")
                .withBoolean("isAutoAppointment", false).withLong("destDayBeginning", currentDayBeginning())
                .navigation()
        } else if (AppointmentEventType.kScheduleApplySuccess == event.type || AppointmentEventType.kScheduleRefresh == event.type) {
            scheduleList?.refresh()
        }

    }

    override fun onQueryFinish(success: Boolean, isReload: Boolean, message: String?) {
        // Dismisses the HUD shown in onViewCreated, whether or not the query succeeded.
        if (XCProgressHUD.isShowing(activity)) {
            XCProgressHUD.dismiss(activity)
        }

        if (success) {
            if (!hasLoaded) {
                hasLoaded = true
            }

            // The adapter is set again after new dates arrive, so the strip rebinds from the new
            // list.
            dateAdapter?.setDates(scheduleList?.days())
            hlvAvailableDates.setAdapter(dateAdapter)
            pagerAdapter?.notifyDataSetChanged()
            val showClearDays = scheduleList?.days()!!
            // After each load the pager goes back to its first index.
            if (showClearDays.isEmpty() || viewPager.currentItem != 0) {
                viewPager.setCurrentItem(0, true)
            }

            // After a reload both arrows follow the reloaded dates.
            updateNavArrows()
        }
    }

    override fun onResume() {
        super.onResume()
        // The guard avoids registering twice, since onResume runs again after every pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Resets the static flags that callers may have set through the companion setters.
        sInitFlag = false
        sRefreshFlag = true

        super.onViewCreated(view, savedInstanceState)
        // Each view creation builds a new list, and the date adapter receives that list's days.
        scheduleList = MyOpenedScheduleList(true)
        dateAdapter = MyScheduleTableDateAdapter(activity, scheduleList?.days())

        showScheduleTipOnce()

        tvPrompt.text = getString(R.string.Q0, TimeUtil.getTimeZoneName())

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        hlvAvailableDates.setLayoutManager(linearLayoutManager)

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page. The page count
        // follows the list's days, so it reads 0 until a query fills them.
        pagerAdapter = object :
            FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return scheduleList?.days()?.size ?: 0
            }

            // FragmentPagerAdapter asks for an item only when the child fragment manager has none
            // for that position, and the SparseArray keeps the created instance for edit-mode
            // updates.
            override fun getItem(position: Int): Fragment {
                var fragment = timeSliceFragments.get(position)
                if (fragment == null) {
                    fragment = MyScheduleTableTimeSliceFragment.newInstance(position)
                    timeSliceFragments.put(position, fragment)
                }
                return fragment
            }
        }
        viewPager.setAdapter(pagerAdapter)
        bindListeners()
        // The HUD is shown before refresh, and the listener bound just above is already
        // registered, so the result reaches onQueryFinish and dismisses it.
        XCProgressHUD.show(activity)
        scheduleList?.refresh()
        // The fill-rate request is tied to the activity's lifecycle, and its result goes straight
        // to updateFillRateTips.
        HttpTaskBuilder("/teacherapi/teachermg/teacher/fillratetext/get").setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { task -> updateFillRateTips(task) }.build()
    }

    companion object {
        // Set from outside; reset each time the view is created
        private var sInitFlag = false
        private var sRefreshFlag = true

        fun setInitFlag(isInitFlag: Boolean) {
            sInitFlag = isInitFlag
        }

        fun setRefreshFlag(isRefreshFlag: Boolean) {
            sRefreshFlag = isRefreshFlag
        }
    }
}
