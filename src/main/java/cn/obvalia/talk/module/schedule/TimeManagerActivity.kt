/*
 * Shows a single schedule page inside a ViewPager and adds two actions to the navigation bar. The
 * nav bar's right view logs two analytics events and sends an Event of type kClearCurrentDay
 * through the default EventBus. The second right-side image opens AbnormalRecordsActivity with
 * argument 1. getViews must run before initViews and registerListeners, because imgRightButton2 is
 * lateinit and the adapter reads fragments[0].
 */
package cn.obvalia.talk.module.schedule

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper

import com.rendavel.teacher.afterclass.abnormal.AbnormalRecordsActivity
import com.belrano.baselogic.constants.AppointmentEventType
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

class TimeManagerActivity : BaseActivity() {
    private var viewPager: ViewPagerFixed? = null

    private var pagerAdapter: FragmentPagerAdapter? = null

    /**
     * Holds one slot, so getCount returns 1 and getItem is only ever asked for index 0. The slot
     * stays null until getViews fills it, and the !! in getItem would throw if the adapter read it
     * earlier.
     */
    private val fragments: Array<Fragment?> = arrayOfNulls(1)

    private lateinit var imgRightButton2: ImageView

    override fun getLayoutResId(): Int {
        return R.layout.activity_time_manager
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager)
        imgRightButton2 = findViewById(R.id.ivRight2)
        // A new TimeManagerFragment is created each time getViews runs. FragmentPagerAdapter may
        // reuse an instance it has already attached instead of calling getItem again.
        fragments[0] = TimeManagerFragment.newInstance()
    }

    override fun initViews() {
        imgRightButton2.visibility = View.VISIBLE
        imgRightButton2.setImageResource(R.drawable.appointment_record_icon)
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(i: Int): Fragment {
                return fragments[i]!!
            }
        }
        viewPager?.adapter = pagerAdapter
        // With only one page, this keeps the pager on that page; the smooth-scroll flag has
        // nothing to scroll to.
        viewPager?.setCurrentItem(0, true)

    }

    /**
     * Both analytics labels are logged for this single click under the same "my_reserve" category,
     * and then the clear-current-day event is handed to the default EventBus.
     */
    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "my_reserve", "清空预约按钮点击")
        UMAnalyticsHelper.onEvent(this, "my_reserve", "清空当天按钮点击")
        EventBus.getDefault().i(Event(AppointmentEventType.kClearCurrentDay))
    }

    override fun registerListeners() {
        imgRightButton2.setOnClickListener { AbnormalRecordsActivity.start(this, 1) }
        viewPager?.c(object : ViewPager.OnPageChangeListener {
            override fun G3(state: Int) {
                // Analytics are only recorded when G3 receives state 0; any other state is
                // ignored.
                if (state == 0) {
                    UMAnalyticsHelper.onEvent(this@TimeManagerActivity, "set_reserve_table", "页面进入")
                }
            }

            override fun z3(state: Int) {

            }

            override fun onPageScrolled(state: Int, state1: Float, state2: Int) {
            }
        })
    }

    override fun initData(): Boolean {
        return true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TimeManagerActivity::class.java))
        }
    }
}
