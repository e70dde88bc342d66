/*
 * Shows the open times of one vice course, grouped by day, and lets the user reserve one. The
 * injected kid and secid drive ViceCourseJoinViewModel loads. Each joinInfo update rebuilds
 * headItems and the adapter's time groups through showTimeList, and courseUnit fills a unit list
 * that a popup offers when no secid was passed in. The adapter's selectedTimeData holds the chosen
 * time and recolors the confirm button. onConfirmClicked reads that time, asks for confirmation,
 * requests the hold and then shows a closing dialog.
 */
package cn.obvalia.junior.appointment.vicecourse.join

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentFragmentViceCourseJoinBinding
import cn.obvalia.junior.appointment.dialog.ViceCourseJoinDialog
import cn.obvalia.junior.appointment.model.OpenTime
import cn.obvalia.junior.appointment.model.ViceCourseJoinDialogContent
import cn.obvalia.junior.appointment.model.ViceCourseJoinHeadInfo
import cn.obvalia.junior.appointment.model.ViceCourseJoinInfo
import cn.obvalia.junior.appointment.model.ViceCourseUnit
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil
import java.util.Locale
import kotlin.jvm.JvmField

/**
 * Registered with ARouter under this path, and acts as the ItemClickPresenter for taps on the join
 * list.
 */
@Route(path = "/junior_appointment/vicecourse/join/fragment")
class ViceCourseJoinFragment : BaseFragment<JuniorAppointmentFragmentViceCourseJoinBinding>(), ItemClickPresenter<Any?> {

    @JvmField
    @Autowired(name = "kid")
    var kid: Long = 0

    /**
     * Unit id from the route. A value of 0 means none was given, which enables the unit header and
     * popup and an extra loadCanHoldList call.
     */
    @JvmField
    @Autowired(name = "secid")
    var secid: Long = 0

    private var joinAdapter: ViceCourseJoinAdapter? = null
    /**
     * Mixed rows for joinAdapter. The head info comes first, then either -1 when every time is
     * held, or one date label per day followed by a 0 marker.
     */
    private val headItems: ObservableArrayList<Any> = ObservableArrayList()
    /**
     * Built on the first showUnitPopup call and reused afterwards.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Mirrors viewModel.courseUnit. Each unit's selected flag is rewritten from the view model's
     * secId before the popup opens.
     */
    private val units: ObservableArrayList<ViceCourseUnit> = ObservableArrayList()
    private var unitAdapter: SelectUnitAdapter? = null

    /**
     * Lazy, so the view model is created on first use rather than at construction.
     */
    private val viewModel: ViceCourseJoinViewModel by lazy {
        createViewModel()
    }

    private fun onBackClicked(v: View?) {
        // Uses the fragment transactor when there is one, otherwise the activity's back press.
        mFragmentTransactor?.transactBack() ?: mActivity?.onBackPressed()
    }

    private fun showContent() {
        // Hides the placeholder and empty state and reveals the root that showLoading hid.
        dataBindingView.placeholderView.visibility = View.GONE
        dataBindingView.statusView.hideEmptyView()
        if (dataBindingView.root.visibility != View.VISIBLE) {
            dataBindingView.root.visibility = View.VISIBLE
        }
    }

    private fun showLoading() {
        // Shows the placeholder and hides the content root until showTimeList reaches showContent.
        dataBindingView.placeholderView.visibility = View.VISIBLE

        if (dataBindingView.root.visibility != View.GONE) {
            dataBindingView.root.visibility = View.GONE
        }
    }

    private fun showTimeList(viceCourseJoinInfo: ViceCourseJoinInfo?) {
        if (viceCourseJoinInfo == null) {
            return
        }
        headItems.clear()
        headItems.add(ViceCourseJoinHeadInfo(viceCourseJoinInfo.poster, viceCourseJoinInfo.title, viceCourseJoinInfo.intro))

        // Without hold times only the head is shown, and any earlier time selection is cleared.
        if (viceCourseJoinInfo.holdtimes.isNullOrEmpty()) {
            clearTimeSelection()
            showContent()
            return
        }

        // Only times not yet held remain, ordered by stamp so that same-day times sit next to each
        // other for the grouping below.
        val temp = viceCourseJoinInfo.holdtimes.filter {
            !it.ishold
        }.sortedBy {
            it.stamp
        }

        if (temp.isNullOrEmpty()) {
            // Marker row for the case where hold times exist but all of them are held.
            headItems.add(-1)
            clearTimeSelection()
            showContent()
            return
        }

        val timesGroup = ArrayList<ArrayList<OpenTime>>()
        timesGroup.add(arrayListOf())

        val timeStamps = ObservableArrayList<Long>()
        val dateStr = ObservableArrayList<String>()

        // Seeds the first day, then marks the earliest open time selected and hands it to the
        // adapter.
        timeStamps.add(temp[0].stamp)
        dateStr.add(TimeUtil.formatTime(temp[0].stamp, "MM-dd  (EEEE)"))
        temp[0].selected = true
        joinAdapter?.selectTime(temp[0])

        // group the sorted open times by day, one date label per group
        for (key in temp.indices) {
            // temp[0] is on the same day as itself, so it lands in the first group. A later stamp
            // opens a new group when its day differs from the last group's day. Example: 9:00 and
            // 10:00 on one day plus 9:00 the next day give groups [[9:00, 10:00], [9:00]] and two
            // date labels.
            if (!TimeUtil.isSameDay(timeStamps[timeStamps.size - 1], temp[key].stamp)) {
                if (!dateStr.contains(TimeUtil.formatTime(temp[key].stamp, "MM-dd  (EEEE)"))) {
                    dateStr.add(TimeUtil.formatTime(temp[key].stamp, "MM-dd  (EEEE)"))
                    timeStamps.add(temp[key].stamp)
                    timesGroup.add(ObservableArrayList())
                    timesGroup[timesGroup.size - 1].add(temp[key])
                }
            } else {
                timesGroup[timeStamps.size - 1].add(temp[key])
            }
        }

        // Labels are added in the same order as timesGroup, so label k belongs to group k.
        for (k in timeStamps.indices) {
            headItems.add(dateStr[k])
        }

        // Trailing 0 marker after the date labels.
        headItems.add(0)

        joinAdapter?.timeGroups = timesGroup
        showContent()
    }

    private fun clearTimeSelection() {
        // Unselects whatever time the adapter still holds, drops all groups and resets the confirm
        // button to the background used for an unselected time.
        joinAdapter?.selectedTimeData?.value?.selected = false
        joinAdapter?.timeGroups = ArrayList()
        dataBindingView.confirmButton.background = ResourcesUtils.getDrawable(context, R.drawable.u)
    }

    override fun getLayoutResId(): Int {
        return R.layout.L
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    override fun onItemClick(v: View, data: Any?) {
        // Only the head row opens the unit picker, and only when no secid came with the route.
        if (secid == 0L && data is ViceCourseJoinHeadInfo) {
            showUnitPopup()
        }
    }

    override fun initData(): Boolean {
        // Hands the route's unit id to the view model before any load starts in initViews.
        viewModel.secId.postValue(secid)
        return super.initData()
    }

    override fun initViews() {
        dataBindingView.setFragment(this)

        dataBindingView.setLifecycleOwner(this)

        dataBindingView.clNavBar.setTitle(getString(R.string.k0))

        // Content stays hidden until the first joinInfo update reaches showTimeList.
        showLoading()
        dataBindingView.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter receives headItems itself, which showTimeList later clears and refills.
        joinAdapter = ViceCourseJoinAdapter(activity as Context, headItems)
        dataBindingView.recyclerView.adapter = joinAdapter
        joinAdapter?.setItemClickPresenter(this)
        // Recolors the confirm button each time the selected time is published: one background for
        // an unselected time, another for a selected one.
        joinAdapter?.selectedTimeData?.observe(this) {
            if (!it.selected) {
                dataBindingView.confirmButton.background = ResourcesUtils.getDrawable(context, R.drawable.u)
            } else {
                dataBindingView.confirmButton.background = ResourcesUtils.getDrawable(context, R.drawable.s)
            }
        }

        viewModel.joinInfo.observe(this) {
            showTimeList(it)
        }

        unitAdapter = SelectUnitAdapter(activity as Context, units)
        unitAdapter?.setItemClickPresenter(object : ItemClickPresenter<ViceCourseUnit> {
            override fun onItemClick(v: View, item: ViceCourseUnit?) {
                // Tapping the selected unit toggles it off, and every other unit is deselected.
                for (k in units.indices) {
                    if (item == units[k]) {
                        item!!.selected = !item.selected
                    } else {
                        units[k].selected = false
                    }
                }

                popupWindow?.dismiss()

                // Reloads only when a different unit is chosen. In that case the new secId is
                // posted, the list is refreshed and both loads rerun.
                val secId = viewModel.secId.value
                if (secId != item!!.secid) {
                    viewModel.secId.postValue(item.secid)
                    joinAdapter?.notifyDataSetChanged()
                    viewModel.loadCanHoldInfo(kid)
                    viewModel.loadCanHoldList(kid)
                }
            }
        })

        viewModel.courseUnit.observe(this) {
            if (it != null) {
                units.clear()
                units.addAll(it)
                // the unit header is only offered when no unit was passed in
                joinAdapter?.headerVisible = !units.isEmpty() && secid == 0L
                // Row 0 is the head, which carries the unit header.
                joinAdapter?.notifyItemChanged(0)
            }
        }
        // The info load always runs; the unit list load runs only when no secid was given.
        viewModel.loadCanHoldInfo(kid)
        if (secid == 0L) {
            viewModel.loadCanHoldList(kid)
        }

        dataBindingView.clNavBar.setBackViewClickListener {
            onBackClicked(it)
        }
    }

    private fun showUnitPopup() {
        // With zero or one unit there is nothing to choose, so no popup opens.
        if (units.size <= 1) {
            return
        }
        // Marks only the unit that matches the view model's current secId, so the popup shows the
        // active unit.
        for (k in units.indices) {
            units[k].selected = viewModel.secId.value != null &&
                    viewModel.secId.value == units[k].secid
        }

        if (popupWindow == null) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.M, null)
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.h1)!!
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = unitAdapter
            popupWindow = PopupWindow(activity)
            popupWindow?.contentView = contentView
            popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
            popupWindow?.setBackgroundDrawable(null)
        }

        // Toggles the popup: dismisses it when it is showing, otherwise drops it below the
        // activity's l2 view.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            popupWindow?.showAsDropDown(mActivity?.findViewById(R.id.l2))
        }
    }

    fun onConfirmClicked() {
        // Without a selected time, a toast is shown and nothing is requested.
        val data = joinAdapter?.selectedTimeData?.value
        if (data == null ||
                !data.selected) {
            RendavelToastUtils.showShortToast(getString(R.string.R1))
            return
        }

        val dialogContent = ViceCourseJoinDialogContent(
                getString(R.string.x0),
                getString(R.string.w0, TimeUtil.formatTime(data.stamp, "yyyy-MM-dd  (E) HH:mm")),
                getString(R.string.v0)) {
            // Runs once the confirmation is accepted; each emission of the request result opens
            // the closing dialog.
            val viewModelResult = viewModel.requestHoldTime(data.stamp)
            viewModelResult.observe(this) {
                showSelectedTimeDialog()
            }
        }

        ViceCourseJoinDialog.show(mActivity, dialogContent)
    }

    private fun showSelectedTimeDialog() {
        // The message is the formatted string with the selected time colored. The time is
        // formatted again to find its start index in the message and its length for the colored
        // span.
        val dialogContent = ViceCourseJoinDialogContent(
                getString(R.string.t0),
                SpanUtils.applyColor(
                        String.format(Locale.getDefault(),
                                getString(R.string.O1),
                                if (KidDefinition.getKidCategory(kid) == 7) {
                                    getString(R.string.I1)
                                } else {
                                    getString(R.string.R0)
                                },
                                TimeUtil.formatTime(joinAdapter?.selectedTimeData?.value?.stamp!!,
                                        "MM-dd\uff08E\uff09HH:mm")).indexOf(TimeUtil.formatTime(joinAdapter?.selectedTimeData?.value?.stamp!!,
                                "MM-dd\uff08E\uff09HH:mm")),
                        TimeUtil.formatTime(joinAdapter?.selectedTimeData?.value?.stamp!!,
                                "MM-dd\uff08E\uff09HH:mm").length,
                        String.format(Locale.getDefault(),
                                getString(R.string.O1),
                                if (KidDefinition.getKidCategory(kid) == 7) {
                                    getString(R.string.I1)
                                } else {
                                    getString(R.string.R0)
                                },
                                TimeUtil.formatTime(joinAdapter?.selectedTimeData?.value?.stamp!!,
                                        "MM-dd\uff08E\uff09HH:mm")),
                        ResourcesUtils.getColor(context, R.color.I)),
                getString(R.string.u0)) {
            // Closing leaves the page through the transactor, or finishes the activity when there
            // is no transactor.
            mFragmentTransactor?.transactBack() ?: mActivity?.finish()
        }
        ViceCourseJoinDialog.show(mActivity, dialogContent, true)
    }

    private fun createViewModel(): ViceCourseJoinViewModel {
        // Keyed to the activity when one is attached, otherwise to this fragment.
        return RendaVelViewModel.get(BaseApp.getApplication(), activity ?: this,
                ViceCourseJoinViewModel::class.java, activity ?: this)
    }
}
