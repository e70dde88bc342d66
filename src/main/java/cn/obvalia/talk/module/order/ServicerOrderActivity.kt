/*
 * Shows a two-tab order list. Tab 0 uses OrderListFragment.create(1), and its title carries the
 * after-class count. Tab 1 uses create(0) under the "all" title. The after_class_count extra from
 * start both labels tab 0 and chooses the starting page. Order matters: initData must fill titles
 * before initViews passes them to the indicator, and getViews must fill fragments before the
 * adapter's getItem dereferences them. A red-dot number comes from OrderNumberManager and is
 * fetched again whenever an OrderEvent.SubmitSuccess event arrives.
 */
package cn.obvalia.talk.module.order

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import android.view.View
import cn.cydevex.ResourceUtils
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.order.model.event.OrderEvent
import cn.obvalia.talk.module.order.abnormal.AbnormalRecordsActivity
import cn.obvalia.talk.module.order.count.OrderNumberManager
import cn.obvalia.talk.utils.widgets.RedPointNumberView
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.utils.EventMessage

class ServicerOrderActivity : BaseActivity() {
    companion object {
        /**
         * The count travels as the after_class_count extra; initData reads it back with a default
         * of 0.
         */
        fun start(context: Context,afterClassCount: Int) {
            val intent = Intent(context, ServicerOrderActivity::class.java)
            intent.putExtra("after_class_count", afterClassCount)
            context.startActivity(intent)
        }
    }

    private lateinit var mViewPager: ViewPagerFixed
    private lateinit var mAdapter: q
    private lateinit var mIndicator: ViewPagerIndicator
    private lateinit var mNumberView: RedPointNumberView
    private var afterClassCount: Int = 0
    override fun getLayoutResId(): Int = R.layout.activity_servicer_order
    /**
     * titles and fragments share size 2, with index i of one matching index i of the other. The
     * adapter's count is fragments.size.
     */
    private val titles = arrayOfNulls<String>(2)
    private val fragments = arrayOfNulls<OrderListFragment>(titles.size)

    override fun initData(): Boolean {
        afterClassCount = intent.getIntExtra("after_class_count", 0)
        // For example, afterClassCount 3 gives the waiting label followed by "(3)"; a count of 0
        // or below leaves the label bare.
        titles[0] = getString(R.string.order_lesson_record_wait2) + (if (afterClassCount > 0) "($afterClassCount)" else "")
        titles[1] = getString(R.string.all)
        return true
    }

    override fun getViews() {
        mViewPager = findViewById(R.id.viewPager)
        mIndicator = findViewById(R.id.svpiTitle)
        mNumberView = findViewById(R.id.vCrumbNumber)
        // Both slots are filled here. getItem's !! relies on this happening before initViews
        // builds the adapter.
        fragments[0] = OrderListFragment.create(1)
        fragments[1] = OrderListFragment.create(0)


    }

    override fun initViews() {

        mIndicator.setTitles(titles)
        mIndicator.setIndicatorColor(ResourceUtils.getColor(this, R.color.main_yellow))
        mAdapter = object : q(supportFragmentManager) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]!!
        }

        mViewPager.adapter = mAdapter
        // With a positive count the screen opens on tab 0; otherwise it opens on tab 1. The change
        // is animated.
        mViewPager.setCurrentItem(if (afterClassCount > 0) 0 else 1, true)
        refreshNumber()
    }

    private fun refreshNumber() {
        // Each call registers a new listener object. An error shows 0 rather than keeping the
        // previous number.
        OrderNumberManager.register(object :OrderNumberManager.Listener{
            override fun onCount(count: Int) {
                mNumberView.setData(count)
            }

            override fun onError(message: String) {
                mNumberView.setData(0)
            }
        })
    }

    override fun onEventMainThread(event: EventMessage) {
        // Only SubmitSuccess events refresh the count; every other event type is ignored here.
        if (event.type == OrderEvent.SubmitSuccess) {
            refreshNumber()
        }
    }

    override fun registerListeners() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The indicator follows the live scroll offset. onPageSelected is empty, so the
                // indicator's position comes only from these scroll callbacks.
                mIndicator.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
            }
        })
        mIndicator.setOnItemClick(object : ViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(index: Int) {
                // Indexes from the indicator that are not below the adapter's count are ignored,
                // so a click cannot select a missing page.
                if (mAdapter.count > index) {
                    mViewPager.setCurrentItem(index, true)
                }
            }
        })

        findViewById<View>(R.id.imvAbnormalIcon).setOnClickListener {
            AbnormalRecordsActivity.start(this,0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 is handled, and only the first tab is refreshed. resultCode and
        // data are not read, and the safe call skips the refresh if slot 0 is null.
        if (requestCode == 1000) {
            fragments[0]?.refresh()
        }
    }
}
