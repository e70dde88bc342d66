/*
 * Shows a two-tab pager: a badge list, and the badges and certificates already awarded. The second
 * tab's title shows the number of badges plus old certificates. `initData` fills the tab titles
 * and observes two lists from `JuniorBadgeViewModel`; each emission updates a count and rebuilds
 * the titles. `initViews` creates both page fragments, an adapter that reads `titles` and
 * `fragments`, and listeners that link the indicator strip to the pager. Selecting a page or
 * resuming the fragment asks the view model to reload, which feeds the observers again.
 */
package com.obvalia.junior.badge.ui

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.databinding.JuniorBadgeFragmentBadgeCenterJuniorBinding
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Util

@Route(path = "/badge/junior/fragment/center", name = "证书中心fragment")
class JuniorBadgeCenterFragment : BaseFragment<JuniorBadgeFragmentBadgeCenterJuniorBinding>() {

    /**
     * The blank entries are replaced by localized titles in `initData`. The adapter uses this
     * array's size as its page count, so it must stay the same length as `fragments`.
     */
    private val titles = arrayOf("", "")
    private val fragments = arrayOfNulls<Fragment>(2)

    /**
     * The two totals are summed into the second tab's title; for example, 3 badges and 2
     * certificates give a count of 5.
     */
    private var badgeCount = 0
    private var certificateCount = 0

    private lateinit var juniorBadgeViewModel: JuniorBadgeViewModel
    private lateinit var mAdapter: FragmentPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.junior_badge_fragment_badge_center_junior
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    override fun initData(): Boolean {
        titles[0] = getString(R.string.badge_list_tab_title)
        titles[1] = getString(R.string.award_tab_title)

        UMAnalyticsHelper.onEvent(activity, "My_Certificate", "进入证书页面")
        // The view model is fetched with the activity and its application. Both observers below
        // are tied to this fragment's lifecycle.
        juniorBadgeViewModel = RendaVelViewModel.get(requireActivity().application, requireActivity(), JuniorBadgeViewModel::class.java)
        juniorBadgeViewModel.badges.observe(this) {
            // A null list counts as zero, so the title never shows a missing value.
            badgeCount = it?.size ?: 0
            updateTitles()
        }
        juniorBadgeViewModel.loadOldCertificates().observe(this) {
            certificateCount = it?.size ?: 0
            updateTitles()
        }

        return true
    }

    override fun initViews() {
        fragments[0] = BadgeListFragment()
        fragments[1] = AwardBadgeAndCertificateFragment()
        dataBindingView.viewPagerIndicator.visibility = View.VISIBLE
        dataBindingView.viewPagerIndicator.setTitles(titles)
        dataBindingView.viewPagerIndicator.setIndicatorColor(Color.parseColor("#32D2FF"))
        dataBindingView.viewPagerIndicator.setNormalTextColor(Color.parseColor("#999999"))


        // `getItem` uses `!!`, so both `fragments` slots must be filled before the pager asks for
        // a page.
        mAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        })
        dataBindingView.viewPager.adapter = mAdapter
        dataBindingView.viewPager.setCurrentItem(0, true)
        dataBindingView.viewPager.setOffscreenPageLimit(1)

        dataBindingView.viewPagerIndicator.setOnItemClick {
            // Clicks on an index at or past the page count are ignored, with no report and no page
            // change.
            if (mAdapter.count > it) {
                if (it == 0) {
                    UMAnalyticsHelper.reportBuriedEvent(context, false,
                            2,
                            Util.toJsonString(),
                            "1.2_A608449_page.2_Default_area.2_A608451_ele")
                }
                if (it == 1) {
                    UMAnalyticsHelper.reportBuriedEvent(context, false,
                            2,
                            Util.toJsonString(),
                            "1.2_A608449_page.2_Default_area.2_A608452_ele")
                }

                // Changing the page here also runs `onPageSelected` below, which starts the reload
                // for that tab.
                dataBindingView.viewPager.setCurrentItem(it, true)
            }
        }

        dataBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Tab 0 reloads undone certificates and tab 1 reloads obtained badges; any other
            // position does nothing.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    juniorBadgeViewModel.loadUndoCertificates()
                } else if (position == 1) {
                    juniorBadgeViewModel.loadGotBadges()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Moves the indicator together with the swipe offset, so it tracks partial drags
                // as well as finished ones.
                dataBindingView.viewPagerIndicator.scrollIndicator(position, positionOffset)
            }
        })

        dataBindingView.clNavBar.setBackViewClickListener {
            // The field is copied to a local so the null check and the call use the same value.
            // Without a transactor, the activity handles back.
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Only the second title changes. The "already has certificates" event is sent on every update
     * while the total is above zero, so it can be sent more than once.
     */
    private fun updateTitles() {
        if (badgeCount + certificateCount > 0) {
            UMAnalyticsHelper.onEvent(activity, "My_Certificate", "用户已获得过证书")
        }
        titles[1] = getString(R.string.award_tab_title_with_count, badgeCount + certificateCount)
        dataBindingView.viewPagerIndicator.setTitles(titles)
    }

    override fun onResume() {
        // Reloads both lists each time the fragment resumes, so the observers refresh the counts
        // after returning from other screens.
        super.onResume()
        juniorBadgeViewModel.loadUndoCertificates()
        juniorBadgeViewModel.loadGotBadges()
    }
}
