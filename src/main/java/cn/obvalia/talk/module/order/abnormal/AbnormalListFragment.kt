/*
 * Shows the abnormality records in a QueryListView. The list is made once per fragment in
 * onCreate, and each new view attaches it with a fresh adapter and starts refreshing.
 */
package cn.obvalia.talk.module.order.abnormal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalList

/**
 * The first page of AbnormalRecordsActivity: the teacher's abnormality records (AbnormalList),
 * one row each, loaded page by page.
 */
class AbnormalListFragment : Fragment() {
    /**
     * Set in onCreateView. Because it is lateinit, reading it before then throws.
     */
    private lateinit var queryAbnormalRecords: QueryListView
    /**
     * Created in onCreate, so it outlives the view. The view and the adapter are rebuilt each time
     * the view is created.
     */
    private lateinit var abnormalList: AbnormalList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        abnormalList = AbnormalList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.view_abnormal_list_fragment, container, false)
        queryAbnormalRecords = rootView.findViewById<View>(R.id.query_abnormal_records) as QueryListView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The query and the adapter share one AbnormalList, so the rows the query loads are the
        // rows the adapter shows.
        queryAbnormalRecords.setQuery(abnormalList, AbnormalAdapter(requireContext(), abnormalList))
        // Called after setQuery, so the refresh has a query to run.
        queryAbnormalRecords.setRefreshing()
    }

    companion object {
        /**
         * Takes no arguments, because the fragment needs none.
         */
        fun newInstance(): AbnormalListFragment {
            return AbnormalListFragment()
        }
    }
}
