/*
 * Hosts a single-page ViewPager that holds an AwardBadgeListFragment. The screen title shows the
 * count passed in the launch extras. initData injects count through ARouter, and initViews reads
 * it for the title, so the injection has to come first. Earned badges are reloaded through the
 * view model on every resume and whenever page 0 is selected. The companion helpers give the
 * anonymous pager and listener objects access to the fragments array and to mViewModel.
 */
package com.obvalia.junior.badge.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.databinding.JuniorBadgeActivityBadgeAwardBinding
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import kotlin.jvm.JvmField

@Route(path = "/badge/junior/award/list", name = "获得的所有徽章列表")
class JuniorBadgeAwardListActivity : BaseBindingActivity<JuniorBadgeViewModel, JuniorBadgeActivityBadgeAwardBinding>() {

    /**
     * Has one slot, which initViews fills. The pager counts slots, including empty ones, and
     * getItem uses !!, so an empty slot would throw.
     */
    private val fragments = arrayOfNulls<Fragment>(1)
    private lateinit var mAdapter: FragmentPagerAdapter
    private val layoutResId = R.layout.junior_badge_activity_badge_award

    @Autowired(name = "count")
    @JvmField var count = 0

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initData(): Boolean {
        // Copies the intent extras into count before initViews builds the title.
        ARouter.getInstance().inject(this)
        return true
    }

    companion object {
        private fun getFragments(activity: JuniorBadgeAwardListActivity) : Array<out Fragment?>{
            return activity.fragments
        }

        private fun getActivityViewModel(activity: JuniorBadgeAwardListActivity) : JuniorBadgeViewModel {
            return activity.mViewModel
        }
    }

    override fun initViews() {
        // Example: if the activity is launched with count 5, the title ends in "(5)".
        mBindingView.navigationBar.setTitle("我的徽章($count)")
        fragments[0] = AwardBadgeListFragment()

        mAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                // Equal to the array size, which is 1.
                return getFragments(this@JuniorBadgeAwardListActivity).count()
            }

            override fun getItem(position: Int): Fragment {
                return getFragments(this@JuniorBadgeAwardListActivity)[position]!!
            }

        })

        mBindingView.viewPager.adapter = mAdapter
        mBindingView.viewPager.setCurrentItem(0, true)
        mBindingView.viewPager.offscreenPageLimit = 1
    }

    override fun onResume() {
        super.onResume()

        // Refreshes earned badges each time the screen resumes, including the first time it is
        // shown.
        mViewModel.loadGotBadges()
    }

    override fun registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Page 0 is the only page, so this reloads whenever that page is selected again.
                if (position == 0) {
                    getActivityViewModel(this@JuniorBadgeAwardListActivity).loadGotBadges()
                }
            }

        })
    }
}
