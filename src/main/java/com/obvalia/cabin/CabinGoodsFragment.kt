/*
 * Shows one cabin category's goods in a grid that is backed by a GoodsList query bound to a
 * CabinGoodsAdapter. onCreateView inflates the layout and finds the grid. onViewCreated then reads
 * the parent_id and gender arguments, builds the list, configures the grid, registers on EventBus
 * and starts the first load. A later GoodsSetSuccess event reloads the list, and the EventBus
 * registration is dropped in onDestroyView. mGoodsList has to be assigned before initViews runs,
 * because the adapter and the grid both take it.
 */
package com.obvalia.cabin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.list.HeaderGridView
import cn.cydevex.ui.widget.queryview.QueryGridView
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.cabin.model.GoodsList
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class CabinGoodsFragment : Fragment() {

    private var parentId = 0L

    private var gender = 0

    private lateinit var gvGoods: QueryGridView

    private lateinit var mGoodsList: GoodsList

    private lateinit var adapter: CabinGoodsAdapter

    private fun initViews() {
        val columns = resources.getInteger(R.integer.a)
        (gvGoods.refreshableView as HeaderGridView).numColumns = columns
        adapter = CabinGoodsAdapter(requireContext(), mGoodsList)
        // Only parent ids 1 and 2 get a prompt text; for any other id setQuery is never called on
        // the adapter.
        if (parentId == 1L) {
            adapter.setQuery("My_Room", "点击要更换的装扮")
        } else if (parentId == 2L) {
            adapter.setQuery("My_Room", "点击要更换的场景")
        }
        gvGoods.setQuery(mGoodsList, adapter)
        gvGoods.disableHeaderRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.d, container, false)
        gvGoods = rootView.findViewById<View>(R.id.h) as QueryGridView
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The check keeps unregister from running for a subscriber that was never registered, for
        // example when the view is destroyed before onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Suppress("Unused")
    fun onEventMainThread(event: Event) {
        if (event.type == GoodsEventType.GoodsSetSuccess) {
            mGoodsList.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance stores boxed Long and Int values, which getLong and getInt read back; with
        // no arguments both fall back to 0.
        parentId = arguments?.getLong("parent_id") ?: 0L
        gender = arguments?.getInt("gender") ?: 0

        // This is null when the host is not a MyCabinActivity, and the lambda then hands GoodsList
        // a null selection set.
        val cabinActivity = activity as? MyCabinActivity
        mGoodsList = GoodsList(
            AccountHelper.instance.userId, parentId, gender,
            { getCabinSet(cabinActivity) }
        )

        initViews()

        // EventBus refuses to register the same subscriber twice, so the check guards repeated
        // onViewCreated calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mGoodsList.refresh()
    }

    companion object {
        fun newInstance(id: Long, gender: Int): CabinGoodsFragment {
            return CabinGoodsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("parent_id", id)
                    putSerializable("gender", gender)
                }
            }
        }

        /**
         * The activity is captured once, but its selected ids are read again each time GoodsList
         * calls the lambda.
         */
        private fun getCabinSet(activity: MyCabinActivity?): Set<Long>? {
            return activity?.getSelectedGoodsIds()
        }
    }
}
