/*
 * Shows the teachers the user follows for one course, or the preferred teachers when the route
 * asks for them, and lets the user open a teacher's profile or confirm one as their pick. The
 * route arguments land in the annotated fields, then initViews builds an OfficialTeacherFollowList
 * on one of two endpoints and binds it, through an adapter, to the list view. The fragment listens
 * to that list from onResume to onDestroy and shows the empty-state layout from its item count. A
 * TableJump given by the host lets the select-teacher button switch tabs.
 */
package cn.obvalia.talk.module.selectteacher.followed

import android.view.View
import android.widget.AbsListView

import com.obvalia.network.data.list.BaseList
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ReserveFragmentOfficialCourseSelectTeacherFollowBinding
import cn.obvalia.junior.appointment.selectteacher.interfaces.TableJump
import cn.obvalia.junior.appointment.selectteacher.interfaces.TableJumpUser

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.service.ProfileService
import cn.obvalia.junior.appointment.utils.SingleClassAppointmentUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.service.TradeService
import com.rendavel.profile.domain.ServicerProfile

import kotlin.jvm.JvmField

@Route(path = "/talk/appointment/follow/single/teacher/fragment", name = "已关注页面")
class OfficialCourseSelectTeacherNewFollowFragment : BaseFragment<ReserveFragmentOfficialCourseSelectTeacherFollowBinding>(), BaseList.OnListUpdateListener, TableJumpUser {
    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null
    @Autowired(name = "courseId")
    @JvmField
    var mCourseId: Long = 0
    /**
     * When this is nonzero, the adapter runs in select mode and confirmSelect also places a
     * payOrder call; zero turns both off.
     */
    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0
    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0
    @Autowired(name = "sid")
    @JvmField
    var sid: Long = 0
    @Autowired(name = "stype")
    @JvmField
    var stype: Int = 0
    @Autowired(name = "ctype")
    @JvmField
    var ctype: Int = 0
    /**
     * When true, initViews queries the preferred-teachers endpoint instead of the
     * followed-teachers one.
     */
    @Autowired(name = "ispreferred")
    @JvmField
    var isPreferred: Boolean = false
    @Autowired(name = "selectTeacherTabIndex")
    @JvmField
    var mSelectTeacherTabIndex: Int = 0
    /**
     * This stays null until initViews runs, so every later use checks it first.
     */
    private var followList: OfficialTeacherFollowList? = null
    /**
     * The host supplies this through setTableJump; if it is never set, the select-teacher button
     * does nothing.
     */
    private var tableJump: TableJump? = null

    override fun getLayoutResId(): Int = R.layout.reserve_fragment_official_course_select_teacher_follow

    override fun getNavBar(): View = dataBindingView.navBar

    /**
     * The list calls this when its contents change. The empty layout shows only if the list exists
     * and holds zero items, for example when the server returns no followed teachers; in every
     * other case it is hidden.
     */
    override fun onListUpdate() {
        if (followList != null && followList!!.itemCount() == 0) {
            dataBindingView.emptyFollowedLayout.visibility = View.VISIBLE
        } else {
            dataBindingView.emptyFollowedLayout.visibility = View.GONE
        }
    }

    override fun setTableJump(tableJump: TableJump) {
        this.tableJump = tableJump
    }

    override fun initViews() {
        dataBindingView.emptyFollowedLayout.visibility = View.GONE
        // The course id is sent in each query body, and the flag chooses the endpoint suffix.
        followList = OfficialTeacherFollowList(mCourseId,
                if (isPreferred) "/teacherapi/teachermg/preferred/teachers/get" else "/teacherapi/teachermg/follow/teachers/get")
        dataBindingView.selectTeacherButton.setOnClickListener {
            if (tableJump != null) {
                tableJump!!.jumpTo(mSelectTeacherTabIndex)
            }
        }
        val mTeacherAdapter = OfficialCourseFollowedTeachersAdapter(activity,
                followList, mCurrentTeacher,
                object : OfficialCourseFollowedTeachersAdapter.OnSelectedTeacherListener {
                    override fun onTeacherSelected(profile: ServicerProfile?) {
                        val service = ARouter.getInstance().build("/app_common/service/profile").navigation()
                        if (service is ProfileService) {
                            service.openProfileFrom(context, profile, true, "关注老师列表")
                        }
                    }

                    // A null teacher returns false with no side effects. Otherwise the order is
                    // paid when a request number is set, the user binding is announced, and the
                    // method returns true. The empty callback means the payment result is ignored
                    // here.
                    override fun confirmSelect(info: MemberInfo?): Boolean {
                        if (info == null) {
                            return false
                        }
                        if (mSelectTeacherSerialNumber != 0L) {
                            val tradeService = ARouter.getInstance().build("/course/service/update/purchase/info").navigation()
                            if (tradeService is TradeService) {
                                tradeService.payOrder(mCourseId, sid,
                                        stype, ctype, 0, info.id) { }
                            }
                        }

                        SingleClassAppointmentUtils.notifyUserBind(mCourseId, info, "关注老师列表")
                        return true
                    }
                })
        mTeacherAdapter.setSelectMode(mSelectTeacherSerialNumber != 0L)
        dataBindingView.servicerList.setQuery(followList, mTeacherAdapter)
        dataBindingView.servicerList.setLoadMoreOnLastItemVisible(true)
        // Back goes through the fragment transactor when there is one; otherwise it falls back to
        // the activity's back press.
        dataBindingView.navBar.setBackViewClickListener { view ->
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }
        // Only the scroll-state callback is used: an analytics event fires each time scrolling
        // comes to rest.
        dataBindingView.servicerList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView?, i: Int) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    UMAnalyticsHelper.reportEvent(context, false, 5, Util.buildJsonString(), "1.2_A760020_page.2_Default_area.2_A760024_ele")
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list view is cleared before the fragment stops listening for list updates.
        dataBindingView.servicerList.clear()
        if (followList != null) {
            followList!!.unregisterOnListUpdateListener(this)
        }
    }

    /**
     * On each resume the list scrolls back to the top and the fragment registers as the list's
     * update listener.
     */
    override fun onResume() {
        super.onResume()
        dataBindingView.servicerList.scrollToTop()
        if (followList != null) {
            followList!!.registerOnListUpdateListener(this)
        }
    }

    /**
     * This reports an analytics event each time the fragment becomes visible to the user, for
     * instance when its pager tab is selected.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            UMAnalyticsHelper.reportEvent(context, false, 1, Util.buildJsonString(), "1.2_A760020_page.2_Default_area.2_A760023_ele")
        }
    }
}
