/*
 * Shows teacher TPR records on three swipeable pages, each a fragment built through an ARouter
 * route with its own tpr_status argument. dataBindingView is lateinit, so bindDataViews has to run
 * before initViews and registerListeners use it. initViews fills the page titles, styles the
 * indicator and installs an adapter whose pages come from getFragment. registerListeners keeps the
 * indicator and pager in step both ways: dragging the pager slides the indicator, and tapping a
 * title moves the pager.
 */
package cn.obvalia.talk.module.tpr

import android.support.v4.app.q
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TprActivityTprListBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.utils.interfaces.ActivityMarker

/**
 * 老师上传的TPR列表
 */
@Route(path = "/talk/tpr/activity/list", name = "老师上传TPR列表")
class TeacherPictureRecordListActivity : BaseActivity() , ActivityMarker {

    private lateinit var dataBindingView: TprActivityTprListBinding
    /**
     * Sized for the three pages and filled in initViews before being handed to the indicator.
     */
    private val titles: Array<String?> = arrayOfNulls(3)

    // 每页对应的 tpr_status：1 待上传，3 待审核，5 已通过
    private fun getFragment(position: Int): Fragment {
        // Every call builds a new fragment through the route, so nothing is cached here. For
        // example, position 1 gives a list fragment with tpr_status 3, and any position outside 0
        // to 2 falls back to status 1.
        return when (position) {
            0 -> ARouter.getInstance().build("/talk/tpr/fragment/list")
                    .withInt("tpr_status", 1)
                    .navigation() as Fragment
            1 -> ARouter.getInstance().build("/talk/tpr/fragment/list")
                    .withInt("tpr_status", 3)
                    .navigation() as Fragment
            2 -> ARouter.getInstance().build("/talk/tpr/fragment/list")
                    .withInt("tpr_status", 5)
                    .navigation() as Fragment
            else -> ARouter.getInstance().build("/talk/tpr/fragment/list")
                    .withInt("tpr_status", 1)
                    .navigation() as Fragment
        }
    }

    /**
     * Stays null until initViews assigns it, which is why the title click handler checks it first.
     */
    private var pagerAdapter: q? = null

    override fun bindDataViews() {
        dataBindingView = DataBindingUtil.setContentView(this, R.layout.tpr_activity_tpr_list)
    }

    override fun initViews() {

        titles[0] = getString(R.string.tpr_to_upload_title)
        titles[1] = getString(R.string.tpr_padding_title)
        titles[2] = getString(R.string.tpr_passed_title)

        dataBindingView.indicator.setTitles(titles)
        dataBindingView.indicator.setTextSize(R.dimen.text_size_14)
        dataBindingView.indicator.setNormalTextColor(ResourcesUtils.getColor(this, R.color.text_color_44))
        dataBindingView.indicator.setIndicatorColor(ResourcesUtils.getColor(this, R.color.color_ff5534))

        // getItem delegates to getFragment, and the fixed count of 3 matches both the titles array
        // and the cases in getFragment.
        pagerAdapter = object : q(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return getFragment(position)
            }

            override fun getCount(): Int {
                return 3
            }
        }
        dataBindingView.viewPager.adapter = pagerAdapter
    }

    override fun registerListeners() {
        dataBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Passes the fractional offset so the indicator can sit between tabs during a
                // drag. For example, position 0 with offset 0.5 puts it halfway toward the second
                // title.
                dataBindingView.indicator.scrollIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
            }
        })


        dataBindingView.indicator.setOnItemClick(object : ViewPagerIndicator.OnItemClicked {
            override fun onItemClick(position: Int) {
                // Ignores taps that arrive before the adapter exists or that point at or past its
                // count. With a count of 3, a tap on position 3 does nothing, while a tap on
                // position 2 scrolls there with animation.
                if (null != pagerAdapter && (pagerAdapter?.count ?: 0) > position) {
                    dataBindingView.viewPager.setCurrentItem(position, true)
                }
            }
        })
    }

    companion object
}
