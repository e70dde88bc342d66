/*
 * Wires one AppointmentList to a RecyclerView inside a refresh layout. onViewCreated ties the list
 * to the view lifecycle, registers the fragment as listener and starts the first query. Each
 * onListUpdate then ends the refresh, redraws all rows and shows or hides the empty layout. The
 * binding is held only between onCreateView and onDestroyView, while the list and adapter last as
 * long as the fragment.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.junior.appointment.model.AppointmentList
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.AppointmentFragmentMyAppointmentBinding
import cn.obvalia.talk.databinding.AppointmentFragmentMyAppointmentBindingImpl
import com.obvalia.base.appointment.module.TagTip
import com.obvalia.network.data.list.BaseList
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The teacher's appointment list, the first tab of [AppointmentActivity] (written: the activity
 * creates it and reads its tag tips). It lists the answer of "/reserve/detail/v2", the request the
 * teacher's appointment view model states, through the built AppointmentList, one row per
 * appointment with its time; pull to refresh loads it again, and an empty answer shows the empty
 * state.
 */
class AppointmentFragment : Fragment(), BaseList.OnListUpdateListener {

    /**
     * Created with the fragment rather than the view, so getTagTips can read it even while no view
     * exists.
     */
    private val appointmentList = AppointmentList("/reserve/detail/v2")
    private var binding: AppointmentFragmentMyAppointmentBinding? = null
    private val adapter = RowAdapter()

    /** The tips of the row tags, filled by the last answer (empty before it). */
    fun getTagTips(): ObservableArrayList<TagTip> = appointmentList.tagTips

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.appointment_fragment_my_appointment, container, false)
        val bind = AppointmentFragmentMyAppointmentBindingImpl(null, root)
        binding = bind
        bind.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        bind.recyclerView.adapter = adapter
        // Only a pull to refresh starts a new query; onLoadMore does nothing.
        bind.refreshLayout.setEnableLoadMore(false)
        bind.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                appointmentList.startQuery()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {}
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appointmentList.setLifeCycleOwner(viewLifecycleOwner)
        // onListUpdate also runs when a request fails, so finishRefresh is still called after a
        // failed pull.
        appointmentList.setNotifyListUpdateWhenError(true)
        appointmentList.registerOnListUpdateListener(this)
        appointmentList.startQuery()
    }

    override fun onDestroyView() {
        // The listener is unregistered before binding is cleared. Any update that still arrives
        // finds binding null and returns early in onListUpdate.
        appointmentList.unregisterOnListUpdateListener(this)
        binding = null
        super.onDestroyView()
    }

    override fun onListUpdate() {
        val bind = binding ?: return
        bind.refreshLayout.finishRefresh()
        adapter.notifyDataSetChanged()
        // Zero items shows llEmptyAppointment; one or more hides it.
        bind.llEmptyAppointment.visibility =
            if (appointmentList.itemCount() == 0) View.VISIBLE else View.GONE
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One formatter per adapter, using the device locale; SimpleDateFormat is used here only
         * from binding calls.
         */
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
            // The row is the single TextView of simple_list_item_1, which is why onBindViewHolder
            // casts itemView directly.
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun getItemCount(): Int = appointmentList.itemCount()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // position indexes the list directly, matching getItemCount. Date takes milliseconds,
            // so a time of 60 becomes 60000, one minute after the epoch, printed in the device's
            // time zone.
            val appointment = appointmentList.itemAt(position)
            // Stamps from the server are in seconds.
            (holder.itemView as TextView).text = format.format(Date(appointment.time * 1000))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AppointmentFragment = AppointmentFragment()
    }
}
