/*
 * Hosts the teacher-picking screen for booking an official course, with three ViewPager tabs: a
 * favourites list, a preferred list and a hot list. Route arguments arrive through the @Autowired
 * fields and are forwarded to each child fragment. The tab order is not fixed: initViews asks
 * SelectTeacherViewModel for a default option, and the observer then builds the titles, fragments,
 * adapter and listeners. Children that implement TableJumpUser get this fragment back so they can
 * switch tabs through jumpToPosition. A user-bind callback from SingleClassAppointmentUtils closes
 * the screen the same way the back button does.
 */
package cn.obvalia.talk.module.selectteacher

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.View.OnClickListener

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewOutBinding
import cn.obvalia.talk.module.course.viewmodel.SelectTeacherViewModel
import cn.obvalia.talk.module.selectteacher.hot.OfficialCourseSelectTeacherNewFragment
import cn.obvalia.talk.module.selectteacher.interfaces.TableJump
import cn.obvalia.talk.module.selectteacher.interfaces.TableJumpUser

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.fragment.BaseFragment
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.autosize.RendaVelAdapt

@Route(
    path = "/talk/appointment/select/single/teacher/fragment/outer",
    name = "官方课预约，选择老师外层fragment"
)
class OfficialCourseSelectTeacherNewOuterFragment : BaseFragment<FragmentOfficialCourseSelectTeacherNewOutBinding>(), TableJump,
    RendaVelAdapt, SingleClassAppointmentUtils.OnPurchaseCourseUserBind{

    /**
     * Created in setupViewPager. It is lateinit, so reading it earlier (for example count in the
     * tab click handler) throws.
     */
    private lateinit var mAdapter: FragmentPagerAdapter
    /**
     * Tab titles, indexed in step with mFragments. Both arrays are replaced each time the
     * default-option observer fires.
     */
    private lateinit var mTitles: Array<String?>
    private lateinit var mFragments: Array<Fragment?>

    /**
     * Filled by ARouter injection under the key "courseId". A value of 0 makes initData report
     * failure.
     */
    @JvmField
    @Autowired(name = "courseId")
    var courseId = 0L

    @JvmField
    @Autowired(name = "ctype")
    var ctype = 0

    private lateinit var mViewModel: SelectTeacherViewModel

    @JvmField
    @Autowired(name = "currentTeacher")
    var mCurrentTeacher: MemberInfo? = null

    @JvmField
    @Autowired(name = "from")
    var mFrom = 0L

    /**
     * Injected from the "requestNumber" key and forwarded to children under that same key. The
     * search screen receives it as "serial_no".
     */
    @JvmField
    @Autowired(name = "requestNumber")
    var mSelectTeacherSerialNumber: Long = 0

    @JvmField
    @Autowired(name = "sid")
    var sid = 0L

    @JvmField
    @Autowired(name = "stype")
    var stype = 0

    /**
     * Builds the favourites list at the given slot and sets its title. selectTeacherTabIndex must
     * already hold the hot tab's slot, because it is passed on to the child.
     */
    private fun setupFavouriteTab(index: Int) {

        mTitles[index] = getString(R.string.select_teacher_favourite)
        mFragments[index] =
            ARouter.getInstance().build("/talk/appointment/follow/single/teacher/fragment")
                .withBoolean("fragmentShowNavBar", false)
                .withSerializable("currentTeacher", mCurrentTeacher)
                .withSerializable("courseId", courseId)
                .withSerializable("requestNumber", mSelectTeacherSerialNumber)
                .withLong("from", mFrom)
                .withLong("sid", sid).withInt("stype", stype)
                .withInt("ctype", ctype)
                .withInt("selectTeacherTabIndex", selectTeacherTabIndex)
                .navigation() as Fragment
        val fragment = mFragments[index]
        // Only children implementing TableJumpUser get a back-reference; the child can then call
        // jumpToPosition on this fragment.
        if (fragment is TableJumpUser) {
            fragment.tableJump = this
        }
    }

    /**
     * Uses the same route as the favourites tab. The only difference is the extra "ispreferred" =
     * true flag, which tells the child to show the preferred list.
     */
    private fun setupPreferredTab(index: Int) {

        mTitles[index] = getString(R.string.select_teacher_preferred)
        mFragments[index] =
            ARouter.getInstance().build("/talk/appointment/follow/single/teacher/fragment")
                .withBoolean("fragmentShowNavBar", false)
                .withSerializable("currentTeacher", mCurrentTeacher)
                .withSerializable("courseId", courseId)
                .withSerializable("requestNumber", mSelectTeacherSerialNumber)
                .withLong("from", mFrom)
                .withLong("sid", sid).withInt("stype", stype)
                .withInt("ctype", ctype).withBoolean("ispreferred", true)
                .withInt("selectTeacherTabIndex", selectTeacherTabIndex)
                .navigation() as Fragment
        val fragment = mFragments[index]
        if (fragment is TableJumpUser) {
            fragment.tableJump = this
        }
    }

    /**
     * The hot tab is passed neither selectTeacherTabIndex nor a TableJump reference.
     */
    private fun setupHotTab(index: Int) {

        mTitles[index] = getString(R.string.select_teacher_hot)
        mFragments[index] =
            ARouter.getInstance().build("/talk/appointment/select/single/teacher/fragment")
                .withBoolean("fragmentShowNavBar", false)
                .withSerializable("currentTeacher", mCurrentTeacher)
                .withSerializable("courseId", courseId)
                .withSerializable("requestNumber", mSelectTeacherSerialNumber)
                .withLong("from", mFrom)
                .withLong("sid", sid).withInt("stype", stype)
                .withInt("ctype", ctype)
                .navigation() as Fragment
    }

    /**
     * Must run after all three mFragments slots are filled, because getItem unwraps each slot with
     * !!.
     */
    private fun setupViewPager() {

        dataBindingView.tabIndicator.setTitles(mTitles)
        dataBindingView.tabIndicator.setIndicatorColor(
            ResourcesUtils.getColor(
                context,
                R.color.c_32d2ff
            )
        )

        dataBindingView.tabIndicator.setTextSize(R.dimen.text_size_16)
        // When immersive layout is supported, top padding equal to the status bar height pushes
        // the tabs below the status bar.
        if (ImmersionUtil.isSupportImmersion()) {
            val ven = AndroidPlatformUtil.getStatusBarHeight(activity as Context)
            dataBindingView.tabIndicator.setPadding(
                0, ven, 0, 0
            )
        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED; other
        // pages stop at STARTED.
        mAdapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {

                return mFragments[position]!!
            }

            override fun getCount(): Int {

                return mFragments.size
            }
        }

        dataBindingView.viewPagerTeachers.adapter = mAdapter
    }

    /**
     * Returns false when a visible popup on the hot tab was just closed, so the first back press
     * only dismisses it.
     */
    fun canGoBack(): Boolean {

        // The tab at the hot tab's index is checked. Back is blocked when hidePopupIfShowing
        // returns true, meaning the popup was closed instead of leaving.
        val fragment = mFragments[selectTeacherTabIndex]

        return if (fragment is OfficialCourseSelectTeacherNewFragment) {
            !fragment.hidePopupIfShowing()
        } else true

    }

    /**
     * The slot that holds the hot tab: 2 by default, or 0 when the default option is 1.
     */
    private var selectTeacherTabIndex = 0

    /**
     * Opens teacher search with the same course context the tabs receive. It prefers the fragment
     * transactor, passing a Param map; otherwise it uses ARouter extras with identical keys.
     */
    fun openSearch() {

        UMAnalyticsHelper.onEvent(
            context,
            false,
            2,
            Util.buildJsonString(),
            "1.2_A850013_page.2_Default_area.2_A514543_ele"
        )

        val transactor = mFragmentTransactor

        if (transactor != null) {

            val param = Param()
            param.put("course_id", courseId)
            param.put("serial_no", mSelectTeacherSerialNumber)
            param.put("from", mFrom)
            param.put("sid", sid)
            param.put("stype", stype)
            param.put("ctype", ctype)
            param.put("profile", mCurrentTeacher)
            transactor.transactActivity(
                "/talk/appointment/select/single/search/teacher",
                param
            )
        } else {
            ARouter.getInstance().build("/talk/appointment/select/single/search/teacher")
                .withLong("course_id", courseId)
                .withLong("serial_no", mSelectTeacherSerialNumber)
                .withLong("from", mFrom).withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("ctype", ctype)
                .withSerializable("profile", mCurrentTeacher)
                .navigation()
        }
    }

    /**
     * Registers this fragment for member-bind callbacks, which onDestroyView removes. It also
     * wires the back and search buttons, syncs the indicator with paging, and reports analytics
     * for tab changes.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindListeners() {

        SingleClassAppointmentUtils.instance.addUserBindListener(this)

        // Back goes through the transactor when one exists, falling back to the host activity.
        // onMemberBound uses the same order.
        dataBindingView.clNavBar.setBackViewClickListener(OnClickListener { v ->
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactBack()
            } else if (activity != null) {
                activity!!.onBackPressed()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        dataBindingView.clNavBar.setOnRightImageClick(OnClickListener { v ->
            openSearch()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        dataBindingView.viewPagerTeachers.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // Moves the indicator by the fractional scroll offset, so it tracks a swipe
                // continuously rather than jumping.
                dataBindingView.tabIndicator.scrollIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                if (mFragments.size < position) {
                    return
                }

                val fragment = mFragments[position]
                // Analytics labels only tell apart the hot tab from either list tab; the
                // favourites and preferred tabs share a label.
                if (fragment is OfficialCourseSelectTeacherNewFragment) {

                    cn.obvalia.talk.utils.umeng.UMAnalyticsHelper.reportEvent(
                        activity, "official_lesson_detail", "陪练Tab进入"
                    )
                } else {

                    cn.obvalia.talk.utils.umeng.UMAnalyticsHelper.reportEvent(
                        activity, "official_lesson_detail", "我关注的TAB进入"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        dataBindingView.tabIndicator.setOnItemClick { index ->
            if (mAdapter.count > index) {
                dataBindingView.viewPagerTeachers.setCurrentItem(index, true)
                if (mFragments[index] is OfficialCourseSelectTeacherNewFragment) {
                    UMAnalyticsHelper.onEvent(
                        context,
                        false,
                        2,
                        Util.buildJsonString(),
                        "1.2_A850013_page.2_Default_area.2_A850016_ele"
                    )
                } else {
                    UMAnalyticsHelper.onEvent(
                        context,
                        false,
                        2,
                        Util.buildJsonString(),
                        "1.2_A760020_page.2_Default_area.2_A760025_ele"
                    )
                }

            }
        }
    }

    /**
     * 观察默认选择老师
     */
    private fun observeDefaultOption() {

        // Rebuilds everything from scratch on each emission. Example: an emission of 1 gives hot
        // at 0, preferred at 1 and favourites at 2, with selectTeacherTabIndex 0. Null or any
        // other value gives favourites, preferred, hot at 0, 1, 2, with index 2.
        mViewModel.defaultOption.observe(this, Observer {
            mTitles = arrayOfNulls(3)
            mFragments = arrayOfNulls(3)

            if (it == null || it != 1) {
                // selectTeacherTabIndex is set before the setup calls, because setupFavouriteTab
                // and setupPreferredTab read it when building their arguments.
                selectTeacherTabIndex = 2
                setupFavouriteTab(0)
                setupPreferredTab(1)
                setupHotTab(2)
            } else {
                selectTeacherTabIndex = 0
                setupHotTab(0)
                setupPreferredTab(1)
                setupFavouriteTab(2)
            }
            setupViewPager()
            bindListeners()
        })
    }

    override fun getLayoutResId(): Int {

        return R.layout.fragment_official_course_select_teacher_new_out
    }

    override fun getNavBar(): View {

        return dataBindingView.clNavBar
    }

    /**
     * Returns false without creating the view model when no courseId was injected. If mActivity is
     * null, mViewModel stays uninitialized but true is still returned.
     */
    override fun initData(): Boolean {

        if (this.courseId == 0L) return false

        mActivity?.let {

            // The view model is bound to this fragment. observeDefaultOption registers right away,
            // so the value loaded later in initViews is delivered to it.
            mViewModel = RendaVelViewModel.create(it.application, this, SelectTeacherViewModel::class.java, this)
            observeDefaultOption()
        }

        return true
    }

    override fun initViews() {

        dataBindingView.clNavBar.setRightImageResource(R.mipmap.search)

        // Two-slot arrays are set here; the default-option observer replaces them with three-slot
        // arrays before the pager is built.
        mTitles = arrayOfNulls(2)
        mFragments = arrayOfNulls(2)

        // Depends on mViewModel having been created in initData; otherwise this lateinit read
        // throws.
        mViewModel.loadDefaultOption()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        SingleClassAppointmentUtils.instance.removeUserBindListener(this)
    }

    override fun jumpToPosition(position: Int) {
        // Positions at or beyond the adapter count are ignored. If no adapter is set yet, the
        // count is treated as 0, so every jump is ignored.
        if (position < (dataBindingView.viewPagerTeachers.adapter?.count ?: 0)) {
            dataBindingView.viewPagerTeachers.setCurrentItem(position, true)
        }
    }


    /**
     * A successful member bind closes this screen, through the transactor first and otherwise the
     * activity's back handling.
     */
    override fun onMemberBound(userId: Long, memberInfo: MemberInfo) {

        val transactor = mFragmentTransactor
        if (transactor != null) {
            transactor.transactBack()
        } else if (activity != null) {
            activity!!.onBackPressed()
        }
    }
}
