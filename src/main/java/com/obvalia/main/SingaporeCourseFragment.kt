/*
 * Shows three tabbed pages under a route path, each page being a fragment fetched through ARouter.
 * initViews fills the parallel mTitles and mFragments arrays, wires the tab indicator to the
 * ViewPager, and hides the title bar; loadData then requests a floating advertisement. The click
 * listener is set before mAdapter is assigned, which works because it reads mAdapter only when a
 * tab is tapped, after initViews has finished.
 */
package com.obvalia.main

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.cydevex.ResourcesUtils
import cn.obvalia.main.R
import cn.obvalia.main.databinding.FragmentCourseBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.FloatingViewConfig

@Route(path = "/main/singapore/course")
class SingaporeCourseFragment : BaseFragment<FragmentCourseBinding>() {

    private lateinit var mAdapter: FragmentPagerAdapter
    private val mTitles = arrayOfNulls<String>(3)

    /**
     * Sized from mTitles, so the fragment at index i belongs to the title at index i.
     */
    private val mFragments = arrayOfNulls<Fragment>(mTitles.size)

    override val layoutResId: Int
        get() = R.layout.fragment_course


    private fun loadFloatingAdvertise() {
        val ad = ARouter.getInstance().build("/advertise/service/getposter").navigation()
        // The advertisement is shown only when the route resolves to an AdvertiseService; any
        // other result does nothing.
        if (ad is AdvertiseService) {
            ad.showFloatingAdvertise(this, 4001, FloatingViewConfig.Builder(context!!).build())
        }
    }

    override fun initViews() {
        mTitles[0] = this.getString(R.string.course_tab_my_course)
        mTitles[1] = this.getString(R.string.appointment_record_title)
        mTitles[2] = this.getString(R.string.my_course)

        // Each navigation result is cast to Fragment, so a route that returns anything else throws
        // here.
        mFragments[0] = ARouter.getInstance().build("/junior_appointment/junior/fragment")
                .withBoolean("isHomeAppointment", true).navigation() as Fragment

        mFragments[1] = ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                .withBoolean("fragmentShowNavBar", false)
                .withString("url", RendaVelAppUrlSuffix.kScheduleRecordList.url())
                .navigation() as Fragment

        mFragments[2] = ARouter.getInstance()
                .build("/course/fragment/purchased/lessons")
                .navigation() as Fragment

        dataBindingView.tabIndicator.setTitles(mTitles)
        dataBindingView.tabIndicator.setTextSize(R.dimen.norm_text_size_16)
        dataBindingView.tabIndicator.setNormalTextColor(
                ResourcesUtils.getColor(context, R.color.c_333333))
        dataBindingView.tabIndicator.setIndicatorColor(
                ResourcesUtils.getColor(context, R.color.c_ff5532))

        dataBindingView.tabIndicator.setOnItemClick { index ->
            dataBindingView.tabIndicator.moveIndicator(index, 0f)
            // Ignores taps on an index the adapter has no page for; the page switch itself is not
            // animated.
            if (mAdapter.count > index) {
                dataBindingView.viewPager.setCurrentItem(index, false)
            }
        }

        // With this behavior only the visible page is moved to the resumed state; the others stop
        // at started.
        mAdapter = object : FragmentPagerAdapter(this.childFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getItem(position: Int): Fragment {
                // The non-null assertion relies on initViews having filled every slot before the
                // pager asks for items.
                return mFragments[position]!!
            }
        }

        dataBindingView.tabIndicator.setItemInterval(28)
        dataBindingView.tabIndicator.setTextType(Typeface.defaultFromStyle(Typeface.BOLD))
        // A limit equal to the page count keeps all three pages alive rather than recreating them
        // on swipe.
        dataBindingView.viewPager.offscreenPageLimit = mFragments.size
        dataBindingView.viewPager.adapter = mAdapter

        dataBindingView.titleBar.visibility = View.GONE
        dataBindingView.titleDivider.visibility = View.GONE
    }

    override fun loadData() {
        loadFloatingAdvertise()
    }
}
