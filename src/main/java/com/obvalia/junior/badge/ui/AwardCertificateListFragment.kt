/*
 * Shows a grid of certificates taken from an AwardBadgeAndCertificateViewModel. The view model is
 * fetched in onCreate and the binding is inflated in onCreateView. Observation starts only after
 * that, so every emitted list can install a fresh adapter on the grid.
 */
package com.obvalia.junior.badge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.adapter.AwardCertificateListAdapter
import com.obvalia.junior.badge.model.Certificate
import com.obvalia.junior.badge.databinding.JuniorBadgeViewAwardCertificateListFragmentBinding
import com.obvalia.junior.badge.viewmodel.AwardBadgeAndCertificateViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class AwardCertificateListFragment : Fragment() {

    private lateinit var mViewViewModel: AwardBadgeAndCertificateViewModel

    private lateinit var mBinding : JuniorBadgeViewAwardCertificateListFragmentBinding

    companion object {
        /**
         * Returns early on a null or empty list, which leaves any earlier adapter and its items on
         * screen. It also returns when the fragment has no activity, because the adapter is built
         * from the hosting activity.
         */
        private fun showAwards(context: AwardCertificateListFragment, certificates : ArrayList<Certificate>?){
            if (certificates == null || certificates.size <= 0) {
                return
            }
            val activity = context.activity ?: return

            context.mBinding.certificateGrid.adapter = AwardCertificateListAdapter(activity, certificates)
        }
    }

    private fun observeAwards() {
        // Passes viewLifecycleOwner as the owner, which ties this subscription to the fragment's
        // view rather than to the fragment itself.
        mViewViewModel.certificates.observe(viewLifecycleOwner, { certificates ->
            AwardCertificateListFragment.showAwards(this, certificates)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before onCreateView, because observeAwards reads this lateinit field.
        mViewViewModel = RendaVelViewModel.get(requireActivity().application, requireActivity(), AwardBadgeAndCertificateViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.junior_badge_view_award_certificate_list_fragment, container, false)

        // Called after inflation because showAwards writes to mBinding.
        observeAwards()

        return mBinding.root
    }
}
