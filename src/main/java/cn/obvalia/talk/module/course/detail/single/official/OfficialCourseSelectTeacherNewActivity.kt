/*
 * Shows a course's teachers on two swipeable pages, built from the teacher, course id and request
 * number in the launching intent. initData rejects a zero course id and sets the tab titles.
 * initViews uses the views bound in getViews, builds both fragments and then gives the pager its
 * adapter. A one-item TeacherListRequest then picks the opening page. The tab indicator, the page
 * listener and switchPage all move the same pager, and back presses first go to the first
 * fragment's filter sheets.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import cn.cydevex.data.list.QueryList.OnLoadListener
import cn.cydevex.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.data.request.TeacherListRequest
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseSearchTeacherActivity
import cn.obvalia.talk.utils.AnalyticsHelper
import com.obvalia.user.ClassRoomUser
import com.obvalia.talk.baseui.utils.StatusBarHelper
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.utils.DisplayUtils
import java.io.Serializable

class OfficialCourseSelectTeacherNewActivity : BaseActivity(), TeacherPageSwitcher {

    /**
     * May be null; it is passed unchanged to both fragments and to the search screen.
     */
    private var teacher: ClassRoomUser? = null
    private var requestNumber: Long = 0
    private var courseId: Long = 0

    private lateinit var clNavBar: NavigationBarNew
    private lateinit var mViewPager: ViewPagerFixed
    private lateinit var mAdapter: q
    private lateinit var mIndicator: ViewPagerIndicator
    /**
     * Both arrays are indexed by page position and sized for exactly two pages; titles are filled
     * in initData and fragments in initViews.
     */
    private val titles = Array<String?>(2) { null }
    private val fragments = Array<Fragment?>(2) { null }

    override fun getLayoutResId(): Int {
        return R.layout.activity_official_course_select_teacher_new
    }

    override fun initData(): Boolean {
        teacher = intent.getSerializableExtra("currentTeacher") as ClassRoomUser?
        requestNumber = intent.getLongExtra("requestNumber", 0)
        courseId = intent.getLongExtra("courseId", 0)
        // getLongExtra falls back to 0, so a missing courseId extra is rejected the same way as an
        // explicit 0.
        if (0L == courseId) {
            return false
        }
        titles[0] = getString(R.string.free_trial_schedule_table_title2)
        titles[1] = getString(R.string.free_trial_schedule_favourite_teacher)
        return true
    }

    override fun getViews() {
        clNavBar = findViewById(R.id.cl_nav_bar)
        mViewPager = findViewById(R.id.view_pager_teachers)
        mIndicator = findViewById(R.id.view_tab_indicator)
    }

    override fun initViews() {
        clNavBar.setRightImageResource(R.mipmap.search)
        fragments[0] = OfficialCourseSelectTeacherNewFragment.newInstance(
            teacher,
            courseId,
            requestNumber
        )
        // Both pages get the same teacher, course id and request number, so a selection behaves
        // the same from either tab.
        fragments[1] = OfficialCourseSelectTeacherFragment.newInstance(teacher, courseId, requestNumber)

        mIndicator.setTitles(titles)
        mIndicator.setIndicatorColor(resources.getColor(R.color.main_yellow))

        // With a translucent status bar the indicator is pushed down by the bar's height so the
        // tabs are not drawn under it.
        if (StatusBarHelper.isTranslucent()) {
            val statusHeight = DisplayUtils.getStatusBarHeight(activity as Context)
            mIndicator.setPadding(0, statusHeight, 0, 0)
        }

        // The page count comes from the fragments array size, and getItem uses !!, so both slots
        // must be filled before this adapter is set on the pager.
        mAdapter = object : q(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        }
        mViewPager.adapter = mAdapter
        // Load a single teacher to decide whether to open on the second tab
        val favoriteTeacherListRequest = TeacherListRequest(courseId)
        // Only whether at least one teacher exists matters, so a single row is requested.
        favoriteTeacherListRequest.pageSize = 1
        favoriteTeacherListRequest.setOnLoadListener(object : OnLoadListener{
            override fun onLoad(success: Boolean, hasMore: Boolean, message: String?) {
                // For example, a successful load with count 1 opens page 1, while a failed load or
                // a count of 0 moves to page 0.
                val index = if (success && favoriteTeacherListRequest.count > 0) {
                    1
                } else {
                    0
                }
                mViewPager.setCurrentItem(index, true)
            }

        })
        favoriteTeacherListRequest.load()
    }

    override fun switchPage(index: Int) {
        // Out-of-range requests are ignored; with two pages, index 2 or -1 does nothing.
        if (index >= 0 && index < mAdapter.count) {
            mViewPager.setCurrentItem(index, true)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListeners() {
        clNavBar.setOnRightImageClick {
            onNavBarRightViewClick()
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mIndicator.onPageScrolled(position, positionOffset)
            }

            // Records an analytics event keyed by the selected page position.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    AnalyticsHelper.EventTracker.trackEvent(
                        this@OfficialCourseSelectTeacherNewActivity,
                        "official_lesson_detail",
                        "我关注的TAB进入"
                    )
                }
                if (position == 2) {
                    AnalyticsHelper.EventTracker.trackEvent(
                        this@OfficialCourseSelectTeacherNewActivity,
                        "official_lesson_detail", "中教Tab进入"
                    )
                } else if (position == 3) {
                    AnalyticsHelper.EventTracker.trackEvent(
                        this@OfficialCourseSelectTeacherNewActivity,
                        "official_lesson_detail", "外教Tab进入"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mIndicator.setOnItemClick(object : ViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Clicks on a tab position the adapter does not have are dropped, so
                // setCurrentItem only gets valid indexes.
                if (mAdapter.count > position) {
                    mViewPager.setCurrentItem(position, true)
                }
            }
        })
    }

    /**
     * Opens the search screen with the same course, teacher and request number this screen
     * received.
     */
    override fun onNavBarRightViewClick() {
        OfficialCourseSearchTeacherActivity.start(this, courseId, teacher, requestNumber)
    }

    override fun onBackPressed() {
        if (fragments[0] is OfficialCourseSelectTeacherNewFragment) {
            val selectTeacherFragment =
                fragments[0] as OfficialCourseSelectTeacherNewFragment
            // A true result means the fragment closed an open filter sheet and consumed the back
            // press, so the activity stays open.
            if (selectTeacherFragment.closeFilterSheets()) {
                return
            }
        }
        super.onBackPressed()
    }

    companion object {
        fun start(
            activity: Activity,
            currentTeacher: ClassRoomUser?,
            courseId: Long,
            requestNumber: Long
        ) {
            val i = Intent(activity, OfficialCourseSelectTeacherNewActivity::class.java)
            // The cast picks the Serializable putExtra overload, which matches the
            // getSerializableExtra read in initData; the extra keys here must match the ones read
            // there.
            i.putExtra("currentTeacher", currentTeacher as Serializable?)
            i.putExtra("courseId", courseId)
            i.putExtra("requestNumber", requestNumber)
            activity.startActivity(i)
        }
    }
}
