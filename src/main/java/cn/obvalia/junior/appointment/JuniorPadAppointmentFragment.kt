/*
 * Hosts JuniorPadAppointmentAdapter in a horizontal RecyclerView and rebuilds its list from
 * PadAppointmentViewModel's appointment LiveData. The observer is attached only after
 * SSLevelStudentChecker reports isDc0. Each emission clears the list, adds a type-1 header marker
 * when isDc0 is true, then adds either the appointments or one marker card. Data is reloaded on
 * every onResume and on the cancel, schedule-applied and refresh events. Adapter clicks come back
 * through onHalfClick, which records the tag and adds clearFragments before passing on to
 * BaseFragment.
 */
package cn.obvalia.junior.appointment

import android.text.TextUtils

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.obvalia.junior.appointment.databinding.FragmentPadAppointmentBinding
import cn.obvalia.junior.appointment.model.PadAppointmentViewModel
import cn.obvalia.junior.appointment.operation.ScheduleTableOperation

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event

import java.util.ArrayList

/**
 * pad端教室/学习计划fragment
 */
@Route(path = "/junior_appointment/junior/pad/fragment")
class JuniorPadAppointmentFragment : BaseFragment<FragmentPadAppointmentBinding>(), AdapterHalfClickListener {

    /**
     * Stays null when the fragment has no activity in initViews, and then every viewModel call
     * below is skipped.
     */
    private var adapter: JuniorPadAppointmentAdapter? = null
    private var viewModel: PadAppointmentViewModel? = null
    /**
     * The same instance is handed to the adapter, so whatever this list holds is what the cards
     * show.
     */
    private val appointmentList: ObservableArrayList<Appointment> = ObservableArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pad_appointment
    }

    override fun initViews() {
        activity?.let {
            viewModel = RendaVelViewModel.get(it.application, it, PadAppointmentViewModel::class.java)
        }

        // Horizontal, so the cards scroll sideways.
        dataBindingView.recyclerView.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false)
        adapter = JuniorPadAppointmentAdapter(context, appointmentList, this)
        dataBindingView.recyclerView.adapter = adapter
    }

    /**
     * The observer is attached from the checker's callback, so the list stays empty until isDc0 is
     * known.
     */
    override fun loadData() {
        // 监听数据变化
        SSLevelStudentChecker.checkStudent { observeAppointments(it) }
    }

    private fun observeAppointments(isDc0: Boolean) {
        // 更新我的预约列表
        viewModel?.appointmentLiveData?.observe(this,
                Observer<ArrayList<Appointment>> { appointments ->
                    appointmentList.clear()
                    // The header marker sits at index 0, which is why both plan callbacks rebind
                    // item 0 once the plan result arrives after the list is built.
                    if (isDc0) {
                        // 学习计划卡片
                        addPlaceholder(1)
                        // 调整定制课表卡片
                        ScheduleTableOperation.getNextCoursePlan(activity,
                                { startDate, endDate ->
                                    adapter?.setHeaderTitle("$startDate - $endDate")
                                    adapter?.notifyItemChanged(0)
                                },
                                {
                                    // A failed or empty plan clears the title, which hides the
                                    // adjust-schedule area.
                                    adapter?.setHeaderTitle(null)
                                    adapter?.notifyItemChanged(0)
                                })
                    }
                    // Example: isDc0 with no appointments → [1, 3]; not isDc0 with none → [4];
                    // isDc0 with appointments → [1, appointments...].
                    if (appointments.isEmpty()) {
                        if (isDc0)
                        // 展示没有预约状态
                            addPlaceholder(3) else
                        // 展示领取试听课卡片
                            addPlaceholder(4)
                    } else appointmentList.addAll(appointments)
                })
    }

    private fun addPlaceholder(type: Int) {
        // A marker carries no lesson; its type number is what the adapter maps to card layout 1, 3
        // or 4.
        appointmentList.add(Appointment(null, 0, type))
    }

    private fun refreshAppointments() {
        // Results arrive through the appointmentLiveData observer, not as a return value.
        viewModel?.loadAppointmentData(activity)
    }

    /**
     * Other event types only reach the base class.
     */
    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (AppointmentEventType.kCancelAppointment == event.type
                || AppointmentEventType.kScheduleApplySuccess == event.type
                || AppointmentEventType.kRefreshAppointment == event.type) {
            // 预约变化，刷新课表
            refreshAppointments()
        }
    }

    /**
     * A non-empty tag is logged as an analytics event under "Pad", and clearFragments is always
     * set on the caller's Param.
     */
    override fun onHalfClick(route: String, params: Param, tag: String) {
        if (!TextUtils.isEmpty(tag)) {
            UMAnalyticsHelper.onEvent(mActivity, "Pad", tag)
        }
        params.put("clearFragments", true)
        super.onHalfClick(route, params, tag)
    }

    /**
     * Reloading on every resume also rebinds the lesson cards, so their in-class state is worked
     * out again.
     */
    override fun onResume() {
        super.onResume()
        // 刷新预约数据
        refreshAppointments()
    }
}
