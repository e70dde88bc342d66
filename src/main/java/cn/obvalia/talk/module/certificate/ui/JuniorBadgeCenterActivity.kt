/*
 * Shows two tabbed pages of certificates, pending and earned, in a ViewPager driven by a custom
 * tab indicator, with data loaded through JuniorBadgeViewModel. The base activity's hook methods
 * set up the binding, view model, tab titles, fragments and listeners. onResume and page selection
 * trigger loads in the view model. The earned-certificates LiveData then rewrites the second tab
 * title with the count.
 */
package cn.obvalia.talk.module.certificate.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityBadgeCenterJuniorBinding
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.certificate.viewmodel.JuniorBadgeViewModel
import cn.obvalia.talk.ui.widget.SimpleViewPagerIndicator
import cn.obvalia.talk.utils.AnalyticsHelper

import com.obvalia.utils.Logger
import com.obvalia.utils.mvvm.ActivityInterface

class JuniorBadgeCenterActivity : BaseActivity(), ActivityInterface {

    /**
     * Size of the latest earned-certificate list, kept to build the second tab title and to decide
     * whether to send the extra analytics event.
     */
    private var awardCount: Int = 0
    /**
     * Exactly two entries, index 0 for the pending page and index 1 for the earned page. The
     * adapter's page count is taken from this array's size, so it must match the fragments array.
     */
    private val tabTitles = arrayOfNulls<String>(2)
    private val fragments = arrayOfNulls<Fragment>(2)
    private lateinit var adapter: FragmentPagerAdapter

    private lateinit var binding: ActivityBadgeCenterJuniorBinding
    private lateinit var viewModel: JuniorBadgeViewModel


    /**
     * Uses viewModel and binding right after super.onCreate, so both lateinit fields must already
     * be set by then, or this throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.EventTracker.track(this, "My_Certificate", "进入证书页面")
        // Runs on each new value of the earned list. For example, a list of 3 sets awardCount to
        // 3, sends the earned-before event and titles the tab "已获得证书(3)".
        viewModel.awardCertificates.observe(this, Observer {
            awardCount = it?.size!!
            if (awardCount > 0) {
                AnalyticsHelper.EventTracker.track(this, "My_Certificate", "用户已获得过证书")
            }
            // The second tab shows how many certificates were earned
            tabTitles[1] = "已获得证书($awardCount)"
            // Pushes the whole title array again so the indicator redraws with the new count.
            binding.idStickynavlayoutIndicator.setData(tabTitles, 18)
        })
    }

    /**
     * Reloads both lists on every return to the screen, so the tab count and both pages stay
     * current.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUndoCertificates()
        viewModel.loadGotCertificates()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_badge_center_junior
    }

    override fun initData(): Boolean {
        tabTitles[0] = "宝贝证书"
        tabTitles[1] = "已获得证书"
        return true
    }

    override fun getViews() {

    }

    /**
     * Fills the fragment slots before the adapter is created; getItem's non-null assertion depends
     * on that.
     */
    override fun initViews() {
        fragments[0] = UndoCertificateFragment()
        fragments[1] = GotCertificateFragment()
        binding.idStickynavlayoutIndicator.setVisibility(View.VISIBLE)
        binding.idStickynavlayoutIndicator.setData(tabTitles, 18)
        binding.idStickynavlayoutIndicator.setEnableTabDivider(true)
        binding.idStickynavlayoutIndicator.setEnableDivider(false)
        binding.idStickynavlayoutIndicator.setNormalColor(Color.parseColor("#999999"))
        binding.idStickynavlayoutIndicator.setIndicatorColor(Color.parseColor("#32D2FF"))
        binding.idStickynavlayoutIndicator.setIndicatorLineRaido(0.1f)
        binding.idStickynavlayoutIndicator.setmIndicatorLineHeight(10)
        binding.idStickynavlayoutIndicator.setEnableMiddleDivider(false)
        // Pages map one-to-one to the two fragments, so the page count is tabTitles.size, which is
        // 2.
        adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        }
        binding.idStickynavlayoutViewpager.setAdapter(adapter)
        binding.idStickynavlayoutViewpager.setCurrentItem(0, true)
        // With only two pages, a limit of 1 keeps the neighbouring page alive, so both fragments
        // stay in memory.
        binding.idStickynavlayoutViewpager.setOffscreenPageLimit(1)

    }

    override fun supportDataBinding(): Boolean {
        return true
    }
    override fun bindDataViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_badge_center_junior)
    }
    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(JuniorBadgeViewModel::class.java)
        Logger.log("mViewViewModel:$viewModel")
    }
    override fun initObserver() {

    }

    override fun registerListeners() {
        binding.idStickynavlayoutIndicator.setOnItemClick(object : SimpleViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(index: Int) {
                // Ignores taps on any indicator index that has no page.
                if (adapter.count > index) {
                    binding.idStickynavlayoutViewpager.setCurrentItem(index, true)
                }
            }
        })
        binding.idStickynavlayoutViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Forwards the scroll offset so the indicator line tracks the swipe.
                binding.idStickynavlayoutIndicator.onPageScrolled(position, positionOffset)
            }

            // Reloads only the list behind the newly selected page: position 0 for pending, 1 for
            // earned.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    viewModel.loadUndoCertificates()
                } else if (position == 1) {
                    viewModel.loadGotCertificates()
                }
            }

        })

        binding.backButton.setOnClickListener(object : View.OnClickListener{
            @AutoClick
            override fun onClick(view: View?) {
                // Records the click before leaving the screen through the normal back handling.
                AutoClickHelper.recordClick(view)
                onBackPressed()
            }
        })
    }
}
