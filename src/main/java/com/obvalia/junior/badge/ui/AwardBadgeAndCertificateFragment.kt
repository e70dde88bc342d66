/*
 * Shows a summary of earned certificates and badges, with each section fed by a LiveData on
 * AwardBadgeAndCertificateViewModel. initViews attaches both observers before asking the view
 * model to load old certificates and got badges. Each update trims its list to a fixed preview
 * size (two certificates, six badges) and installs a fresh grid adapter. When more items exist
 * than the preview holds, it also shows a tappable entry that routes to the full list. After every
 * section update, updateMoreEntryVisibility recomputes badgeTitle from both container
 * visibilities, so the two sections may arrive in either order.
 */
package com.obvalia.junior.badge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.adapter.AwardBadgeListAdapter
import com.obvalia.junior.badge.adapter.AwardCertificateListAdapter
import com.obvalia.junior.badge.databinding.JuniorBadgeAwardBadgeAndCertificateBinding
import com.obvalia.junior.badge.model.AwardJuniorBadge
import com.obvalia.junior.badge.model.Certificate
import com.obvalia.junior.badge.viewmodel.AwardBadgeAndCertificateViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class AwardBadgeAndCertificateFragment : Fragment() {
  private lateinit var mViewViewModel: AwardBadgeAndCertificateViewModel

  private lateinit var mBinding: JuniorBadgeAwardBadgeAndCertificateBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    mBinding = DataBindingUtil.inflate(
      inflater,
      R.layout.junior_badge_award_badge_and_certificate,
      container,
      false
    )
    // initViews has to run after mBinding is assigned, because the observers write into the
    // binding as soon as data arrives.
    initViews()
    return mBinding.root
  }

  private fun initViews() {
    mViewViewModel = RendaVelViewModel.get(
      requireActivity().application,
      requireActivity(),
      AwardBadgeAndCertificateViewModel::class.java
    )

    // Using viewLifecycleOwner ties both observers to this view, so they stop when the view is
    // destroyed and are added again on the next onCreateView.
    mViewViewModel.certificates.observe(viewLifecycleOwner, Observer {
      updateCertificateSection(this, 2, it)
    })

    mViewViewModel.badges.observe(viewLifecycleOwner, Observer {
      updateAwardBadgeSection(this, 6, it)
    })

    // Loading starts only after both observers are attached, and each section then renders on its
    // own when its data comes in.
    mViewViewModel.loadOldCertificates()
    mViewViewModel.loadGotBadges()
  }

  private fun updateCertificateSection(
    fragment: AwardBadgeAndCertificateFragment,
    maxCount: Int,
    list: java.util.ArrayList<Certificate>
  ) {
    // An empty list hides the whole certificate section without replacing the adapter, so any
    // previous grid stays inside the hidden container.
    if (list.isEmpty()) {
      fragment.mBinding.rlAwardCertificateContainer.visibility = View.GONE
    } else {
      // With maxCount 2 and three certificates, the grid gets the first two and the more entry is
      // shown; with two or fewer, all of them appear and the entry is hidden.
      val tempList = if (list.size > maxCount) {
        list.subList(0, maxCount)
      } else {
        list
      }
      fragment.mBinding.rlAwardCertificateContainer.visibility = View.VISIBLE
      fragment.mBinding.certificateGrid.adapter = AwardCertificateListAdapter(
        fragment.requireActivity(),
        tempList
      )
      if (list.size > maxCount) {
        fragment.mBinding.badgeEmptyText.visibility = View.VISIBLE
        // The listener captures the untrimmed list, so the route receives its full size, for
        // example 3 rather than 2.
        fragment.mBinding.badgeEmptyText.setOnClickListener {
          openCertificateList(list)
        }
      } else {
        fragment.mBinding.badgeEmptyText.visibility = View.GONE
      }
    }
    updateMoreEntryVisibility()
  }

  private fun openCertificateList(
    list: java.util.ArrayList<Certificate>
  ) {
    ARouter.getInstance().build("/badge/junior/certificate/list").withInt("count", list.size).navigation()
  }

  private fun updateAwardBadgeSection(
    fragment: AwardBadgeAndCertificateFragment,
    maxCount: Int,
    list: List<AwardJuniorBadge>?
  ) {
    // A null list returns before any view change, so the badge section and badgeTitle keep
    // whatever state they already had.
    if (list == null) {
      return
    }

    if (list.isEmpty()) {
      fragment.mBinding.rlAwardBadgeContainer.visibility = View.GONE
    } else {
      val tempList = if (list.size > maxCount) {
        list.subList(0, maxCount)
      } else {
        list
      }
      fragment.mBinding.rlAwardBadgeContainer.visibility = View.VISIBLE
      fragment.mBinding.badgeGrid.adapter = AwardBadgeListAdapter(
        fragment.requireActivity(),
        tempList
      )
    }
    // This check runs for empty lists too, where it simply hides the entry. With eight badges and
    // maxCount 6, the grid shows six and tapping badgeCountText routes with count 8.
    if (list.size > maxCount) {
      fragment.mBinding.badgeCountText.visibility = View.VISIBLE
      fragment.mBinding.badgeCountText.setOnClickListener {
        openAwardList(list)
      }
    } else {
      fragment.mBinding.badgeCountText.visibility = View.GONE
    }
    updateMoreEntryVisibility()
  }

  private fun openAwardList(
    list: List<AwardJuniorBadge>
  ) {
    ARouter.getInstance().build("/badge/junior/award/list").withInt("count", list.size).navigation()
  }

  // Shows the empty view only when both the badge and certificate sections are hidden.
  private fun updateMoreEntryVisibility() {
    // A section whose data has not arrived yet still has the visibility set in the layout, so the
    // result depends on both the inflated state and the updates so far.
    if (mBinding.rlAwardBadgeContainer.visibility == View.GONE &&
        mBinding.rlAwardCertificateContainer.visibility == View.GONE
    ) {
      mBinding.badgeTitle.visibility = View.VISIBLE
    } else {
      mBinding.badgeTitle.visibility = View.GONE
    }
  }
}
