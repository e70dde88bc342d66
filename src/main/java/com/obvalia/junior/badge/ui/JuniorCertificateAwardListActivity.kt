/*
 * Shows a one-page pager holding the awarded certificate list, titled with a count passed in
 * through the route. `initData` runs ARouter injection to fill `count`; `initViews` reads it for
 * the title, so injection must have run first. Old certificates are reloaded through the view
 * model on every resume and whenever page 0 is selected.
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
import com.obvalia.junior.badge.databinding.JuniorBadgeActivityCertificateAwardBinding
import com.obvalia.junior.badge.viewmodel.AwardBadgeAndCertificateViewModel

@Route(path = "/badge/junior/certificate/list", name = "获得的所有证书列表")
class JuniorCertificateAwardListActivity : BaseBindingActivity<AwardBadgeAndCertificateViewModel, JuniorBadgeActivityCertificateAwardBinding>() {
    /**
     * Filled from the route argument named "count". It stays 0 when the caller passes none.
     */
    @Autowired(name = "count")
    @JvmField
    var count: Int = 0

    private val fragments = arrayOfNulls<Fragment>(1)
    private lateinit var mAdapter: FragmentPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.junior_badge_activity_certificate_award
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        // The title is built once from the passed value; for example, a count of 4 shows 4 in the
        // brackets. It is not changed by the list that loads later.
        mBindingView.navigationBar.setTitle("我的证书($count)")
        fragments[0] = AwardCertificateListFragment()

        mAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                // The page count comes from `fragments`, which has one slot, so only position 0
                // exists.
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        })
        mBindingView.viewPager.adapter = mAdapter
        mBindingView.viewPager.setCurrentItem(0, true)
        mBindingView.viewPager.setOffscreenPageLimit(1)
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume so the list reflects certificates awarded elsewhere.
        mViewModel.loadOldCertificates()
    }

    override fun registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Position 0 is the only page; this reload comes in addition to the one in
                // `onResume`.
                if (position == 0) {
                    mViewModel.loadOldCertificates()
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }
}
