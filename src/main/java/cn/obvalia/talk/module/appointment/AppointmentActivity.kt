/*
 * Hosts the appointment screens as ViewPager pages, with the tab layout chosen by the user's role.
 * getViews() fills the titles and fragments arrays, three pages for servicers and one for everyone
 * else. initViews() builds the adapter over those arrays, so getViews must run first. The page
 * listener and the nav bar right button read the current page to decide what the bar shows and
 * what a tap does. Activity results are forwarded to the pages, and logout and classroom-star
 * events are handled here.
 */
package cn.obvalia.talk.module.appointment

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout
import b.a.a.c_2
import cn.cydevex.ResourceUtils
import cn.cydevex.ui.widget.AlertDlg
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.cydevex.util.GlobalSwitch
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.appointment.fragment.OtherScheduleFactory
import cn.obvalia.talk.module.appointment.fragment.OtherScheduleTableFragment
import cn.obvalia.talk.module.appointment.fragment.ReserveScheduleFactory
import cn.obvalia.talk.module.appointment.model.AppointmentEvent
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.base.dialog.ClassroomStarDlg
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomEvents
import cn.obvalia.talk.module.course.model.CourseClassType
import cn.obvalia.talk.utils.analytics.EventTracker
import com.obvalia.account.AccountEvents
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.talk.profile.model.UserProfile
import com.obvalia.utils.EventMessage

class AppointmentActivity : BaseActivity() {
    private var viewPager: ViewPagerFixed? = null
    private var pagerAdapter: q? = null
    private var titleIndicator: ViewPagerIndicator? = null
    private var navBarNew: NavigationBarNew? = null
    /**
     * Page requested through the default_position extra; initViews clamps it when it is out of
     * range.
     */
    private var defaultPosition = 0
    /**
     * Sized for the servicer layout; for non-servicers getViews replaces both arrays with
     * one-element arrays, and fragments always has the same length as titles.
     */
    private var titles = arrayOfNulls<String>(3)
    private var fragments = arrayOfNulls<Fragment>(titles.size)

    override fun getLayoutResId(): Int {
        return AppResources.layout.activity_appointment
    }

    override fun initData(): Boolean {
        defaultPosition = intent.getIntExtra("default_position", 0)
        GlobalSwitch.setEnabled(true)
        return true
    }

    override fun getViews() {
        viewPager = findViewById(AppResources.id.viewPager)
        titleIndicator = findViewById(AppResources.id.svpiTitle)
        navBarNew = findViewById(AppResources.id.cl_nav_bar)
        // Servicers get three pages: reservations, time management, and a schedule table built
        // from the current account profile and online status.
        if (AppController.isServicer()) {
            titles[0] = getString(AppResources.string.my_reserve)
            titles[1] = getString(AppResources.string.my_reserve_time_manage)
            titles[2] = getString(AppResources.string.my_reserve_time_schedule)
            fragments[0] = ReserveScheduleFactory.create()
            fragments[1] = OtherScheduleFactory.create()
            fragments[2] = OtherScheduleTableFragment.create(
                0,
                0,
                CourseClassType.kOrdinary,
                0,
                UserProfile(AppInstances.getAccountProfile(), AppInstances.getServicerStatusManager().onlineStatus)
            )
        } else {
            // Non-servicers have a single page, so the tab indicator is hidden; junior users
            // switch to the new nav bar, and the pager is laid out below it.
            titleIndicator?.visibility = View.GONE
            if (AppController.isJunior()) {
                mNavBar?.visibility = View.GONE
                navBarNew?.visibility = View.VISIBLE
                (viewPager?.layoutParams as RelativeLayout.LayoutParams?)?.addRule(
                    RelativeLayout.BELOW,
                    AppResources.id.cl_nav_bar
                )
            } else {
                mNavBar?.setLeftText(getString(AppResources.string.my_reserve))
            }

            titles = arrayOfNulls(1)
            titles[0] = getString(AppResources.string.my_reserve_time_schedule)
            fragments = arrayOfNulls(titles.size)
            fragments[0] = ReserveScheduleFactory.create()
        }
    }

    override fun initViews() {
        titleIndicator?.setTitles(titles)
        titleIndicator?.setTextSize(AppResources.dimen.text_size_16)
        titleIndicator?.setIndicatorColor(ResourceUtils.getColor(this@AppointmentActivity, AppResources.color2.main_yellow))
        // The adapter reads the fragments array each time it is queried, so it has to be created
        // after getViews has filled that array.
        pagerAdapter = object : q(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment? {
                return fragments[position]
            }
        }
        // Example: start(context, 2) for a non-servicer leaves one fragment, and because 2 >= 1
        // the pager opens at page 0.
        if (defaultPosition >= fragments.size) {
            defaultPosition = 0
        }
        // The nav bar is set for the opening page before the adapter is attached.
        updateNavBar(defaultPosition)
        viewPager?.adapter = pagerAdapter
        viewPager?.setCurrentItem(defaultPosition, true)
    }

    /**
     * Position 0 shows the ranking icon for servicers and the cancel-appointment text for everyone
     * else; position 1 shows the clear icon for servicers only; position 2 clears both. Any other
     * position leaves the bar unchanged.
     */
    private fun updateNavBar(position: Int) {
        if (position == 0) {
            if (AppController.isServicer()) {
                mNavBar?.setRightImageResource(AppResources.drawable.icon_know_ranking)
            } else {
                mNavBar?.setRightText(getString(AppResources.string.my_appointment_cancel_button))
                mNavBar?.setRightTextColor(
                    ResourceUtils.getColor(
                        this@AppointmentActivity,
                        AppResources.color2.text_color_clickable
                    )
                )
            }
        } else if (position == 1) {
            if (AppController.isServicer()) {
                mNavBar?.setRightImageResource(AppResources.drawable.clear_reserve_time)
            }
        } else if (position == 2) {
            mNavBar?.setRightImageResource(0)
            mNavBar?.setRightText("")
        }
    }

    override fun registerListeners() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                titleIndicator?.scroll(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                updateNavBar(position)
                // Page 1 logs an analytics entry, and page 2 asks the schedule table to refresh
                // each time it is selected.
                if (position == 1) {
                    EventTracker.onEvent(activity, "set_reserve_table", "页面进入")
                } else if (position == 2) {
                    refreshScheduleFragment()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        titleIndicator?.setOnItemClick(object : ViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores indicator taps beyond the adapter's page count; a missing adapter counts
                // as zero pages.
                if ((pagerAdapter?.count ?: 0) > position) {
                    viewPager?.setCurrentItem(position, true)
                }
            }
        })
    }

    override fun onNavBarRightViewClick() {
        // On page 0 the button shows a notice that cannot be cancelled. On any other page it wraps
        // kClearCurrentDay in an EventMessage and passes it to c_2.a().d.
        if ((viewPager?.currentItem ?: 0) == 0) {
            EventTracker.onEvent(activity, "my_reserve", "取消预约？ 提示按钮点")
            AlertDlg.show(
                getString(AppResources.string.my_appointment_cancel_tip, "\"...\""),
                this,
                null
            ).setCancelable(false).setConfirmColor(AppResources.color2.main_green)
                .setConfirmText(getString(AppResources.string.dialog_button_i_see))
        } else {
            EventTracker.onEvent(activity, "my_reserve", "清空当天按钮点击")
            c_2.a().d(
                EventMessage(
                    AppointmentEvent.kClearCurrentDay
                )
            )
        }
    }

    private fun refreshScheduleFragment() {
        // Only the servicer layout has a third page; the size, null and type checks make this do
        // nothing in every other case.
        if (fragments.size > 2) {
            if (fragments[2] != null) {
                if (fragments[2] is OtherScheduleTableFragment) {
                    (fragments[2] as OtherScheduleTableFragment).refresh()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every non-null page receives every result, so each fragment must ignore request codes it
        // did not issue.
        for (fragment in fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun onEventMainThread(event: EventMessage) {
        super.onEventMainThread(event)
        // Logging out closes this screen.
        if (AccountEvents.kLoggedOut == event.event) {
            finish()
        } else if (event.event === ClassroomEvents.kEventShowClassroomStarOnAppointActivity) {
            // The payload must be an Int; a missing or non-Int payload is ignored, and only
            // positive values open the star dialog.
            val data = event.data as? Int?
            data ?: return
            if (data > 0) {
                ClassroomStarDlg.show(this, data, null)
            }
        }
    }

    override fun onBackPressed() {
        // When ClassroomStarDlg.dismiss returns true, the back press only closes that dialog;
        // otherwise the default back handling runs.
        if (!ClassroomStarDlg.dismiss(this)) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Passes the page to open; values out of range fall back to page 0.
         */
        fun start(context: Context, defaultPosition: Int) {
            val intent = Intent(context, AppointmentActivity::class.java)
            intent.putExtra("default_position", defaultPosition)
            context.startActivity(intent)
        }
    }
}
