package cn.obvalia.junior.appointment

import cn.obvalia.junior.appointment.databinding.AppointmentFragmentMyAppointmentJuniorBinding
import cn.obvalia.junior.appointment.model.AppointmentList

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.utils.Event

/**
 * 少儿课表：the user's booked lessons (written: the route table, JuniorAppointmentActivity and the
 * main screen's course tab name it). The list is the module's AppointmentList of "/reserve/my",
 * drawn by JuniorAppointmentListAdapter; it loads again when a lesson is booked or cancelled.
 */
@Route(path = "/junior_appointment/junior/fragment")
class JuniorAppointmentFragment : BaseFragment<AppointmentFragmentMyAppointmentJuniorBinding>() {

    private val appointmentList = AppointmentList("/reserve/my")
    private var adapter: JuniorAppointmentListAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.appointment_fragment_my_appointment_junior
    }

    override fun initViews() {
        appointmentList.setLifeCycleOwner(this)
        adapter = JuniorAppointmentListAdapter(requireContext(), appointmentList, null)
        dataBindingView.qvAppointment.bindQuery(appointmentList, adapter)
    }

    override fun loadData() {
        appointmentList.startQuery()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (AppointmentEventType.kCancelAppointment == event.type
                || AppointmentEventType.kScheduleApplySuccess == event.type
                || AppointmentEventType.kRefreshAppointment == event.type) {
            appointmentList.startQuery()
        }
    }

}
