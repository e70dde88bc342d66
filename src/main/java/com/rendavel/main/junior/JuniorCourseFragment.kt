/*
 * Shows three child fragments, resolved by ARouter route, in a ViewPager under a title indicator,
 * and keeps the selected tab in step. The tab index is kept in the shared
 * HomepageViewModel.tabIndex and in the saved-instance bundle, which onViewStateRestored copies
 * into savedTabIndex. initViews starts on savedTabIndex, else the view model's value, else 1.
 * Indicator clicks and pager swipes both write tabIndex, and pause, resume and save copy the
 * pager's current item back into it.
 */
package com.rendavel.main.junior

import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.common.viewmodel.HomepageViewModel
import com.rendavel.main.junior.databinding.FragmentCourseBinding
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/main/junior/course")
class JuniorCourseFragment : BaseFragment<FragmentCourseBinding>() {

    /**
     * Created lazily because requireActivity throws until the fragment is attached, so first use
     * must come after attachment.
     */
    private val viewModel: HomepageViewModel by lazy {
        RendaVelViewModel.get(BaseApp.getApplication(), requireActivity(), HomepageViewModel::class.java, this)
    }

    private val titles = ArrayList<String>(3)
    private val fragments = ArrayList<Fragment>(3)
    private lateinit var mAdapter: FragmentPagerAdapter
    /**
     * Null when there was no saved state or the saved index was negative.
     */
    private var savedTabIndex: Int? = null

    override fun getLayoutResId(): Int = R.layout.c

    override fun initViews() {
        // Add titles
        titles.clear()
        titles.add(getString(R.string.y))
        titles.add(getString(R.string.x))
        titles.add(getString(R.string.a))

        // Add fragments
        val fragmentList = listOf(
            ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
                .withBoolean("fragmentIsChild", true)
                .navigation() as Fragment,

            ARouter.getInstance().build("/junior_appointment/junior/fragment")
                .withBoolean("isHomeAppointment", true)
                .navigation() as Fragment,

            ARouter.getInstance().build("/junior/fragment/allcourse")
                .withBoolean("fragmentShowNavBar", false)
                .navigation() as Fragment
        )

        fragments.clear()
        // FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>", so after
        // recreation the restored child fragments are reused and the newly navigated ones are
        // dropped, which avoids duplicate pages.
        fragments.addAll(fragmentList.mapIndexed { index, fragment ->
            childFragmentManager.findFragmentByTag(getFragmentTag(index)) ?: fragment
        })

        // Setup ViewPager Indicator
        dataBindingView.viewPagerIndicator.run {
            setTitles(titles.toTypedArray())
            setTextSize(R.dimen.a)
            setNormalTextColor(
                ResourcesUtils.getColor(this@JuniorCourseFragment.context, R.color.K)
            )
            setIndicatorColor(
                ResourcesUtils.getColor(this@JuniorCourseFragment.context, R.color.J)
            )
            setOnItemClick { index ->
                onTabSelected(index)
            }
        }

        // Setup adapter
        mAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        })
        (dataBindingView.viewPagerIndicator.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            // Pushes the indicator below the status bar. The !! throws if the fragment has no
            // context at this point.
            topMargin = AndroidPlatformUtil.getStatusBarHeight(context!!)
        }

        dataBindingView.viewPagerIndicator.run {
            setItemInterval(20)
            setTextType(Typeface.defaultFromStyle(Typeface.BOLD))
        }

        dataBindingView.viewPager.run {
            // A limit equal to the page count, here 3, keeps every page alive so that switching
            // tabs never destroys one.
            setOffscreenPageLimit(fragments.size)
            setAdapter(mAdapter)
        }

        // With no saved state and no view model value this picks 1, the second tab.
        val target = savedTabIndex ?: viewModel.tabIndex ?: 1
        if (fragments.isNotEmpty()) {
            // With three fragments, a stale value of 5 becomes 2 and -1 becomes 0.
            val safeTarget = target.coerceIn(0, fragments.lastIndex)
            dataBindingView.viewPager.setCurrentItem(safeTarget, false)
            viewModel.tabIndex = safeTarget
            // Posted so the indicator scrolls after the current setup pass, once it can position
            // itself.
            dataBindingView.viewPagerIndicator.post {
                updateTabIndicator(safeTarget)
            }
        }

        // Handle ViewPager page change
        dataBindingView.viewPager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // Keeps the view model and the indicator in step when the user swipes.
            override fun onPageSelected(position: Int) {
                viewModel.tabIndex = position
                dataBindingView.viewPagerIndicator.scrollIndicator(position, 0f)
            }
        })
    }

    private fun getFragmentTag(position: Int): String {
        return "android:switcher:${dataBindingView.viewPager.id}:$position"
    }

    private fun onTabSelected(position: Int) {
        dataBindingView.viewPagerIndicator.scrollIndicator(position, 0f)
        // Guards against an indicator index beyond the adapter's pages; the indicator and tabIndex
        // are still updated in that case.
        if (mAdapter.getCount() > position) {
            dataBindingView.viewPager.setCurrentItem(position, false)
        }
        viewModel.tabIndex = position
    }

    private fun updateTabIndicator(position: Int) {
        dataBindingView.viewPagerIndicator.scrollIndicator(position, 0f)
    }

    override fun onPause() {
        if (isDataBindViewInitialized()) {
            // Records the visible tab so it is restored when the view is rebuilt.
            viewModel.tabIndex = dataBindingView.viewPager.getCurrentItem()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (UIStyleController.isStyleThree()) {
            viewModel.checkAchievementNew(activity)
        }
        if (isDataBindViewInitialized()) {
            viewModel.tabIndex = dataBindingView.viewPager.getCurrentItem()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Before the binding exists there is no pager to read, so nothing is saved.
        if (!isDataBindViewInitialized()) {
            return
        }
        val currentItem = dataBindingView.viewPager.getCurrentItem()
        outState.putInt(KEY_TAB_INDEX, currentItem)
        viewModel.tabIndex = currentItem
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The -1 default and takeIf turn a missing key into null, so initViews falls back to the
        // view model's index.
        savedTabIndex = savedInstanceState?.getInt(KEY_TAB_INDEX, -1)?.takeIf { it >= 0 }
    }

    companion object {
        private const val KEY_TAB_INDEX = "junior_course_tab_index"
    }
}
