/*
 * Teacher-side appointment screen with a ViewPager of up to three tabs: the appointment list, time
 * management, and a schedule table. The schedule table is built through ARouter only when a
 * servicer account profile exists. getViews fills the titles and fragment slots. initData lets
 * ARouter inject the starting tab, and initViews wires the indicator and adapter and selects that
 * tab. Selecting a page updates the nav bar's right button and reports analytics, and tab 2 also
 * refreshes its schedule. The right button opens a tips dialog on tab 0 and posts a
 * clear-current-day event on other tabs.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.profile.model.ServicerStatusManager
import com.obvalia.base.appointment.schedule.OtherScheduleTableFragment
import com.obvalia.base.appointment.timemanager.TimeManagerFragment
import com.obvalia.preview.umeng.UMAnalyticsHelper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.account.AccountEventType
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

@Suppress("PropertyName")
@Route(path = "/talk/appointment/list/teacher", name = "老师端预约列表")
class AppointmentActivity : BaseActivity() {
    /**
     * Starting tab index, filled from the "table_index" intent extra by the generated injector. It
     * stays 0 when the extra is absent.
     */
    @Autowired(name = "table_index")
    @JvmField
    var mDefaultPosition = 0

    private var viewPager: ViewPagerFixed? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    private var indicator: ViewPagerIndicator? = null
    private val titles: Array<String> = Array(3) { "" }
    /**
     * Slot 2 stays null when there is no servicer profile, and the pager then leaves that tab
     * out.
     */
    private val fragments: Array<Fragment?> = Array(titles.size) { null }
    override fun getLayoutResId(): Int {
        return R.layout.activity_appointment
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager)
        indicator = findViewById(R.id.svpiTitle)
        val nbn = findViewById<NavigationBarNew>(R.id.cl_nav_bar)
        titles[0] = getString(R.string.my_reserve)
        titles[1] = getString(R.string.my_reserve_time_manage)
        titles[2] = getString(R.string.my_reserve_time_schedule)
        fragments[0] = AppointmentFragment.newInstance()
        fragments[1] = TimeManagerFragment()

        // The profile's status is copied from ServicerStatusManager once, when the fragment is
        // built. The option limits the table to ordinary courses and is passed to the fragment as
        // a serializable extra, with the fragment's own nav bar turned off.
        AppInstances.getServicerAccountProfile()?.let {
            val profile = ServicerProfile(it)
            profile.setStatus(ServicerStatusManager.getInstance().getStatus().getValue())
            val option = OtherScheduleTableOption(profile)
            option.courseType = CourseType.kOrdinary
            fragments[2] = ARouter.getInstance().build("/talk/schedule/fragment/otherscheduletable")
                .withBoolean("fragmentShowNavBar", false)
                .withSerializable("option", option)
                .navigation() as OtherScheduleTableFragment
        }
    }

    override fun initData(): Boolean {
        // Injection copies "table_index" into mDefaultPosition, and initViews later reads that
        // field.
        ARouter.getInstance().inject(this)
        OfflinePkgManager.setEnabled(true)
        return true
    }

    override fun initViews() {
        // The indicator always receives all three titles, whatever fragments exist.
        indicator?.setTitles(titles)
        indicator?.setTextSize(R.dimen.text_size_16)
        indicator?.setIndicatorColor(ResourcesUtils.getColor(this, R.color.norm_c_major))
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                // Counts the filled slots: 3 with a servicer profile, 2 without. getItem therefore
                // only ever asks for slots 0..count-1.
                return fragments.count { it != null }
            }

            override fun getItem(position: Int): Fragment = fragments[position]!!
        }
        // Any index of 3 or more falls back to the first tab. For example, table_index 5 becomes
        // 0.
        if (mDefaultPosition >= fragments.size) {
            mDefaultPosition = 0
        }
        // Sets the right button for the starting tab before the adapter is attached.
        updateRightButton(mDefaultPosition)
        viewPager?.adapter = pagerAdapter
        viewPager?.setCurrentItem(mDefaultPosition, true)
    }

    /**
     * Every created fragment gets the result, not just the visible one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (AccountEventType.kLoggedOut == event.type) {
            finish()
        }
    }

    override fun onNavBarRightViewClick() {
        // A missing pager counts as tab 0.
        if ((viewPager?.currentItem ?: 0) == 0) {
            UMAnalyticsHelper.reportEvent(
                this,
                "appointment_list",
                "check_introduction"
            )
            (fragments[0] as? AppointmentFragment)?.getTagTips()?.let { tips ->
                if (tips.isNotEmpty()) {
                    AppointmentTipDialog(this, tips).show()
                }
            }

        } else {
            UMAnalyticsHelper.reportEvent(
                this,
                "my_reserve",
                "清空当天按钮点击"
            )
            // On any tab other than 0, the clear request goes out as an EventBus event for whoever
            // subscribes to kClearCurrentDay.
            EventBus.getDefault().post(Event(AppointmentEventType.kClearCurrentDay))
        }
    }

    override fun registerListeners() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The scroll offset moves the indicator along with the swipe.
                indicator?.scrollIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                updateRightButton(position)
                if (position == 1) {
                    UMAnalyticsHelper.reportEvent(
                        this@AppointmentActivity,
                        "appointment_list",
                        "switch_schedule"
                    )
                } else if (position == 2) {
                    UMAnalyticsHelper.reportEvent(
                        this@AppointmentActivity,
                        "appointment_list",
                        "swich_timetable"
                    )
                    // The schedule tab reloads every time it is selected.
                    refreshOtherSchedule()
                }
            }
        })

        indicator?.setOnItemClick {
            // Taps on titles past the adapter count are ignored. For example, without a profile
            // the count is 2, so tapping the third title does nothing.
            if ((pagerAdapter?.count ?: 0) > it) {
                viewPager?.setCurrentItem(it, true)
            }
        }
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    private fun refreshOtherSchedule() {
        // Slot 2 only holds an OtherScheduleTableFragment when a servicer profile existed in
        // getViews.
        if (fragments.size > 2 && null != fragments[2] && fragments[2] is OtherScheduleTableFragment) {
            (fragments[2] as OtherScheduleTableFragment).refresh()
        }
    }

    /**
     * Positions outside 0..2 leave the right button unchanged.
     */
    private fun updateRightButton(pos: Int) {
        if (pos == 0) {
            mNavBar?.run {
                this.setRightImageResource(R.drawable.icon_know_ranking)
            }
        } else if (pos == 1) {
            mNavBar?.run {
                this.setRightImageResource(R.drawable.clear_reserve_time)
            }
        } else if (pos == 2) { //否则隐藏右侧的按钮
            mNavBar?.run {
                this.setRightImageResource(0)
                this.setRightText("")
            }
        }
    }

    companion object
}
