/*
 * Shows two swipeable tabs under a title indicator: abnormal records first and appointment records
 * second. initData fills the titles and reads the starting tab, and getViews binds the pager and
 * the indicator. initViews attaches a fragment adapter sized by the titles array and moves to the
 * starting tab. registerListeners keeps the indicator and the pager in step in both directions.
 */
package cn.obvalia.talk.module.order.abnormal

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import android.support.v4.app.q
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.data.UMAnalyticsHelper
import com.rendavel.teacher.afterclass.appointment_records.AppointmentRecordsFragment
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator

class AbnormalRecordsActivity : BaseActivity() {

    private lateinit var viewPager: ViewPagerFixed
    private lateinit var indicator: ViewPagerIndicator
    private var pagerAdapter: q? = null
    private var initPosition = 0
    /**
     * Its size of 2 sets the page count, and its order must match getItem: index 0 is the abnormal
     * list and index 1 the appointment records.
     */
    private val titles = arrayOfNulls<String>(2)

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_abnormal_records
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.reportEvent(this, "Error_Record", "页面进入")
        titles[0] = getString(AppResources.StringRes.order_abnormal_title)
        titles[1] = getString(AppResources.StringRes.appointment_record_title)
        // Defaults to 0 when the extra is absent; the launcher only ever passes 0 or 1.
        initPosition = intent.getIntExtra("init_position", 0)
        return true
    }

    override fun getViews() {
        // The !! throws NullPointerException if the layout lacks either view.
        viewPager = findViewById<ViewPagerFixed>(AppResources.Id.viewPager)!!
        indicator = findViewById<ViewPagerIndicator>(AppResources.Id.svpiTitle)!!
    }

    override fun initViews() {
        indicator.setTitles(titles)
        indicator.setIndicatorColor(resources.getColor(AppResources.Color2.main_yellow))
        pagerAdapter = object : q(supportFragmentManager) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                // Builds a new fragment on each call. Position 0 gives the abnormal list, and
                // every other position gives the appointment records.
                return if (position == 0) AbnormalListFragment.newInstance() else AppointmentRecordsFragment.newInstance()
            }

        }

        viewPager.adapter = pagerAdapter
        // Smooth-scrolls to the starting tab, so a value of 1 opens on the appointment records.
        viewPager.setCurrentItem(initPosition, true)
    }

    override fun registerListeners() {
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Passing both the position and the fractional offset lets the indicator follow a
                // swipe part-way instead of jumping only when the page changes.
                indicator.scrollIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
            }

        })

        indicator.setOnItemClick(object : ViewPagerIndicator.OnItemClicked {
            override fun onItemClick(position: Int) {
                // Ignores taps past the last page, such as position 2 when the count is 2, and
                // taps made before the adapter is set.
                if ((pagerAdapter?.count ?: 0) > position) {
                    viewPager.setCurrentItem(position, true)
                }
            }
        })
    }

    override fun onBackPressed() {
        // The handle dialog that is built (com.rendavel.teacher.afterclass.abnormal.dialog) is no
        // overlay of this window; the older overlay of this package (dismissExisting) is out.
        super.onBackPressed()
    }

    companion object AbnormalRecordsLauncher {
        fun launch(context: Context, initPosition: Int) {
            val intent = Intent(context, AbnormalRecordsActivity::class.java)
            // Any other value, such as 5 or -1, falls back to tab 0.
            if (initPosition == 0 || initPosition == 1) {
                intent.putExtra("init_position", initPosition)
            } else {
                intent.putExtra("init_position", 0)
            }
            context.startActivity(intent)
        }
    }

}
