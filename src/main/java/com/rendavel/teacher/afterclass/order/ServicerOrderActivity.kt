/*
 * Hosts two order list tabs in a pager: the first shows waiting orders (fragment filter 1), the
 * second all orders (filter 0). The waiting tab's title carries a count in parentheses. That count
 * comes first from the launch extra and later from the account profile, which this activity
 * listens to from initData until onDestroy. Each resume asks the profile to reload and re-requests
 * the abnormal-record count, which fills the red badge. initViews depends on the views found in
 * getViews and on the titles built in initData.
 */
package com.rendavel.teacher.afterclass.order

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.ViewPagerFixed
import com.rendavel.teacher.afterclass.R
import cn.obvalia.talk.module.order.abnormal.AbnormalRecordsActivity
import com.rendavel.teacher.afterclass.operation.AbnormalOperation
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.widgets.RedPointNumberView
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.ServerAccountProfile

class ServicerOrderActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>(),
    IAccountProfile.OnProfileUpdateListener {

    companion object {
        /**
         * afterClassCount sets both the initial tab and the number shown in the waiting title.
         */
        fun start(context: Context, afterClassCount: Int) {
            val intent = Intent(context, ServicerOrderActivity::class.java)
            intent.putExtra("after_class_count", afterClassCount)
            context.startActivity(intent)
        }
    }

    private lateinit var viewPager: ViewPagerFixed
    private lateinit var adapter: FragmentPagerAdapter
    private lateinit var indicator: ViewPagerIndicator
    private lateinit var numberView: RedPointNumberView

    private var afterClassCount: Int = 0
    private var profile: ServerAccountProfile? = null
    /**
     * Index 0 is the waiting title and index 1 is the all title; its size also sets the number of
     * fragments and pages.
     */
    private val titles: Array<String?> = arrayOfNulls(2)
    private val fragments: Array<ServicerOrderFragment?> = arrayOfNulls(titles.size)

    /**
     * Rebuilds the titles from the profile's waiting record count: 3 gives the waiting title
     * followed by "(3)", and 0 gives the bare title. Nothing happens until initData has stored a
     * profile.
     */
    override fun onProfileUpdated() {
        val profile = profile
        if (null != profile) {
            val waitingTitle = getString(R.string.order_lesson_record_wait2)
            val unreadTitle = if (profile.waitingRecordCount() > 0) {
                "(${profile.waitingRecordCount()})"
            } else {
                ""
            }
            titles[0] = "$waitingTitle$unreadTitle"
            titles[1] = getString(R.string.all)
            indicator.setTitles(titles)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_servicer_order

    override fun getViews() {
        viewPager = findViewById<ViewPagerFixed>(R.id.viewPager)!!
        indicator = findViewById<ViewPagerIndicator>(R.id.svpiTitle)!!
        numberView = findViewById<RedPointNumberView>(R.id.vCrumbNumber)!!
    }

    /**
     * Builds the initial titles from the launch count, then registers for profile updates; returns
     * false when no account profile instance exists.
     */
    override fun initData(): Boolean {
        afterClassCount = intent.getIntExtra("after_class_count", 0)
        val waitingTitle = getString(R.string.order_lesson_record_wait2)
        val unreadTitle = if (afterClassCount > 0) {
            "($afterClassCount)"
        } else {
            ""
        }
        titles[0] = "$waitingTitle$unreadTitle"
        titles[1] = getString(R.string.all)

        val profile = ServerAccountProfile.getInstance()
        this.profile = profile
        if (null == profile) {
            return false
        }
        profile.addOnProfileUpdateListener(this)
        return true
    }

    override fun initViews() {
        // first page uses filter 1 (waiting), second page filter 0 (all)
        titles.forEachIndexed { index, _ ->
            this.fragments[index] = ServicerOrderFragment.newInstance(1 - index)
        }
        indicator.setTitles(titles)
        indicator.setIndicatorColor(ResourcesUtils.getColor(this@ServicerOrderActivity, R.color.main_yellow))

        // Pages come straight from the fragments array filled above, so the adapter must be
        // created after that loop; getItem would throw on a null slot.
        adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        }
        viewPager.setAdapter(adapter)
        // A positive launch count opens the waiting tab, otherwise the all tab; count 2 selects
        // page 0, count 0 selects page 1.
        viewPager.setCurrentItem(if (afterClassCount > 0) 0 else 1, true)

        refreshAbnormalCount()
    }

    /**
     * Runs on every resume, so the titles and badge are requested again after returning from other
     * screens.
     */
    override fun onResume() {
        super.onResume()
        profile?.requestProfile()
        refreshAbnormalCount()
    }

    override fun onDestroy() {
        // Removed before super so the profile no longer calls back into a destroyed activity.
        profile?.removeOnProfileUpdateListener(this)
        super.onDestroy()
    }

    override fun registerListeners() {
        // Only scroll progress is forwarded, so the indicator moves along with the swipe.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.scrollIndicator(position, positionOffset)
            }

            override fun onPageScrollStateChanged(position: Int) {

            }

        })
        indicator.setOnItemClick {
            selectPage(it)
        }
        findViewById<View>(R.id.imvAbnormalIcon)!!.setOnClickListener {
            AbnormalRecordsActivity.launch(this@ServicerOrderActivity, 0)
        }
    }

    private fun selectPage(current: Int) {
        // Taps on an index outside the adapter's page count are ignored.
        if (adapter.count > current) {
            viewPager.setCurrentItem(current, true)
        }
    }

    /**
     * The request is tied to this activity's lifecycle; a failure resets the badge to 0 instead of
     * leaving a stale number.
     */
    private fun refreshAbnormalCount() {
        AbnormalOperation.requestCount(this, object :
            AbnormalOperation.OnGetAbnormalRecordsCount {
            override fun onCountLoaded(abnormalCount: Int) {
                numberView.setData(abnormalCount)
            }

            override fun onError(content: String) {
                numberView.setData(0)
            }
        })
    }

}
