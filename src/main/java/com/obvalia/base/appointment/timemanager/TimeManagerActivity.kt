/*
 * Teacher-side screen that shows one routed time-manager fragment in a ViewPager and passes two
 * teacher flags on to it. The inject call in initData fills isReachTeacher and isNewReachTeacher
 * from the intent extras. getViews routes to the fragment with those flags, and initViews builds a
 * one-slot adapter over the fragments array. registerListeners wires the nav bar image and the
 * page analytics. A tap on the nav bar right view logs two events and posts a clear-current-day
 * event on EventBus.
 */
package com.obvalia.base.appointment.timemanager

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.databinding.ActivityTimeManagerBinding
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmField

@Route(path = "/base_appointment/schedule/activity/timemanager", name = "教师端授课时间列表")
class TimeManagerActivity : BaseBindingActivity<RendaVelViewModel, ActivityTimeManagerBinding>() {

    companion object

    private var fragmentAdapter: FragmentPagerAdapter? = null
    /**
     * Holds exactly one slot, which getViews fills; the adapter reads its count and its items
     * straight from this array.
     */
    private var fragments = arrayOfNulls<Fragment>(1)

    /**
     * 标识当前用户是否是老陪练
     */
    @Autowired(name = "isReachTeacher")
    @JvmField
    var isReachTeacher: Boolean = false

    /**
     * 标识当前用户是否是新陪练
     */
    @Autowired(name = "isNewReachTeacher")
    @JvmField
    var isNewReachTeacher: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_time_manager
    }

    /**
     * The flags passed here are whatever the fields hold when this runs, so they match the intent
     * extras only if the inject call in initData has already happened; the cast throws if
     * navigation returns no Fragment.
     */
    override fun getViews() {
        fragments[0] = ARouter.getInstance().build("/base_appointment/schedule/fragment/timemanager")
            .withBoolean("isReachTeacher", isReachTeacher)
            .withBoolean("isNewReachTeacher", isNewReachTeacher)
            .navigation() as Fragment
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        mBindingView.navigationBar.setRightLeftImageResource(R.drawable.ic_lesson_hour)
        fragmentAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                // The !! throws if getViews has not filled this slot before the pager asks for it.
                return fragments[position]!!
            }
        })
        
        mBindingView.viewPager.apply {
            adapter = fragmentAdapter
            setCurrentItem(0, true)
        }
    }

    private fun openAbnormalPage(view: View) {
        ARouter.getInstance().build("/teacher_afterclass/abnormal").withInt("init_position", 1)
            .navigation()
    }

    override fun registerListeners() {
        // The image tapped here is ic_lesson_hour, which initViews sets; tapping it opens the
        // abnormal route with init_position 1.
        mBindingView.navigationBar.setOnRightLeftImageClick {
            openAbnormalPage(it)
        }
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Only position 0 is logged, and with the one-slot fragments array it is the only
                // page.
                when (position) {
                    0 -> UMAnalyticsHelper.onEvent(this@TimeManagerActivity, "set_reserve_table", "页面进入")
                }
            }
        })
        // The pager already shows page 0 when the listener is added, so record its entry here.
        if (mBindingView.viewPager.currentItem == 0) {
            UMAnalyticsHelper.onEvent(this, "set_reserve_table", "页面进入")
        }
    }

    /**
     * Logs both the clear-reservation and the clear-day click events, then broadcasts
     * kClearCurrentDay; this activity only posts the event, and any subscriber on the default
     * EventBus does the clearing.
     */
    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "my_reserve", "清空预约按钮点击")
        UMAnalyticsHelper.onEvent(this, "my_reserve", "清空当天按钮点击")
        EventBus.getDefault().post(Event(AppointmentEventType.kClearCurrentDay))
    }
}
