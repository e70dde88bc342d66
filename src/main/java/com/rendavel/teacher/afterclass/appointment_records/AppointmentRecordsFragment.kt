/*
 * Shows the appointment log in a refreshable list with a fixed header row. The record list is made
 * in onCreate and the QueryListView is found in onCreateView. onActivityCreated then needs both of
 * them to add the header, build the adapter and bind the query. Reordering these callbacks would
 * touch an uninitialised lateinit field.
 */
package com.rendavel.teacher.afterclass.appointment_records

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.queryview.QueryListView
import com.rendavel.teacher.afterclass.R

class AppointmentRecordsFragment : Fragment() {
    private lateinit var queryAppointmentRecords: QueryListView
    private lateinit var recordList: AppointmentRecordList
    private lateinit var adapter: AppointmentRecordAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The QueryListView wraps an inner ListView, and the header has to be added to that
        // ListView.
        val listView = queryAppointmentRecords
                .refreshableView as ListView
        listView.addHeaderView(
                LayoutInflater.from(activity).inflate(
                        R.layout.view_appointment_record_list_header, null))

        // The adapter and the query view share the same recordList instance, so loaded pages reach
        // the rows.
        adapter = AppointmentRecordAdapter(context!!, recordList)

        queryAppointmentRecords.setQuery(recordList, adapter)
        // Called only after setQuery has bound the list and adapter.
        queryAppointmentRecords.setRefreshing()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recordList = AppointmentRecordList()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
                R.layout.view_appointment_records_fragment, container, false)
        queryAppointmentRecords = rootView
                .findViewById<View>(R.id.query_appointment_records) as QueryListView
        return rootView
    }

    companion object {
        /**
         * Takes no arguments, so the fragment has no state to pass in.
         */
        fun newInstance(): AppointmentRecordsFragment {
            return AppointmentRecordsFragment()
        }
    }
}
