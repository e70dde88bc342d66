/*
 * Shows an open schedule as a horizontal strip of dates above a pager with one time-slice page per
 * day, both fed from one shared MyOpenedScheduleList. onViewCreated builds the list, the date
 * adapter and the pager adapter, wires the listeners, and then starts a load. onQueryFinish pushes
 * the loaded days into the strip and the pager. Page changes, strip taps and the arrow buttons
 * keep the strip selection, the pager page and the arrow visibility in step. Clear and refresh
 * events lead to confirmation dialogs, clear operations and reloads, and a separate request fills
 * an optional tip line.
 */
package cn.obvalia.talk.module.schedule

import android.os.Bundle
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
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.data.list.IQueryList
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.talk.R
import cn.obvalia.talk.module.schedule.adapter.MyScheduleTableDateAdapter
import cn.obvalia.talk.module.schedule.model.MyOpenedScheduleList
import cn.obvalia.talk.module.schedule.operation.ScheduleTableOperation
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.belrano.baselogic.constants.AppointmentEventType
import com.belrano.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import de.greenrobot.event.EventBus

class TimeManagerFragment : Fragment(), View.OnClickListener, MyScheduleTableDateAdapter.OnTableDateClickListener, IQueryList.OnQueryFinishListener, MyScheduleTableTimeSliceFragment.ScheduleQueryList {

    private lateinit var tvPrompt: TextView
    private lateinit var tvTips: TextView
    private lateinit var tvShowAll: TextView
    private lateinit var hlvAvailableDates: RecyclerView
    private var dateAdapter: MyScheduleTableDateAdapter? = null
    private lateinit var viewPager: ViewPager
    private var pagerAdapter: FragmentPagerAdapter? = null
    private lateinit var imvPrev: ImageView
    private lateinit var imvNext: ImageView
    /**
     * Created in onViewCreated and shared with the child pages through getOpenedScheduleList.
     * Until then every safe-call on it does nothing.
     */
    private var openedSchedule: MyOpenedScheduleList? = null
    /**
     * Stays false until the first successful query, so toggling the show-all mode before data
     * arrives changes the label without showing a toast.
     */
    private var dataLoaded = false
    private lateinit var radioMultiSelect: RadioButton
    /**
     * The source of truth for the multi-select button. Each click flips this flag and copies it
     * into isChecked.
     */
    private var multiSelectEnabled = false

    override fun getOpenedScheduleList(): MyOpenedScheduleList? {
        return openedSchedule
    }

    /**
     * Cache of page fragments keyed by pager position, filled lazily by the pager adapter's
     * getItem. The page-change and checked-change listeners look pages up here to push edit mode.
     * A position that was never created returns null and is skipped.
     */
    private val timeSliceFragments = SparseArray<MyScheduleTableTimeSliceFragment>()

    /**
     * Shows each arrow only when the date adapter reports a neighbour in that direction, and hides
     * it otherwise with INVISIBLE so the layout keeps its space.
     */
    private fun updateArrows() {
        if (dateAdapter?.hasNextPosition()!!) {
            imvNext.visibility = View.VISIBLE
        } else {
            imvNext.visibility = View.INVISIBLE
        }
        if (dateAdapter?.hasPreviousPosition()!!) {
            imvPrev.visibility = View.VISIBLE
        } else {
            imvPrev.visibility = View.INVISIBLE
        }
    }

    /**
     * The label always names the other mode. When the list is in default mode it offers "show
     * all", and in show-all mode it offers "show default". It returns early if the fragment is
     * detached, because getString needs an activity.
     */
    private fun updateShowAllLabel() {
        if (activity == null) {
            return
        }
        if (openedSchedule?.isShowDefault() == true) {
            tvShowAll.text = getString(R.string.time_manage_show_all)

            if (dataLoaded) {
                RendavelToastUtils.showLong(R.string.time_manage_show_default_tip)
            }
        } else {
            tvShowAll.text = getString(R.string.time_manage_show_default)
            if (dataLoaded) {
                RendavelToastUtils.showLong(R.string.time_manage_show_all_tip)
            }
        }
    }

    /**
     * Maps the pager's current page to a day in the list's days. For example, with 3 days and page
     * 1 it returns days[1]. With an empty list, currentItem 0 is not below size 0, so it falls
     * back to the start of the current day.
     */
    private val selectedDayMillis: Long
        get() {
            val currentItem = viewPager.currentItem
            val size = openedSchedule?.days()?.size ?: 0
            return if (currentItem < size) {
                openedSchedule?.days()!![currentItem]
            } else {
                TimeUtil.getDayStart(System.currentTimeMillis())
            }
        }

    /**
     * Must run after openedSchedule and dateAdapter exist. Otherwise their safe-calls skip the
     * query listener and the date click listener without any error.
     */
    private fun bindListeners() {
        openedSchedule?.registerOnQueryFinishListener(this)
        imvPrev.setOnClickListener(this)
        imvNext.setOnClickListener(this)
        dateAdapter?.setOnTableDateClickListener(this)
        viewPager.c(object : ViewPager.OnPageChangeListener {
            // Keeps the date strip's selection on the new page, applies the current multi-select
            // state to that page's fragment, and refreshes the arrows.
            override fun G3(i: Int) {
                dateAdapter?.setSelectedPosition(i)
                hlvAvailableDates.k1(i)

                val fragment = timeSliceFragments[i]
                fragment?.isEditMode = radioMultiSelect.isChecked
                updateArrows()
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun z3(i: Int) {}
        })
        tvShowAll.setOnClickListener {
            // Flips the list between default and show-all, then relabels. Any reload caused by the
            // toggle is left to the list.
            openedSchedule?.toggleShowAll()
            updateShowAllLabel()
        }
        radioMultiSelect.setOnClickListener {
            // The flag decides the checked value, so a second click unchecks the button and each
            // click alternates on and off.
            multiSelectEnabled = !multiSelectEnabled
            radioMultiSelect.isChecked = multiSelectEnabled
        }
        radioMultiSelect.setOnCheckedChangeListener { _, it ->
            val fragment = timeSliceFragments[viewPager.currentItem]
            fragment?.isEditMode = it

            if (it) {
                radioMultiSelect.text = getString(R.string.time_manage_multi_close)
                radioMultiSelect.setTextColor(ResourcesUtils.getColor(context, R.color.white))
                UMAnalyticsHelper.onEvent(context, "set_reserve_table", "点击多选时间")
            } else {
                radioMultiSelect.text = getString(R.string.time_manage_multi_select)
                radioMultiSelect.setTextColor(ResourcesUtils.getColor(context, R.color.text_color_50))
                UMAnalyticsHelper.onEvent(context, "set_reserve_table", "取消多选时间")
            }
        }
    }

    /**
     * Shows the schedule tip once per stored preference. The flag is written before the dialog
     * appears, so the tip is not shown again even if the dialog never finishes. The dialog cannot
     * be cancelled, only confirmed.
     */
    private fun showScheduleTip() {
        if (!SPUtil.getBoolean("show_schedule_tip", false)) {
            SPUtil.putBoolean("show_schedule_tip", true)
            val dlg = SDAlertDlg.showAlert(getString(R.string.schedule_tip), activity, null)
            dlg?.setTitleGravity(Gravity.CENTER)
            dlg?.setMessageGravity(Gravity.START)
            dlg?.setConfirmText(getString(R.string.call_start_pormpt_confirm))
            dlg?.setCancelable(false)
        }

    }

    /**
     * Dismisses the progress indicator for both success and failure. On failure the strip and the
     * pager keep their previous content.
     */
    override fun onQueryFinish(success: Boolean, isLocalData: Boolean, message: String?) {
        if (XCProgressHUD.isShowing(activity)) {
            XCProgressHUD.dismiss(activity)
        }

        if (success) {
            dataLoaded = true
            // The strip gets the fresh days and is reattached to the RecyclerView. The pager
            // adapter recounts from the same list, so the strip and the pager stay the same
            // length.
            dateAdapter?.setDays(openedSchedule?.days())
            hlvAvailableDates.adapter = dateAdapter
            pagerAdapter?.notifyDataSetChanged()
            val list = openedSchedule?.days()!!
            // Returns to the first page unless the pager is already there with data. For example,
            // currentItem 3 jumps to 0, while currentItem 0 with days present is left alone.
            if (list.isEmpty() || viewPager.currentItem != 0) {
                viewPager.setCurrentItem(0, true)
            }
            // The first page has no previous day, so the back arrow is hidden after every
            // successful load.
            imvPrev.visibility = View.INVISIBLE
        }
    }

    @AutoClick
    override fun onClick(v: View) {
        if (R.id.imvNext == v.id) {
            // Moving forward always makes a previous day possible. When no next position exists,
            // the tap only hides the next arrow. The arrows move only the strip selection and
            // never set viewPager.currentItem directly.
            imvPrev.visibility = View.VISIBLE
            if (dateAdapter?.hasNextPosition()!!) {
                val next = dateAdapter?.getSelectedPosition()!! + 1
                dateAdapter?.setSelectedPosition(next)
                hlvAvailableDates.k1(next)
            } else {
                imvNext.visibility = View.INVISIBLE
            }
        } else if (R.id.imvPrev == v.id) {
            imvNext.visibility = View.VISIBLE
            if (dateAdapter?.hasPreviousPosition()!!) {
                val prev = dateAdapter?.getSelectedPosition()!! - 1
                dateAdapter?.setSelectedPosition(prev)
                hlvAvailableDates.k1(prev)
            } else {
                imvPrev.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only looks up views here. All wiring waits for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.view_time_manager, container, false)
        tvTips = rootView.findViewById(R.id.tvTips)
        tvPrompt = rootView.findViewById(R.id.tvPrompt)
        tvShowAll = rootView.findViewById(R.id.tvShowAll)
        hlvAvailableDates = rootView.findViewById(R.id.hlvAvailableDates)
        viewPager = rootView.findViewById(R.id.viewPager)
        imvNext = rootView.findViewById(R.id.imvNext)
        imvPrev = rootView.findViewById(R.id.imvPrev)
        radioMultiSelect = rootView.findViewById(R.id.radio_multi_select)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.b().g(this)) {
            EventBus.b().p(this)
        }
    }

    /**
     * Stops the shared list from calling back into a fragment whose views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        openedSchedule?.unregisterOnQueryFinishListener(this)
        for (i in 0 until timeSliceFragments.size()) {
            timeSliceFragments[i]?.onDestroy()
        }
    }

    /**
     * Called when a date in the strip is tapped. Moving the pager then fires the page-change
     * listener, which syncs the strip selection and the arrows.
     */
    override fun onDateSelected(index: Int) {
        viewPager.currentItem = index
    }

    fun onEventMainThread(event: Event) {
        if (activity == null) {
            return
        }
        when (event.type) {
            AppointmentEventType.kClearCurrentDay -> {
                // Captured once, so the dialog text and the clear request refer to the same day
                // even if the pager moves while the dialog is open.
                val todayMillis = selectedDayMillis
                SDAlertDlg.showTitledAlert(activity?.getString(R.string.clear_current_day_appointment_tip, TimeUtil.format(todayMillis, "MM-dd")), activity?.getString(R.string.clear_current_day_appointment_tip2), activity) {
                    if (it) {
                        XCProgressHUD.show(activity)
                        // The clear call takes seconds, so milliseconds are divided by 1000. For
                        // example, 86_400_000 ms becomes 86_400.
                        ScheduleTableOperation.clearDayAppointmentTime(activity, todayMillis / 1000, object : ScheduleTableOperation.ClearAppointmentTimeListener {

                            override fun onFinish(z: Boolean) {
                                if (activity != null) {
                                    XCProgressHUD.dismiss(activity)
                                }
                                // Reloads only when the operation reports success. The error path
                                // below always reloads and also shows the server message.
                                if (z)
                                    openedSchedule?.loadMore()
                            }

                            override fun onError(msg: String?) {
                                if (activity != null) {
                                    XCProgressHUD.dismiss(activity)
                                }
                                openedSchedule?.loadMore()
                                RendavelToastUtils.showLongText(msg)
                            }
                        })
                    }
                }.setConfirmTextColor(R.color.main_green).setTitleGravity(Gravity.CENTER_HORIZONTAL)
            }
            AppointmentEventType.kClearAllDays -> {
                // Needs an attached activity. The event handler's early return above protects the
                // activity!! call when the event arrives.
                SimpleAlert.Builder(activity!!).setMessage(getString(R.string.clear_all_day_appointment_tip)).setConfirmColor(R.color.main_green).setListener { status: SimpleAlert.SimpleAlertStatus? ->
                    if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                        XCProgressHUD.show(activity)
                        ScheduleTableOperation.clearAllAppointmentTime(activity, object : ScheduleTableOperation.ClearAppointmentTimeListener {
                            override fun onFinish(z: Boolean) {
                                if (activity != null) {
                                    XCProgressHUD.dismiss(activity)
                                }

                                if (z)
                                    openedSchedule?.loadMore()
                            }

                            override fun onError(msg: String?) {
                                if (activity != null) {
                                    XCProgressHUD.dismiss(activity)
                                }
                                openedSchedule?.loadMore()
                                RendavelToastUtils.showLongText(msg)
                            }
                        })
                    }
                }.show()
            }
            // Both event types just reload the shared list, and onQueryFinish then rebuilds the
            // strip and the pager.
            AppointmentEventType.kScheduleApplySuccess, AppointmentEventType.kScheduleRefresh -> openedSchedule?.loadMore()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.b().g(this)) {
            EventBus.b().m(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. The list must exist before the date adapter reads its days, and both
        // must exist before bindListeners. The load starts last, after the pager adapter is
        // attached.
        openedSchedule = MyOpenedScheduleList(true)
        dateAdapter = MyScheduleTableDateAdapter(activity, openedSchedule?.days())
        showScheduleTip()
        tvPrompt.text = getString(R.string.time_zone_prompt, TimeUtil.getTimeZoneName())
        val manager = LinearLayoutManager(activity)
        manager.F2(LinearLayoutManager.HORIZONTAL)
        hlvAvailableDates.layoutManager = manager
        // The page count follows the list's days. Pages come from the fragment cache, so a
        // position reuses the same fragment instance across calls.
        pagerAdapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return openedSchedule?.days()?.size ?: 0
            }

            override fun getItem(i: Int): Fragment {
                var fragment: MyScheduleTableTimeSliceFragment? = timeSliceFragments[i]
                if (fragment == null) {
                    fragment = MyScheduleTableTimeSliceFragment.newInstance(i)
                    timeSliceFragments.put(i, fragment)
                }
                return fragment
            }
        }
        viewPager.adapter = pagerAdapter
        bindListeners()
        XCProgressHUD.show(activity)
        openedSchedule?.loadMore()
        // An independent request for the fill-rate tip line. tvTips is made visible only when the
        // response succeeds and its "ent" object has isshow set to true.
        HttpTaskBuilder("/teacherapi/teachermg/teacher/fillratetext/get").setContext(activity)
                .setListener {
                    try {
                        if (it.result.success) {
                            val data = it.result.data
                            // a missing "ent" object throws and hides the tips
                            if (data != null && data.optJSONObject("ent").optBoolean("isshow")) {
                                tvTips.visibility = View.VISIBLE
                                tvTips.text = it.result.data.optJSONObject("ent").optString("fillratetext")
                            }
                        }
                    } catch (e: Exception) {
                        tvTips.visibility = View.GONE
                    }

                }.execute()
    }

    companion object {
        fun newInstance(): TimeManagerFragment {
            return TimeManagerFragment()
        }

        fun onFlagOne(boolean: Boolean){

        }
        fun onFlagTwo(boolean: Boolean){

        }
    }
}
