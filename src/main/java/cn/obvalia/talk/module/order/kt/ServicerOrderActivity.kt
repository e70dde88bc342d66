/*
 * Shows a two-tab pager of order lists, with a count passed in through start shown in the first
 * tab's title and a red-point view fed by OrderStatusManager. start puts the count into the
 * intent, initData turns it into the titles, getViews creates the two fragments, and initViews
 * binds the titles, adapter and pager. initViews reads fields that getViews fills, so getViews
 * must run first. The red-point count is loaded when the views are set up and again after each
 * SubmitSuccess bus event.
 */
package cn.obvalia.talk.module.order.kt

import android.content.Context
import android.content.Intent
import android.support.v4.app.q
import android.support.v4.app.z
import android.support.v4.view.ViewPager
import android.view.View

import cn.cydevex.BusEvent
import cn.cydevex.ResourceUtils
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.order.abnormal.AbnormalRecordsActivity
import cn.obvalia.talk.module.order.model.event.OrderEventType
import cn.obvalia.talk.module.order.operation.OrderStatusManager
import cn.obvalia.talk.utils.widgets.RedPointNumberView
import cn.obvalia.talk.utils.widgets.ViewPagerIndicator

class ServicerOrderActivity : BaseActivity() {

    companion object {
        fun start(context: Context, afterClassCount: Int) {
            val intent = Intent(context, ServicerOrderActivity::class.java)
            // The key must match the one read in initData, where a missing extra falls back to 0.
            intent.putExtra("after_class_count", afterClassCount)
            context.startActivity(intent)
        }
    }

    private lateinit var viewPager: ViewPagerFixed
    private lateinit var adapter: z
    private lateinit var indicator: ViewPagerIndicator
    private lateinit var numberView: RedPointNumberView
    /**
     * Both arrays hold two entries: index 0 pairs the first title with the fragment from
     * create(1), and index 1 pairs the second title with the fragment from create(0).
     */
    private val titles = arrayOfNulls<String>(2)
    private val fragments = arrayOfNulls<OrderListFragment>(titles.size)

    override fun getLayoutResId(): Int {
        return R.layout.activity_servicer_order
    }

    override fun initData(): Boolean {
        val afterClassCount = intent.getIntExtra("after_class_count", 0)

        // With a count of 3 the title is the wait string followed by "(3)"; with 0, a negative
        // value or a missing extra, no suffix is added.
        titles[0] = "${getString(R.string.order_lesson_record_wait2)}${if (afterClassCount > 0) "($afterClassCount)" else ""}"
        titles[1] = getString(R.string.all)

        return true
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager)
        indicator = findViewById(R.id.svpiTitle)
        numberView = findViewById(R.id.vCrumbNumber)

        fragments[0] = OrderListFragment.Factory.create(1)
        fragments[1] = OrderListFragment.Factory.create(0)
    }

    override fun initViews() {
        indicator.setTitles(titles)
        indicator.setIndicatorColor(ResourceUtils.getColor(this, R.color.main_yellow))
        adapter = object : z(supportFragmentManager) {
            override fun a(position: Int): q {
                // The !! throws if getViews has not filled this slot yet.
                return fragments[position]!!
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        viewPager.setAdapter(adapter)
        viewPager.setCurrentItem(0, true)
        updateNumberView()
    }

    /**
     * 更新红点数量
     */
    private fun updateNumberView() {
        OrderStatusManager.loadAfterClassCount(object : OrderStatusManager.OrderStatusListener {
            override fun onCountChanged(afterClassCount: Int) {
                numberView.setData(afterClassCount)
            }

            override fun onFailed(msg: String) {
                // On failure the red point is reset to 0 instead of keeping the last number.
                numberView.setData(0)
            }
        })
    }

    override fun onEventMainThread(event: BusEvent) {
        when (event.type) {
            OrderEventType.SubmitSuccess -> {
                updateNumberView()
            }
            else -> Unit
        }
    }

    override fun registerListeners() {
        viewPager.addOnPageChangeListener(object : ViewPager.b_2 {
            override fun a(p0: Int) {

            }

            override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Only this callback does any work: it forwards the swipe progress so the
                // indicator moves with the pager.
                indicator.onPageScrolled(position, positionOffset)
            }

            override fun b(p0: Int) {

            }
        })
        indicator.setOnItemClick(object : ViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(index: Int) {
                // Indexes from the indicator that are at or beyond the adapter count are ignored.
                if (adapter.count > index) {
                    viewPager.setCurrentItem(index, true)
                }
            }
        })
        this.findViewById<View>(R.id.imvAbnormalIcon).setOnClickListener {
            AbnormalRecordsActivity.start(this@ServicerOrderActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1000 is handled, and resultCode and data are ignored; only the first
        // tab's fragment reloads, and only if it exists.
        if (requestCode == 1000) {
            fragments[0]?.reload()
        }
    }
}
