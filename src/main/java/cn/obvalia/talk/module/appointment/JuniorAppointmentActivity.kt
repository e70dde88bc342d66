/*
 * Shows two tabs, each a fragment in a pager, with an indicator strip for the titles. The starting
 * tab comes from the "default_position" extra written by start and is clamped in initViews. The
 * nav bar's right text follows the selected tab. Both fragments get this activity as callback, so
 * they can rename their tab through updateTitles, and they also receive every activity result. Bus
 * events close the screen on logout or show a star dialog, which the back key dismisses first.
 */
package cn.obvalia.talk.module.appointment

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import cn.cydevex.ResourceUtils
import cn.cydevex.utils.KeyboardUtils
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.fragment.ScheduleFragments
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.base.dialog.ClassroomStarDlg
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomEvents
import cn.obvalia.talk.utils.AnalyticsHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountEvents
import com.obvalia.talk.baseui.fragment.ActivityCallBack
import com.obvalia.talk.baseui.fragment.FragmentCallBack
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.utils.EventMessage

/**
 * 预约
 */
class JuniorAppointmentActivity : BaseActivity(), ActivityCallBack {

    /**
     * 适配器
     */
    private var pagerAdapter: q? = null
    private var viewPager: ViewPagerFixed? = null
    /**
     * 标题栏
     */
    private var navigationBar: NavigationBarNew? = null
    /**
     * maintab的指示器
     */
    private var viewPagerIndicator: ViewPagerIndicator? = null
    /**
     * 默认应该显示的标签页下标
     */
    private var defaultPosition: Int = 0

    /**
     * 页面列表
     */
    private val fragments = arrayOfNulls<Fragment>(2)

    /**
     * Tab labels, index-aligned with fragments; initViews fills them and updateTitles may replace
     * either entry.
     */
    private val titles = arrayOfNulls<String>(2)

    override fun getLayoutResId(): Int {
        return R.layout.activity_appointment_junior
    }

    override fun initData(): Boolean {
        // Defaults to tab 0 when the extra is absent; range-checked against the tab count in
        // initViews.
        defaultPosition = intent.getIntExtra("default_position", 0)
        KeyboardUtils.monitor(true)
        return true
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager) as ViewPagerFixed?
        navigationBar = findViewById(R.id.cl_nav_bar) as NavigationBarNew?
        viewPagerIndicator = findViewById(R.id.svpiTitle) as ViewPagerIndicator?
        fragments[0] = ScheduleFragments.create()
        // The second tab is resolved by route path rather than constructed; the casts below
        // require both fragments to implement FragmentCallBack or they throw.
        fragments[1] = ARouter.getInstance()
                .build("/junior_appointment/vicecourse/schedule").navigation() as Fragment
        (fragments[0] as FragmentCallBack).setActivityCallBack(this)
        (fragments[1] as FragmentCallBack).setActivityCallBack(this)
    }

    override fun initViews() {
        titles[0] = "1对1主修课"
        titles[1] = "能力提升课"
        viewPagerIndicator?.setTitles(titles)
        viewPagerIndicator?.setTextSize(R.dimen.text_size_16)
        viewPagerIndicator?.setIndicatorColor(
                ResourceUtils.getColor(activity, R.color.c_5a73ff))

        // Serves pages straight from the fragments array, so there are always 2 pages and page i
        // is fragments[i].
        pagerAdapter = object : q(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment? {
                return fragments[position]
            }
        }

        // Values at or above the tab count fall back to the first tab, e.g. an extra of 5 opens
        // tab 0.
        if (defaultPosition >= fragments.size) {
            defaultPosition = 0
        }

        // Sets the bar for the starting tab; later changes come from onPageSelected.
        updateNavBar(defaultPosition)

        viewPager?.adapter = pagerAdapter
        viewPager?.setCurrentItem(defaultPosition, true)
    }

    /**
     * Tab 0 shows the cancel text on the right of the bar, and selecting tab 1 clears it.
     */
    private fun updateNavBar(position: Int) {
        if (position == 0) {
            mNavBar?.setRightText(getString(
                    R.string.my_appointment_cancel_button))
            mNavBar?.setRightTextColor(
                    ResourceUtils.getColor(this, R.color.text_color_clickable))
        } else if (position == 1) {
            mNavBar?.setRightImageResource(0)
            mNavBar?.setRightText("")
        }
    }

    override fun registerListeners() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(i: Int, v: Float, i2: Int) {
                viewPagerIndicator?.onPageScrolled(i, v)
            }

            override fun onPageSelected(position: Int) {
                updateNavBar(position)
                if (position == 1) {
                    // Only entering tab 1 logs an analytics event; tab 0 logs nothing.
                    AnalyticsHelper.EventTracker.onEvent(activity,
                            "set_reserve_table", "页面进入")
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })

        viewPagerIndicator?.setOnItemClick(object : ViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores positions the adapter lacks; a null adapter counts as zero pages, so no
                // click moves the pager.
                if ((pagerAdapter?.count ?: 0) > position) {
                    viewPager?.setCurrentItem(position, true)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every non-null tab fragment sees each result, in tab order, whichever one started the
        // request.
        for (fragment in fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onEventMainThread(event: EventMessage) {
        super.onEventMainThread(event)
        // Logout closes the screen; a star event needs an Int payload, and only positive values
        // show the dialog, e.g. 3 opens it while 0 is ignored.
        if (AccountEvents.kLoggedOut == event.type) {
            finish()
        } else if (event.type == ClassroomEvents.kEventShowClassroomStarOnAppointActivity
                && event.data != null && event.data is Int) {
            val star = event.data as Int
            if (star > 0) {
                ClassroomStarDlg.show(this, star, null)
            }
        }
    }

    override fun onBackPressed() {
        // When dismiss returns true the press is consumed and the screen stays open.
        if (!ClassroomStarDlg.dismiss(this)) {
            super.onBackPressed()
        }
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun updateTitles(vararg args: Any?) {
        // The first argument must be a String. Containing the tab-1 label replaces tab 1's title,
        // and containing the tab-0 label replaces tab 0's, e.g. "能力提升课(2)" renames tab 1 only. A
        // string matching neither leaves both titles as they were before they are pushed again.
        if ((args[0] as String).contains("能力提升课")) {
            titles[1] = args[0] as String
        }
        if ((args[0] as String).contains("1对1主修课")) {
            titles[0] = args[0] as String
        }

        viewPagerIndicator?.setTitles(titles)
    }

    companion object {
        /**
         * 跳转到预约页
         * @param defaultPosition 默认的选中项目
         */
        fun start(context: Context, defaultPosition: Int) {
            val intent = Intent(context, JuniorAppointmentActivity::class.java)
            // The key must match the one initData reads.
            intent.putExtra("default_position", defaultPosition)
            context.startActivity(intent)
        }
    }
}
