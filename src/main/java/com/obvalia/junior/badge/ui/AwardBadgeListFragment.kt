/*
 * Shows every earned badge in a two-column grid, fed by the badges LiveData of
 * JuniorBadgeViewModel. The view model and the recycler adapter are created once in onCreate. The
 * binding and the observer are rebuilt in each onCreateView, so the same adapter is reattached to
 * every new RecyclerView. Each emission either swaps the adapter's list and refreshes it, or hides
 * the grid behind the empty text.
 */
package com.obvalia.junior.badge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.adapter.AwardBadgeListRecyclerAdapter
import com.obvalia.junior.badge.databinding.JuniorBadgeViewAwardBadgeListFragmentBinding
import com.obvalia.junior.badge.model.AwardJuniorBadge
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx

class AwardBadgeListFragment : Fragment() {
  private lateinit var mViewViewModel: JuniorBadgeViewModel
  private lateinit var mRecyclerAdapter: AwardBadgeListRecyclerAdapter
  private lateinit var mBinding: JuniorBadgeViewAwardBadgeListFragmentBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // activity!! throws if the fragment is not attached, which cannot happen by onCreate because
    // it follows onAttach.
    mViewViewModel = RendaVelViewModel.get(
      activity!!.application,
      activity!!,
      JuniorBadgeViewModel::class.java,
      activity
    )
    LogEx.error("mViewViewModel:$mViewViewModel")
    // Starting from an empty list lets the grid be wired up before any badges arrive, and the
    // adapter outlives each view.
    mRecyclerAdapter = AwardBadgeListRecyclerAdapter(ArrayList())
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    mBinding = DataBindingUtil.inflate(
      inflater,
      R.layout.junior_badge_view_award_badge_list_fragment,
      container,
      false
    )
    mBinding.badgeList.layoutManager = GridLayoutManager(
      container?.context,
      2,
      GridLayoutManager.VERTICAL,
      false
    )
    mBinding.badgeList.adapter = mRecyclerAdapter
    observeBadgeList()
    return mBinding.root
  }

  private fun observeBadgeList() {
    // Observing with the view lifecycle means each recreated view's observer is removed when that
    // view is destroyed.
    mViewViewModel.badges.observe(viewLifecycleOwner, Observer {
      updateBadgeListVisibility(this, it)
    })
  }

  private fun updateBadgeListVisibility(
    fragment: AwardBadgeListFragment,
    it: List<AwardJuniorBadge>?
  ) {
    // Null and empty are handled alike: the grid is hidden and the adapter keeps its previous
    // list.
    if ((it?.size ?: 0) > 0) {
      fragment.mBinding.badgeList.visibility = View.VISIBLE
      fragment.mBinding.emptyText.visibility = View.GONE
      // The size check above guarantees that it is non-null here.
      fragment.mRecyclerAdapter.badges = it!!
      // A full refresh is used because the whole list is replaced at once.
      fragment.mRecyclerAdapter.notifyDataSetChanged()
    } else {
      fragment.mBinding.badgeList.visibility = View.GONE
      fragment.mBinding.emptyText.visibility = View.VISIBLE
    }
  }
}
