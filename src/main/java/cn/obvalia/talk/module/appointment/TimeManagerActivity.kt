/*
 * Hosts a single record fragment in a pager and wires two actions onto the navigation area. The
 * extra right icon opens the abnormal-records screen with argument 1. Tapping the nav bar's right
 * view logs two analytics events and passes an EventMessage of kClearCurrentDay to c_2.a().d.
 */
package cn.obvalia.talk.module.appointment

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import b.a.a.c_2
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.fragment.RecordFragments
import cn.obvalia.talk.module.appointment.model.AppointmentEvent
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.order.abnormal.AbnormalRecordsActivity
import cn.obvalia.talk.utils.AnalyticsHelper
import com.obvalia.utils.EventMessage

class TimeManagerActivity : BaseActivity() {

    /**
     * 适配器
     */
    private var pagerAdapter: q? = null
    private var viewPager: ViewPagerFixed? = null

    /**
     * lateinit: assigned in getViews, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imgRightButton2: ImageView

    /**
     * 页面列表
     */
    private val fragments = arrayOfNulls<Fragment>(1)

    override fun getLayoutResId(): Int {
        return R.layout.activity_time_manager
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager) as ViewPagerFixed?
        imgRightButton2 = findViewById(R.id.ivRight2) as ImageView
        // Must be filled before the adapter built in initViews is asked for a page, since getItem
        // reads this array.
        fragments[0] = RecordFragments.create()
    }

    override fun initViews() {
        imgRightButton2.visibility = View.VISIBLE
        imgRightButton2.setImageResource(R.drawable.appointment_record_icon)
        // A one-element array means one page, so getItem is only ever asked for position 0.
        pagerAdapter = object : q(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment? {
                return fragments[position]
            }
        }
        viewPager?.adapter = pagerAdapter
        viewPager?.setCurrentItem(0, true)
    }

    override fun registerListeners() {
        imgRightButton2.setOnClickListener {
            AbnormalRecordsActivity.start(this@TimeManagerActivity, 1)
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Logs entry to the single page; with one page, position 0 is the only value that
                // can arrive here.
                if (position == 0) {
                    AnalyticsHelper.EventTracker.onEvent(this@TimeManagerActivity,
                            "set_reserve_table", "页面进入")
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
    }

    override fun onNavBarRightViewClick() {
        // Both analytics events are logged on every tap, before the clear-current-day message is
        // sent.
        AnalyticsHelper.EventTracker.onEvent(this, "my_reserve", "清空预约按钮点击")
        AnalyticsHelper.EventTracker.onEvent(this, "my_reserve", "清空当天按钮点击")
        c_2.a().d(EventMessage(AppointmentEvent.kClearCurrentDay))
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TimeManagerActivity::class.java))
        }
    }
}
