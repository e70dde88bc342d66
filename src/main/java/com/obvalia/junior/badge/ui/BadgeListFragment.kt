/*
 * Fills a vertical RecyclerView with the view model's undoCertificates and routes taps from the
 * adapter. initData creates the view model and an adapter that starts with an empty list.
 * initViews then makes emptyLayout visible, wires the adapter and its listener, and starts
 * observing. Each emission hides emptyLayout and cancels animationView. It then either fills the
 * list or, when the list is null or empty, hides the list and shows titleText. A non-empty list
 * that contains a finished badge also sends one analytics event.
 */
package com.obvalia.junior.badge.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.adapter.BadgeListAdapter
import com.obvalia.junior.badge.databinding.JuniorBadgeViewBadgeListFragmentBinding
import com.obvalia.junior.badge.model.JuniorBadge
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx

class BadgeListFragment : BaseFragment<JuniorBadgeViewBadgeListFragmentBinding>(), BadgeListAdapter.OnClickListener {

    private lateinit var mViewViewModel: JuniorBadgeViewModel
    private lateinit var mAdapter: BadgeListAdapter

    companion object {
        private fun showBadges(context: BadgeListFragment, badges: List<JuniorBadge>?) {
            context.dataBindingView.emptyLayout.visibility = View.GONE
            context.dataBindingView.animationView.cancelAnimation()

            // Example: with three badges where only the second is finished, one event is sent,
            // because the loop stops at the first finished entry. If none is finished, no event is
            // sent, but the list is still shown.
            if (badges != null && badges.isNotEmpty()) {
                for (certificate in badges) {
                    if (certificate.finish) {
                        UMAnalyticsHelper.onEvent(context.activity, "My_Certificate", "用户有已经完成的成就")
                        break
                    }
                }

                context.dataBindingView.badgeList.visibility = View.VISIBLE
                context.dataBindingView.titleText.visibility = View.GONE
                // The adapter's whole list is replaced and redrawn, with no per-item diffing.
                context.mAdapter.list = badges
                context.mAdapter.notifyDataSetChanged()
            } else {
                context.dataBindingView.badgeList.visibility = View.GONE
                context.dataBindingView.titleText.visibility = View.VISIBLE
            }
        }
    }

    private fun observeBadges() {
        // Uses the fragment itself, not its view, as the lifecycle owner.
        mViewViewModel.undoCertificates.observe(this, { badges ->
            BadgeListFragment.showBadges(this, badges)
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.junior_badge_view_badge_list_fragment
    }

    override fun initData(): Boolean {
        // The activity!! calls throw if this runs while the fragment is detached.
        mViewViewModel = RendaVelViewModel.get(activity!!.application, activity!!, JuniorBadgeViewModel::class.java, activity)
        LogEx.d("mViewViewModel:${mViewViewModel}")
        // The adapter starts empty and gets its data only through showBadges.
        mAdapter = BadgeListAdapter(mViewViewModel, ArrayList())
        return true
    }

    override fun initViews() {
        // Stays visible until the first emission hides it.
        dataBindingView.emptyLayout.visibility = View.VISIBLE
        dataBindingView.badgeList.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        dataBindingView.badgeList.adapter = mAdapter
        mAdapter.listener = this
        observeBadges()
    }


    /**
     * Uses the fragment transactor when one is set, otherwise opens the route from the activity.
     * If both are null, the tap does nothing.
     */
    override fun onRouterSelected(route: String) {
        if (mFragmentTransactor != null) {
            mFragmentTransactor!!.transactActivity(route, Param())
        } else if (mActivity != null) {
            RouterConstants.openRoute(mActivity!!, route)
        }
    }
}
