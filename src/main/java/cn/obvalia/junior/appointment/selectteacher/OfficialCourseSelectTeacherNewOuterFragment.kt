/*
 * Hosts teacher selection for an official course: a ViewPager holding one inner teacher-list
 * fragment, built by route with this fragment's own arguments, plus a filter overlay in
 * filterContainer. Control flows through shared LiveData. An emission of selectedMember, while the
 * fragment is visible, reaches submitTeacher, which branches on afterAction. Branch 1 checks the
 * teacher's time stamp and then creates a single class. Branch 2 checks the stamp, confirms, and
 * applies a study plan through StudyPlanViewModel. A successful stampResult opens the study-plan
 * page and posts kScheduleApplySuccess, and onEventMainThread reacts to it by updating the
 * purchase and binding the teacher. holdEnabled drives the filter overlay, and while it is on,
 * back and search only close the filter.
 */
package cn.obvalia.junior.appointment.selectteacher

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSelectTeacherNewOutBinding
import cn.obvalia.junior.appointment.selectteacher.model.TeacherFilterData
import cn.obvalia.junior.appointment.selectteacher.viewmodel.SelectTeacherViewModel
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.helper.FixAppointmentHelper
import com.obvalia.base.appointment.helper.SingleClassAppointmentHelper
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseservice.service.TradeService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.bitmap.BitmapUtil
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * ARouter resolves this fragment by this path, and the Autowired injector fills the fields below
 * from its arguments.
 */
@Route(
    path = "/junior_appointment/select/single/teacher/fragment/outer",
    name = "官方课预约，选择老师外层fragment"
)
class OfficialCourseSelectTeacherNewOuterFragment :
    BaseFragment<FragmentOfficialCourseSelectTeacherNewOutBinding>() {

    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null

    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber = 0L

    @Autowired(name = "courseId")
    @JvmField
    var courseId = 0L

    @Autowired(name = "from")
    @JvmField
    var mFrom = 0L

    @Autowired(name = "sid")
    @JvmField
    var sid = 0L

    @Autowired(name = "stype")
    @JvmField
    var stype = 0

    @Autowired(name = "ctype")
    @JvmField
    var ctype = 0

    // 预约老师后的动作。1：预约老师后创建单课；2：预约老师后新建计划
    @Autowired(name = "afterAction")
    @JvmField
    var afterAction = 0

    @Autowired(name = "start_time")
    @JvmField
    var mStartTime: Long = 0

    @Autowired(name = "k12grade")
    @JvmField
    var k12Grade: Int = 0

    @Autowired(desc = "仅用于抗遗忘课程", name = "originlesson")
    @JvmField
    var originLessonId: Long = 0 // 原课程的id

    @Autowired(desc = "仅用于抗遗忘课程", name = "originkid")
    @JvmField
    var originLKId: Long = 0 // 原课程的课程id

    /**
     * Assigned in initPagerAdapter, which runs from initViews; reading it earlier throws.
     */
    private lateinit var pagerAdapter: FragmentPagerAdapter

    /**
     * Nothing in this class changes it, so the inner fragment always receives
     * selectTeacherTabIndex 0.
     */
    private var tabIndex = 0
    private var filterFragment: Fragment? = null
    /**
     * Builds at most one filter fragment, on first call, so that replace, show and hide in
     * onFilterVisibilityChanged all act on the same instance.
     */
    private fun getFilterFragment(): Fragment {
        if(filterFragment == null){
            filterFragment = OfficialCourseTeacherFilterFragment(courseId)
        }
        return filterFragment!!
    }

    /**
     * After initViews it holds exactly one fragment, and the pager's count and items read this
     * list directly.
     */
    private val fragments: ArrayList<Fragment> = ArrayList(3)

    /**
     * Makes a synchronous route call to the appointment course service with method getCourseName,
     * and reads courseName from the returned data.
     */
    private fun getCourseName(kid: Long): String {
        val param = Param()
        param.put("method", "getCourseName")
        param.put("kid", kid)

        val jsonObject = RouterConstants.openRoute(
            activity,
            "/junior_appointment/service/appointment/course", param
        )

        return jsonObject.data.optString("courseName")
    }

    /**
     * Lazy, so each view model is created on first access, when the owner choice in the create
     * methods can see whether an activity is attached.
     */
    private val studyPlanViewModel = lazy { createStudyPlanViewModel() }
    private val selectTeacherViewModel = lazy { createSelectTeacherViewModel() }

    private val selectTeacherVM: SelectTeacherViewModel
        get() = selectTeacherViewModel.value

    private val stVM: StudyPlanViewModel
        get() = studyPlanViewModel.value

    /**
     * Defaults to true until initData sets it from mStartTime.
     */
    private var hasStartTime: Boolean = true
    /**
     * 提交老师选择。
     */
    private fun submitTeacher(info: MemberInfo){
        // The final flag passed to checkAppointmentStamp is true for the single-class branch and
        // false for the plan branch. Any other afterAction simply returns to the previous screen.
        when(afterAction){
            1->selectTeacherVM.checkAppointmentStamp(
                courseId, k12Grade, info.id, mStartTime, true
            ){success, msg -> createSingleClassAppointment(info, success, msg)}
            2->selectTeacherVM.checkAppointmentStamp(
                courseId, k12Grade, info.id, mStartTime, false
            ){success, msg -> confirmFixAppointment(info, success, msg)}
            else->{
                // When BaseFragment supplies a transactor, navigation goes through it; otherwise
                // the activity handles back.
                val ft = mFragmentTransactor
                if(ft != null){
                    ft!!.transactBack()
                }else{
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * 检查老师时间戳完成，创建单课
     */
    private fun createSingleClassAppointment(info: MemberInfo, success: Boolean, msg: String){
        if(success){
            // mStartTime is treated as seconds, as the *1000 conversions below show. For example,
            // 1700000000 becomes 1700000000000 ms for the day label.
            val scheduleRaw = JSONObject()
            scheduleRaw.put("occupy", 0)
            scheduleRaw.put("stamp", mStartTime)
            scheduleRaw.put("uid", info.id)
            scheduleRaw.put("rtype", ReserveType.kSingleClass.value)
            scheduleRaw.put("kid", courseId)
            val schedule = Schedule().parse(scheduleRaw)
            val servicer = ServicerProfile(info)
            schedule.servicer = servicer
            val tr = mFragmentTransactor
            // The label is the formatted day followed by the weekday name in parentheses.
            val appointmentHelper = SingleClassAppointmentHelper(
                requireActivity(), tr,
                info, courseId, k12Grade,
                CourseType.kSingleClass,
                TimeUtil.formatDayLabel(mStartTime * 1000) + "(" +
                        ScheduleTimeUtils.getWeekdayName(
                            context,
                            mStartTime * 1000
                        ) + ")", 24, "其他"
            )
            appointmentHelper.handleScheduleClick(schedule!!)
        }else{
            RendavelToastUtils.showLongToast(msg)
        }
    }
    /**
     * 检查老师时间戳完成，创建新课计划
     */
    private fun confirmFixAppointment(info: MemberInfo, success: Boolean, msg: String){
        if(success){
            // The window passed is 60*60*24*3 = 259200, three days in seconds. The course name is
            // fetched synchronously by getCourseName before the helper runs.
            FixAppointmentHelper.checkAndShowAppointment(activity,
                mStartTime, 60 * 60 * 24 * 3L  , info.avatar, getCourseName(courseId)
            ) { validity -> submitStudyPlan(info, validity) }
        }else{
            RendavelToastUtils.showLongToast(msg)
        }
    }

    /**
     * 提交新课计划
     */
    private fun submitStudyPlan(info: MemberInfo, validity: Long){
        // Course category 4 sends 7, and every other category sends 5. validity is divided by
        // 1000, so 259200000 is sent as 259200.
        stVM.checkOfficialAndBind(requireContext(), courseId, info.id,
            if (KidDefinition.getKidCategory(courseId) == 4) 7 else 5,
            validity / 1000, k12Grade)
    }

    /**
     * Observers use this fragment as lifecycle owner. Because initData calls this only after its
     * courseId check, a zero courseId leaves every observer unregistered.
     */
    private fun observeViewModels() {
        selectTeacherVM.selectedTriple.observe(this){
            onActionChanged(it)
        }
        stVM.stampResult.observe(this){
            onStudyPlanApplyResult(it)
        }
        selectTeacherVM.holdEnabled.observe(this){
            onFilterVisibilityChanged(it)
        }

        selectTeacherVM.selectedMember.observe(this){
            onTeacherInfoChanged(it)
        }
    }

    /**
     * A null triple is ignored. Otherwise the new action and start time replace the injected ones,
     * and the source info is saved again, with fix true only when the action is 2.
     */
    private fun onActionChanged(it: Triple<Int, Long, TeacherFilterData?>?){
        it?.let {newChanged->
            afterAction = newChanged.first
            mStartTime = newChanged.second
            saveSourceInfo(courseId, k12Grade, sid, stype, ctype, mStartTime, afterAction == 2)
        }
    }

    /**
     * On success it opens the study-plan page and posts kScheduleApplySuccess, the event type
     * onEventMainThread below reacts to. On failure it shows the returned message.
     */
    private fun onStudyPlanApplyResult(it: Pair<Boolean, String?>){
        if (it.first) {
            val ft = mFragmentTransactor
            if(ft != null){
                ft!!.transactActivity("/junior_appointment/parent/studyplan")
            }else {
                RouterConstants.openRoute(activity, "/junior_appointment/parent/studyplan")
            }

            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleApplySuccess))
        } else {
            RendavelToastUtils.showLongToast(it.second)
        }
    }

    /**
     * The transaction always commits with a fade. When the filter is off and there is no start
     * time, it contains no operation, so the overlay is left unchanged.
     */
    private fun onFilterVisibilityChanged(it: Boolean){
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        if(it){
            dataBindingView.clNavBar.setRightLeftImageDrawable(
                BitmapUtil.tintDrawable(
                    ResourcesUtils.getDrawable(context, R.drawable.icon_teacher_filter),
                    ResourcesUtils.getColor(context, R.color.filter_icon_selected)
                )
            )
            // replace puts the shared filter instance into filterContainer each time the filter is
            // enabled.
            fragmentTransaction.replace(R.id.filterContainer, getFilterFragment())
            fragmentTransaction.show(getFilterFragment())
        }else {

            if (hasStartTime) {
                dataBindingView.clNavBar.setRightLeftImageDrawable(
                    BitmapUtil.tintDrawable(
                        ResourcesUtils.getDrawable(context, R.drawable.icon_teacher_filter),
                        ResourcesUtils.getColor(context, R.color.filter_icon_normal)
                    )
                )
                fragmentTransaction.hide(getFilterFragment())
            }
        }
        fragmentTransaction.commit()
    }

    private var visible = false
    /**
     * Drops selections while paused or hidden. A value set while paused reaches this observer on
     * restart, before onResume sets visible, so it is not submitted.
     */
    private fun onTeacherInfoChanged(it: MemberInfo){
        if(visible){
            submitTeacher(it)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_official_course_select_teacher_new_out
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    /**
     * The filter icon gets its normal tint only when a start time exists, which matches the only
     * case in which onFilterVisibilityChanged hides the filter.
     */
    fun bindNavBarListeners() {
        dataBindingView.clNavBar.setBackViewClickListener { onBackClick(it) }
        if (hasStartTime) {
            dataBindingView.clNavBar.setRightLeftImageDrawable(
                BitmapUtil.tintDrawable(
                    ResourcesUtils.getDrawable(context, R.drawable.icon_teacher_filter),
                    ResourcesUtils.getColor(context, R.color.filter_icon_normal)
                )
            )
        }
        dataBindingView.clNavBar.setOnRightImageClick { onSearchClick(it) }
        dataBindingView.clNavBar.setOnRightLeftImageClick { onFilterToggleClick(it) }
    }

    /**
     * Returning false means there is no course, and observers are never registered. Categories 10
     * and 12 get the same divider-free layout as screens opened with a start time.
     */
    override fun initData(): Boolean {
        if (courseId == 0L) return false
        hasStartTime = mStartTime > 0L
        if(hasStartTime || listOf(10, 12).contains(KidDefinition.getKidCategory(courseId))){
            dataBindingView.divider.visibility = View.GONE
            dataBindingView.contentContainer.setBackgroundColor(
                ResourcesUtils.getColor(context, R.color.content_bg_without_divider))
        }else {
            dataBindingView.divider.visibility = View.VISIBLE
            dataBindingView.contentContainer.setBackgroundColor(
                ResourcesUtils.getColor(context, R.color.content_bg_with_divider))
        }

        observeViewModels()
        return true
    }

    /**
     * The selector reads the fragments list at call time, so the adapter reflects whatever
     * initViews put there.
     */
    private fun initPagerAdapter() {

        pagerAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        })
        val viewPager = dataBindingView.viewPager
        viewPager.adapter = pagerAdapter
    }

    override fun initViews() {

        // Cleared first so that a repeated initViews does not add a second inner fragment.
        fragments?.clear()

        // Forwards this fragment's own arguments. The nav bar is turned off for the inner fragment
        // because this fragment owns it. courseId and requestNumber are sent with withSerializable
        // while the rest use typed puts.
        val fragment0 = ARouter.getInstance()
            .build("/junior_appointment/select/single/teacher/fragment")
            .withBoolean("fragmentShowNavBar", false)
            .withSerializable("currentTeacher", mCurrentTeacher)
            .withSerializable("courseId", courseId)
            .withSerializable("requestNumber", mSelectTeacherSerialNumber)
            .withLong("from", mFrom)
            .withLong("sid", sid)
            .withInt("stype", stype)
            .withInt("ctype", ctype)
            .withInt("k12grade", k12Grade)
            .withInt("afterAction", afterAction)
            .withBoolean("selectTeacherType", true)
            .withInt("selectTeacherTabIndex", tabIndex)
            .withLong("start_time", mStartTime)
            .withLong("originlesson", originLessonId) // 抗遗忘课程的原课程id
            .withLong("originkid", originLKId) // 原课程的课程id
            .navigation() as Fragment

        fragments.add(fragment0)

        initPagerAdapter()

        bindNavBarListeners()
    }

    /**
     * Acts only when a teacher is selected. payOrder runs only for a nonzero request number, while
     * binding runs for any selected teacher. Both services are cast with as?, so a route that
     * resolves to something else skips that step.
     */
    override fun onEventMainThread(event: Event) {
        if (event.type == AppointmentEventType.kScheduleApplySuccess) {
            val teacher = selectTeacherVM.selectedMember.value
            if (teacher != null) {
                if (mSelectTeacherSerialNumber != 0L) {
                    val tradeService = ARouter.getInstance()
                        .build("/course/service/update/purchase/info").navigation() as? TradeService
                    tradeService?.payOrder(courseId, sid, stype, ctype, 0L,
                        teacher.id) { onPurchaseInfoUpdated() }
                }

                val appointmentTeacherBindService = ARouter.getInstance()
                    .build("/junior_appointment/service/teacher/binder").navigation() as? AppointmentTeacherBindService
                appointmentTeacherBindService?.bindAppointmentTeacher(
                    courseId,
                    teacher,
                    "选择老师列表"
                )
            }
        }
    }

    private fun onPurchaseInfoUpdated(){

    }

    /**
     * Reports the analytics event before opening the search page, which receives afterAction and
     * courseId.
     */
    private fun openSearchTeacher(){
        UMAnalyticsHelper.reportBuriedEvent(
            context, false, 2, Util.toJsonString(),
            "1.2_A850013_page.2_Default_area.2_A514543_ele"
        )

        val param = Param()
        param.put("afterAction", afterAction)
        param.put("courseId", courseId)
        val ft = mFragmentTransactor
        if(ft != null){
            ft!!.transactActivity("/junior_appointment/select/single/search/teacher", param)
        }else {
            RouterConstants.openRoute(activity, "/junior_appointment/select/single/search/teacher", param)
        }
    }

    /**
     * A null holdEnabled counts as off, so the first click turns the filter on.
     */
    private fun onFilterToggleClick(view: View){
        if(selectTeacherVM.holdEnabled.value == true){
            selectTeacherVM.setHoldEnabled(false)
        }else {
            selectTeacherVM.setHoldEnabled(true)
        }
    }

    /**
     * While the filter is open, back only closes it and stays on this screen.
     */
    private fun onBackClick(view: View){
        if(selectTeacherVM.holdEnabled.value == true){
            selectTeacherVM.setHoldEnabled(false)
            return
        }else{
            val ft = mFragmentTransactor
            if(ft != null){
                ft!!.transactBack()
            }else{
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Like back, the search button first closes an open filter, and it opens search only when no
     * filter is shown.
     */
    private fun onSearchClick(view: View){
        if(selectTeacherVM.holdEnabled.value == true){
            selectTeacherVM.setHoldEnabled(false)
        }else {
            openSearchTeacher()
        }
    }

    /**
     * Calls the profile source service with method saveSource and no context. It runs on every
     * resume and on every action change.
     */
    private fun saveSourceInfo(
        kid: Long, k12grade: Int, sid: Long, stype: Int, ctype: Int, stamp: Long, fix: Boolean
    ) {
        val param = Param()
        param.put("kid", kid)
        param.put("stamp", stamp)
        param.put("k12grade", k12grade)
        param.put("sid", sid)
        param.put("stype", stype)
        param.put("ctype", ctype)
        param.put("fix", fix)
        param.put("method", "saveSource")

        RouterConstants.openRoute(
            null,
            "/profile/service/servicer/profile/source",
            param
        )
    }

    /**
     * The view model is scoped to the activity when one is attached, and otherwise to this
     * fragment; the same rule applies in createStudyPlanViewModel.
     */
    private fun createSelectTeacherViewModel(): SelectTeacherViewModel{
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity?: this,
            SelectTeacherViewModel::class.java,
            activity ?: this
        )
    }

    private fun createStudyPlanViewModel(): StudyPlanViewModel{
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity?: this,
            StudyPlanViewModel::class.java,
            activity ?: this
        )
    }

    /**
     * Keeps visible in step with show and hide, so a hidden fragment ignores teacher selections.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        visible = !hidden
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause, so selections arriving while paused are not submitted.
        visible = false
    }

    override fun onResume() {
        super.onResume()
        // Becomes visible only if the fragment is not hidden. The source info is saved on every
        // return to the foreground.
        visible = !isHidden
        saveSourceInfo(courseId, k12Grade, sid, stype, ctype, mStartTime, afterAction == 2)
    }

}
