/*
 * Shows one page of posters as a vertical grid, taking the span count and the items from the
 * arguments that newInstance packs. The adapter is given the items list before the items are
 * copied in from the arguments. Its clicks come back through onHalfClick, which logs the tag and
 * forces clearFragments before passing the click on.
 */
package com.obvalia.padmain.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.padmain.R
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.padmain.adapter.MyJinGangAdapter
import com.obvalia.padmain.databinding.FragmentMyJingangBinding

class MyJinGangFragment : BaseFragment<FragmentMyJingangBinding>(), AdapterHalfClickListener {
    companion object {
        /**
         * Stores the list as a serializable argument under "data" and the column count under
         * "spanCount".
         */
        fun newInstance(lists: ObservableArrayList<Any>, spanCount: Int): MyJinGangFragment {
            val fragment = MyJinGangFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", lists)
            bundle.putInt("spanCount", spanCount)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val items = ObservableArrayList<Any>()
    override fun getLayoutResId(): Int = R.layout.fragment_my_jingang

    override fun initViews() {
        // Falls back to 3 columns when there are no arguments.
        val gridLayoutManager =
            GridLayoutManager(
                mActivity,
                arguments?.getInt("spanCount", 3) ?: 3,
                GridLayoutManager.VERTICAL,
                false
            )
        dataBindingView.jingangList.layoutManager = gridLayoutManager
        dataBindingView.jingangList.adapter = MyJinGangAdapter(mActivity, items as ObservableArrayList<Poster?>, this)
        // A missing argument, or one of another type, leaves the grid empty.
        val adapterData = arguments?.getSerializable("data") as? ObservableArrayList<Any>
        adapterData?.apply {
            items.addAll(adapterData)
        }
    }

    override fun onHalfClick(route: String, params: Param, tag: String) {
        if (!TextUtils.isEmpty(tag)) {
            UMAnalyticsHelper.onEvent(mActivity, "Pad", tag)
        }
        // Every route opened from a page clears fragments, as the host page's routes do.
        params.put("clearFragments", true)
        super.onHalfClick(route, params, tag)
    }
}
