/*
 * Shows the teacher list for booking an official course. The list is a TeacherFilterList bound to
 * an adapter, and it is wired to a SelectTeacherViewModel. initData injects the router arguments,
 * builds the list and subscribes to the view model. mTeacherFilterList is lateinit, so initData
 * must run before initViews, onResume or onDestroy use it. The view model's LiveData pushes filter
 * data, the hold flag and the chosen time into the list and into filterChecked. Taps come back
 * through isTeacherSelectable and onTeacherSelected, and what they do depends on mStartTime and
 * the course kind.
 */
package cn.obvalia.junior.appointment.selectteacher

import android.view.View

import cn.weldalor.im.chat.utils.LocalIdCreator
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSelectTeacherBestBinding
import cn.obvalia.junior.appointment.selectteacher.header.TeacherFilterHeaderView
import cn.obvalia.junior.appointment.selectteacher.interfaces.OnSelectedTeacherListener
import cn.obvalia.junior.appointment.selectteacher.model.TeacherFilterList
import cn.obvalia.junior.appointment.selectteacher.viewmodel.SelectTeacherViewModel

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.Util

@Route(name = "官方课预约，选择老师外层fragment", path = "/junior_appointment/select/single/teacher/fragment")
class OfficialCourseSelectTeacherBestFragment :
    BaseFragment<FragmentOfficialCourseSelectTeacherBestBinding>(),
    BaseList.OnListUpdateListener, OnSelectedTeacherListener {

    /**
     * Built in initData from the chosen kid and the grade. It is the data source the adapter and
     * the list view both query.
     */
    private lateinit var mTeacherFilterList: TeacherFilterList

    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null

    @Autowired(name = "courseId")
    @JvmField
    var courseId: Long = 0

    @Autowired(name = "sid")
    @JvmField
    var sid: Long = 0

    @Autowired(name = "stype")
    @JvmField
    var stype: Int = 0

    @Autowired(name = "ctype")
    @JvmField
    var ctype: Int = 0

    @Autowired(name = "selectTeacherType")
    @JvmField
    var selectTeacherType: Int = 1

    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0

    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0

    @Autowired(name = "selectTeacherTabIndex")
    @JvmField
    var mSelectTeacherTabIndex: Int = 0

    /**
     * Set from holdEnabled in the view model. While true, taps neither select a teacher nor open a
     * profile.
     */
    private var filterChecked: Boolean = false

    /**
     * A value above 0 switches to preset-time mode. The list is seeded with setSingleAndStamps
     * instead of refresh, no filter header is added, and a tap stores the selected member.
     * selectedTriple can set this later.
     */
    @JvmField
    @Autowired(name = "start_time")
    //用来标记填充数据的时间,是否是已经选好时间的
    var mStartTime: Long = 0

    @Autowired(name = "afterAction")
    @JvmField
    var afterAction: Int = 0

    @Autowired(name = "k12grade")
    @JvmField
    var k12Grade: Int = 0

    /**
     * Used only together with originkid. Both must be above 0 for originkid to replace courseId as
     * the list key.
     */
    @Autowired(desc = "仅用于抗遗忘课程", name = "originlesson")
    @JvmField
    var originLessonId: Long = 0

    @Autowired(desc = "仅用于抗遗忘课程", name = "originkid")
    @JvmField
    var originLKId: Long = 0

    /**
     * The owner is the host activity when one is attached, and the fragment otherwise. The filter
     * header built in initViews is given this same instance, so both talk through it.
     */
    private val mViewModel: SelectTeacherViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            SelectTeacherViewModel::class.java,
            activity ?: this
        )
    }
    /**
     * Stays null if the context is null when initViews runs. Callers therefore go through the safe
     * call.
     */
    private var mAdapter: OfficialCourseSelectTeachersNewAdapter? = null


    override fun getLayoutResId(): Int {
        return R.layout.fragment_official_course_select_teacher_best
    }

    /**
     * Returns false and does nothing while filterChecked is set. Otherwise it acts first and then
     * returns true. In preset-time mode it records the member in the view model. For a non-kid
     * course it opens the teacher's profile. For a kid course it opens the other-schedule-table
     * route with an option built from the tapped member.
     */
    override fun isTeacherSelectable(info: MemberInfo): Boolean {
        return if (filterChecked) {
            false
        } else {
            if (mStartTime > 0) {
                mViewModel.setSelectedMember(info)
            } else if (!isKidCourse()) {
                onTeacherSelected(ServicerProfile(info))
            } else {
                val data = Param()
                val option = OtherScheduleTableOption(info)
                option.teacherId = courseId
                option.pageIndex = originLessonId
                option.courseType = CourseType.kSingleClass
                option.startTime = LocalIdCreator.getInstance().nextLocalId()
                data.put("option", option)
                RouterConstants.openRoute(
                    activity,
                    "/base_appointment/schedule/activity/otherscheduletable",
                    data
                )
            }

            true
        }
    }

    private fun isKidCourse(): Boolean {
        // A category of 10 or 12 takes the kid path in isTeacherSelectable and skips the filter
        // header in initViews.
        return listOf(10, 12).contains(KidDefinition.getKidCategory(courseId))
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)


        // For example, originlesson 5 with originkid 7 keys the list by 7. If either is 0, the
        // list is keyed by courseId.
        val kid = if (originLessonId > 0 && originLKId > 0) {
            originLKId
        } else {
            courseId
        }

        mTeacherFilterList = TeacherFilterList(kid, k12Grade).apply {
            if (mStartTime > 0) {
                // An afterAction of 1 is passed as true. Any other value is passed as false.
                setSingleAndStamps(afterAction == 1, mStartTime)
            } else {
                refresh()
            }
        }
        observeViewModel()

        return true
    }

    override fun initViews() {
        context?.run {
            // The filter header appears only when no time is preset and the course is not a kid
            // course.
            if (mStartTime == 0L && !isKidCourse()) {
                dataBindingView.teacherList.refreshableView.addHeaderView(
                    TeacherFilterHeaderView(
                        this,
                        courseId,
                        mViewModel
                    )
                )
            }
            mAdapter = OfficialCourseSelectTeachersNewAdapter(this, null, this@OfficialCourseSelectTeacherBestFragment, mTeacherFilterList).also {
                // Selection in the adapter is enabled only when a non-zero requestNumber was
                // passed in.
                it.setSelectEnabled(mSelectTeacherSerialNumber != 0L)
            }
            mAdapter?.let { dataBindingView.teacherList.bindQuery(mTeacherFilterList, it) }
        }

        // Pull-to-refresh is turned off. Further pages load only when the divider is clicked,
        // which calls queryMore.
        dataBindingView.teacherList.disableRefresh()

        dataBindingView.divider.setOnClickListener { mTeacherFilterList.queryMore() }
    }

    override fun loadData() {
        dataBindingView.teacherList.scrollToTop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mTeacherFilterList.unregisterOnListUpdateListener(this)
    }

    override fun onEventMainThread(event: Event) {
        if (event.type == AppointmentEventType.kScheduleApplySuccess) {
            // If the view model holds no selected member, the event is ignored.
            val current = mViewModel.selectedMember.value ?: return
            mAdapter?.setCurrentTeacher(current)
        }
    }

    override fun onListUpdate() {
        // The current item count is handed to the view model as the selected index before the
        // empty check.
        mViewModel.setSelectedIndex(mTeacherFilterList.itemCount())
        if (mTeacherFilterList.itemCount() == 0) {
            // An empty list shows a long toast and hides firstContainer. Any non-empty update
            // shows the container again.
            RendavelToastUtils.showLongToast(getString(R.string.teacher_list_empty))
            dataBindingView.firstContainer.visibility = View.GONE
        } else {
            dataBindingView.firstContainer.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports an analytics event each time the fragment resumes. It then attaches this
        // fragment as the list listener, which onDestroy removes again.
        UMAnalyticsHelper.reportBuriedEvent(
            context, false, 1, Util.toJsonString(),
            "1.2_A850013_page.2_Default_area.2_A850014_ele"
        )
        mTeacherFilterList.registerOnListUpdateListener(this)
    }

    /**
     * Does nothing while filterChecked is set. The profile opens only if the ARouter lookup
     * returns a ProfileService, and it is tagged with the list-source label.
     */
    override fun onTeacherSelected(profile: ServicerProfile) {
        if (filterChecked) {
            return
        }
        (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)?.openProfileFrom(
            context,
            profile, true, "选择老师列表"
        )
    }

    //完成筛选组件与外部组件联动
    private fun observeViewModel() {

        // When this flag changes, filterChecked changes with it. That blocks or unblocks both tap
        // paths.
        mViewModel.holdEnabled.observe(this) {
            LogEx.error("篩選框變化")
            filterChecked = it
        }

        // Each new filter value from the view model replaces the list's filter data.
        mViewModel.filter.observe(this) {
            LogEx.error("篩選條件變化")
            mTeacherFilterList.setFilterData(it)
        }

        // A non-null triple overwrites mStartTime with its second value, so later taps in
        // isTeacherSelectable use the preset-time path. Its first value equal to 1 is passed to
        // the list as true, along with the time and the third value.
        mViewModel.selectedTriple.observe(this) { triple ->
            if (triple != null) {
                mStartTime = triple.second
                mTeacherFilterList.setTripleMessage(
                    triple.first == 1,
                    triple.second,
                    triple.third
                )
            }
        }
    }
}
