/*
 * Builds a three-tab course pager. Tab titles come from string resources, and each tab's fragment
 * is created through the router. The indicator strip's clicks move the pager, and a floating ad is
 * shown when data loads. The titles and fragments arrays are index-aligned: indicator position i
 * selects pager page i, which getItem serves from fragments[i].
 */
package com.rendavel.main.junior

import android.graphics.Typeface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.junior.databinding.FragmentCourseBinding
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import cn.cydevex.ResourcesUtils

@Route(path = "/main/singapore/course")
class SingaporeCourseFragment : BaseFragment<FragmentCourseBinding>() {
    /**
     * The size 3 fixes the tab count, and fragments takes its length from this array, so the two
     * always match.
     */
    private var titles = arrayOfNulls<String>(3)
    private var fragments = arrayOfNulls<Fragment>(titles.size)
    private lateinit var mAdapter: FragmentPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_course
    }

    override fun initViews() {
        titles[0] = getString(R.string.course_tab_appointment)
        titles[1] = getString(R.string.course_tab_schedule_record)
        titles[2] = getString(R.string.course_tab_purchased_lessons)

        // Keep this order the same as the titles above. Each navigation result is cast directly to
        // Fragment.
        fragments[0] = ARouter.getInstance().build("/junior_appointment/junior/fragment").withBoolean("isHomeAppointment", true).navigation() as Fragment
        fragments[1] = ARouter.getInstance().build("/webview/web/fragment/palfishwebview").withBoolean("fragmentShowNavBar", false).withString("url", RendaVelAppUrlSuffix.kScheduleRecordList.buildUrl()).navigation() as Fragment
        fragments[2] = ARouter.getInstance().build("/course/fragment/purchased/lessons").navigation() as Fragment

        dataBindingView.viewPagerIndicator.setTitles(titles)
        dataBindingView.viewPagerIndicator.setTextSize(R.dimen.indicator_text_size)
        dataBindingView.viewPagerIndicator.setNormalTextColor(ResourcesUtils.getColor(context, R.color.indicator_normal_text))
        dataBindingView.viewPagerIndicator.setIndicatorColor(ResourcesUtils.getColor(context, R.color.indicator_color))
        dataBindingView.viewPagerIndicator.setOnItemClick { selectPage(it) }
        // getItem uses !!, so every fragments slot must be filled before the pager asks for a
        // page.
        mAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        })
        dataBindingView.viewPagerIndicator.setItemInterval(28)
        dataBindingView.viewPagerIndicator.setTextType(Typeface.defaultFromStyle(Typeface.BOLD))
        // The limit equals the page count, which is 3, so every tab's fragment stays retained
        // while switching tabs.
        dataBindingView.viewPager.setOffscreenPageLimit(fragments.size)
        dataBindingView.viewPager.adapter = mAdapter
    }

    override fun loadData() {
        showFloatingAd()
    }

    private fun selectPage(page: Int) {
        // The indicator always moves, but the pager changes only when page < count, e.g. page 3
        // with count 3 is ignored. Passing false jumps without a smooth scroll.
        dataBindingView.viewPagerIndicator.scrollIndicator(page, 0f)
        if (mAdapter.count > page) {
            dataBindingView.viewPager.setCurrentItem(page, false)
        }
    }

    private fun showFloatingAd() {
        // If the advertise service cannot be resolved, no floating view is shown. The value 4001
        // is passed as given.
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService ?: return
        val config = FloatingViewConfig.Builder(context!!).build()
        service.showFloatingView(this, 4001, config)
    }
}
