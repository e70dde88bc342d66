/*
 * Runs the default appointment flow: each entry point picks a course from a selection source or a
 * dialog, then opens either the time-select page or the other-schedule table with ids, grade and a
 * fresh local id as parameters. The teacherInfo field is shared state: handleMemberInfo and the
 * selection callbacks write it, and openTimeSelectPage reads it, so it must be set before that
 * page opens to carry the right teacher. showServicerProfile first asks a profile route for a
 * pending kid and stamp. With both present, it checks the stamp through SelectTeacherViewModel and
 * goes on either into a fixed study-plan path, whose outcome arrives through an observed result,
 * or into a single-class booking; otherwise it falls back to the course-type flow. Navigation uses
 * the activity's fragment transactor when there is one, and global routing otherwise.
 */
package cn.obvalia.junior.appointment.component.strategy

import androidx.fragment.app.FragmentActivity
import cn.weldalor.im.chat.utils.LocalIdCreator
import cn.obvalia.junior.appointment.component.data.SingleClassAppointmentUtils
import cn.obvalia.junior.appointment.component.interfaces.IAppointmentStrategy
import cn.obvalia.junior.appointment.dialog.SelectCourseTypeDialog
import cn.obvalia.junior.appointment.model.K12SubCourse
import cn.obvalia.junior.appointment.model.SelectCourseContent
import cn.obvalia.junior.appointment.operation.CourseTypeOperation
import cn.obvalia.junior.appointment.selectteacher.viewmodel.SelectTeacherViewModel
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.helper.FixAppointmentHelper
import com.obvalia.base.appointment.helper.SingleClassAppointmentHelper
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.course.OfficialCourseSelectTeacher
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * Holds state only through teacherInfo, so one instance keeps the last chosen teacher across
 * calls.
 */
class DefaultAppointmentStrategy : IAppointmentStrategy {
    /**
     * Sent to the time-select page as currentTeacher. It is null until handleMemberInfo or a
     * course-selection callback stores a teacher, and each later selection overwrites it.
     */
    private var teacherInfo: MemberInfo? = null

    /**
     * Reserve flow: a single fixed course goes straight to time selection, while a list is shown
     * in a dialog first. Both paths open the page with afterAction 1.
     */
    override fun prepareAppointment(context: FragmentActivity) {
        SingleClassAppointmentUtils.selectCourse(
            context = context,
            fixed = { onSingleCourseSelectedAndReserve(context, it) },
            more = { onCourseListSelectedAndReserve(context, ArrayList(it)) }
        )
    }

    /**
     * Reads the pending kid, stamp, k12 grade and fix flag from the profile source route, then
     * chooses between the two stamp-checking paths and the ordinary course-type flow.
     */
    override fun showServicerProfile(context: FragmentActivity, profile: ServicerProfile) {
        val param = Param().apply {
            put("method", "getSource")
        }
        val result = RouterConstants.openRoute(null, "/profile/service/servicer/profile/source", param)
        val bundleData = Param.fromJson(result.data)

        // The fix flag counts only when the route call succeeded. Kid and stamp are still read
        // from the parsed data either way and default to 0 when absent.
        val fromFix =
            if (result.isSuccess && bundleData.getBoolean("fix", false)) 1 else 0
        val kid = bundleData.getLong("kid", 0)
        val stamp = bundleData.getLong("stamp", 0)

        // A kid or stamp that is missing or not positive means nothing is pending. For example,
        // kid 0 from the default sends the user into the ordinary course-type flow.
        if (kid <= 0 || stamp <= 0) {
            startAppointmentFlow(context, profile)
            return
        }

        // Wrapped in lazy so the view model is obtained from RendaVelViewModel only when a branch
        // actually uses it.
        val selectTeacherViewModel = lazy {
            createSelectTeacherViewModel(context)
        }
        val k12Grade = bundleData.getInt("k12grade", 0)

        if (fromFix != 0) {
            // This same Lazy is handed on to submitStudyPlanRequest, so the view model that
            // submits the request is the one observed here.
            val studyPlanViewModel = lazy {
                createStudyPlanViewModel(context)
            }
            val stampResult = getStudyPlanViewModel(studyPlanViewModel).stampResult
            // Keeps the value already held, because LiveData hands a new observer its current
            // value at once, and that replay must not count as a fresh apply result.
            val pendingResult = stampResult.value
            // Dropping earlier observers for this activity stops repeated profile opens from
            // handling one result several times.
            stampResult.removeObservers(context)
            stampResult.observe(
                context,
                {
                    if (it !== pendingResult) {
                        onStudyPlanApplyResult(context, it)
                    }
                }
            )
            // Fixed path: checks the stamp with selfHold false. On success, FixAppointmentHelper
            // lets the user confirm, then the study-plan request is submitted, and its result
            // comes back through the observer above.
            getSelectTeacherViewModel(selectTeacherViewModel).checkAppointmentStamp(
                kid,
                k12Grade,
                profile.id,
                stamp,
                selfHold = false
            ) { result, msg ->
                onFixAppointmentResult(
                    context,
                    stamp,
                    profile,
                    kid,
                    k12Grade,
                    studyPlanViewModel,
                    result,
                    msg
                )
            }
        } else {
            // Single-class path: checks the stamp with selfHold true, then books that one slot
            // directly.
            getSelectTeacherViewModel(selectTeacherViewModel).checkAppointmentStamp(
                kid,
                k12Grade,
                profile.id,
                stamp,
                selfHold = true
            ) { result, msg ->
                openSingleClassAppointment(
                    stamp,
                    profile,
                    kid,
                    context,
                    k12Grade,
                    result,
                    msg
                )
            }
        }
    }

    /**
     * With a k12 grade, the course-type dialog is shown for the current content so a sub-course
     * can supply kid and grade; otherwise the content's own kid is used with grade 0. teacherInfo
     * is not updated here, so the page receives whatever was stored last.
     */
    override fun selectCourseContent(context: FragmentActivity, currentContent: SelectCourseContent) {
        if (currentContent.k12Grade > 0) {
            showCourseTypeDialog(
                activity = context,
                arrayListOf(currentContent),
                { selectContent, k12SubCourse ->
                    openTimeSelectPage(
                        activity = context,
                        kid = k12SubCourse?.kid ?: selectContent.kid,
                        k12Grade = k12SubCourse?.grade ?: 0,
                        sid = selectContent.sid,
                        stype = selectContent.stype,
                        ctype = selectContent.ctype,
                        startTime = LocalIdCreator.getInstance().nextLocalId(),
                        reserveAfter = true
                    )
                }
            )
        } else {
            openTimeSelectPage(
                context,
                currentContent.kid,
                0,
                currentContent.sid,
                currentContent.stype,
                currentContent.ctype,
                LocalIdCreator.getInstance().nextLocalId(),
                true
            )
        }
    }

    /**
     * Makes the same selection as prepareAppointment but fetches it through CourseTypeOperation,
     * and every path opens the page with afterAction 2 instead of 1.
     */
    override fun trackAppointment(context: FragmentActivity, params: Param) {
        CourseTypeOperation.fetchCourseTypeList(
            activity = context,
            fixed = { onSingleCourseSelected(context, it) },
            more = { onCourseListSelected(context, ArrayList(it)) }
        )
    }

    override fun handleMemberInfo(memberInfo: MemberInfo) {
        teacherInfo = memberInfo
    }

    /**
     * Official servicers fetch the course types they hold. Any other servicer opens the official
     * teacher chooser, with the course id picked by teacherRegion: region 1 gives getCourseId(2),
     * any other value gives getCourseId(1).
     */
    private fun startAppointmentFlow(context: FragmentActivity, profile: ServicerProfile) {
        if (profile.isOfficial) {
            CourseTypeOperation.fetchHeldCourseType(
                activity = context,
                teaId = profile.id,
                fixed = { onCourseTypeChosen(context, profile, it) },
                more = { onCourseTypeListChosen(context, profile, ArrayList(it)) }
            )
        } else {
            OfficialCourseSelectTeacher.open(
                context,
                null,
                KidDefinition.getCourseId(if (profile.teacherRegion == 1) 2 else 1),
                0
            )
            // Finishing after the open call makes the chooser replace this page.
            context.finish()
        }
    }

    /**
     * Builds the option with the servicer as member info and a fresh local id as startTime; the
     * route receives the whole option as one serializable.
     */
    private fun openOtherScheduleTable(
        activity: FragmentActivity,
        courseType: CourseType,
        courseId: Long,
        teacherId: Long,
        info: MemberInfo,
        stype: Int,
        k12Grade: Int
    ) {
        val option = OtherScheduleTableOption(
            info
        ).apply {
            this.courseId = courseId
            this.teacherId = teacherId
            this.courseType = courseType
            this.startTime = cn.weldalor.im.chat.utils.LocalIdCreator.getInstance().nextLocalId()
            this.stype = stype
            this.k12Grade = k12Grade
        }
        // An activity with a transactor opens the page through it; otherwise ARouter navigates
        // globally. Both routes carry the same option and refer_url.
        if (activity is FragmentTransactorOwner && activity.fragmentTransactor != null) {
            val param = Param().apply {
                put("option", option)
                put("refer_url", "教师详情页")
            }
            activity.fragmentTransactor?.transactActivity(
                "/base_appointment/schedule/activity/otherscheduletable",
                param
            )
        } else {
            ARouter.getInstance()
                .build("/base_appointment/schedule/activity/otherscheduletable").withSerializable("option", option)
                .withString("refer_url", "教师详情页")
                .navigation()
        }
    }

    private fun showCourseTypeDialog(
        activity: FragmentActivity?,
        teachers: ArrayList<SelectCourseContent>,
        onSelect: (SelectCourseContent, K12SubCourse?) -> Unit
    ) {
        // With a null activity the dialog is skipped and onSelect never fires.
        if (activity == null) {
            return
        }
        // Prefer the activity currently in front when it can host the dialog
        SelectCourseTypeDialog(
            if (RendaVelBaseActivity.getFrontActivity() is FragmentActivity) {
                RendaVelBaseActivity.getFrontActivity() as FragmentActivity
            } else {
                activity
            },
            teachers,
            onSelect
        ).show()
    }

    /**
     * Sets afterAction to 1 when reserveAfter is true and to 2 otherwise, and sends startTime as
     * requestNumber.
     */
    private fun openTimeSelectPage(
        activity: FragmentActivity,
        kid: Long,
        k12Grade: Int,
        sid: Long,
        stype: Int,
        ctype: Int,
        startTime: Long,
        reserveAfter: Boolean
    ) {
        val param = Param().apply {
            put("currentTeacher", teacherInfo)
            put("courseId", kid)
            put("k12grade", k12Grade)
            put("requestNumber", startTime)
            put("sid", sid)
            put("stype", stype)
            put("ctype", ctype)
            put("from", 0)
            put("afterAction", if (reserveAfter) 1 else 2)
        }
        // Routes the same way as openOtherScheduleTable, with RouterConstants as the fallback
        // instead of ARouter.
        if (activity is FragmentTransactorOwner && activity.fragmentTransactor != null) {
            activity.fragmentTransactor?.transactActivity(
                "/junior_appointment/activity/time_select",
                param
            )
        } else {
            RouterConstants.openRoute(null, "/junior_appointment/activity/time_select", param)
        }
    }

    private fun onCourseListSelectedAndReserve(
        context: FragmentActivity,
        teachers: ArrayList<SelectCourseContent>
    ) {
        showCourseTypeDialog(
            activity = context,
            teachers,
            { selectContent, k12SubCourse ->
                onK12CourseSelectedAndReserve(
                    context,
                    selectContent,
                    k12SubCourse
                )
            }
        )
    }

    /**
     * Stores the chosen teacher before building the parameters, because openTimeSelectPage reads
     * teacherInfo.
     */
    private fun onSingleCourseSelectedAndReserve(
        context: FragmentActivity,
        selectContent: SelectCourseContent
    ) {
        teacherInfo = selectContent.teacherInfo
        openTimeSelectPage(
            context,
            selectContent.kid,
            0,
            selectContent.sid,
            selectContent.stype,
            selectContent.ctype,
            LocalIdCreator.getInstance().nextLocalId(),
            true
        )
    }

    /**
     * Uses the sub-course's kid and grade when one was picked; a null sub-course falls back to the
     * content's kid and grade 0. For example, a sub-course with kid 9 and grade 3 sends courseId 9
     * and k12grade 3.
     */
    private fun onK12CourseSelectedAndReserve(
        context: FragmentActivity,
        selectContent: SelectCourseContent,
        k12SubCourse: K12SubCourse?
    ) {
        teacherInfo = selectContent.teacherInfo
        openTimeSelectPage(
            context,
            k12SubCourse?.kid ?: selectContent.kid,
            k12SubCourse?.grade ?: 0,
            selectContent.sid,
            selectContent.stype,
            selectContent.ctype,
            LocalIdCreator.getInstance().nextLocalId(),
            true
        )
    }

    private fun onCourseListSelected(
        context: FragmentActivity,
        teacherContents: ArrayList<SelectCourseContent>
    ) {
        showCourseTypeDialog(
            context,
            teacherContents,
            { selectContent, k12SubCourse ->
                onK12CourseSelected(
                    context,
                    selectContent,
                    k12SubCourse
                )
            }
        )
    }

    /**
     * Tracking counterpart of onSingleCourseSelectedAndReserve that differs only in passing
     * reserveAfter false.
     */
    private fun onSingleCourseSelected(
        context: FragmentActivity,
        selectContent: SelectCourseContent
    ) {
        teacherInfo = selectContent.teacherInfo
        openTimeSelectPage(
            context,
            selectContent.kid,
            0,
            selectContent.sid,
            selectContent.stype,
            selectContent.ctype,
            LocalIdCreator.getInstance().nextLocalId(),
            false
        )
    }

    /**
     * Tracking counterpart of onK12CourseSelectedAndReserve, using the same sub-course fallback
     * with reserveAfter false.
     */
    private fun onK12CourseSelected(
        context: FragmentActivity,
        selectContent: SelectCourseContent,
        k12SubCourse: K12SubCourse?
    ) {
        teacherInfo = selectContent.teacherInfo
        openTimeSelectPage(
            context,
            k12SubCourse?.kid ?: selectContent.kid,
            k12SubCourse?.grade ?: 0,
            selectContent.sid,
            selectContent.stype,
            selectContent.ctype,
            LocalIdCreator.getInstance().nextLocalId(),
            false
        )
    }

    /**
     * For a single course type, the table gets kid as the course id, sid as the teacher id and
     * grade 0.
     */
    private fun onCourseTypeChosen(
        context: FragmentActivity,
        profile: ServicerProfile,
        selectContent: SelectCourseContent
    ) {
        val courseType = CourseType.fromCode(selectContent.ctype)
        openOtherScheduleTable(
            activity = context,
            courseType = courseType,
            selectContent.kid,
            selectContent.sid,
            profile,
            selectContent.stype,
            0
        )
    }

    private fun onCourseTypeListChosen(
        context: FragmentActivity,
        profile: ServicerProfile,
        teacherContents: ArrayList<SelectCourseContent>
    ) {
        showCourseTypeDialog(
            activity = context,
            teachers = teacherContents,
            { selectContent, k12SubCourse ->
                onK12CourseTypeChosen(
                    context,
                    profile,
                    selectContent,
                    k12SubCourse
                )
            }
        )
    }

    /**
     * Uses the sub-course's kid and grade when present, and otherwise the content's kid with grade
     * 0.
     */
    private fun onK12CourseTypeChosen(
        context: FragmentActivity,
        profile: ServicerProfile,
        selectContent: SelectCourseContent,
        k12SubCourse: K12SubCourse?
    ) {
        val courseType = CourseType.fromCode(selectContent.ctype)
        openOtherScheduleTable(
            activity = context,
            courseType = courseType,
            k12SubCourse?.kid ?: selectContent.kid,
            selectContent.sid,
            profile,
            selectContent.stype,
            k12SubCourse?.grade ?: 0
        )
    }

    /**
     * Sets source to 7 when the kid's category is 4 and to 5 otherwise. The stamp comes from
     * FixAppointmentHelper's action and is divided by 1000 with integer division to form stampId.
     */
    private fun submitStudyPlanRequest(
        context: FragmentActivity,
        kid: Long,
        profile: ServicerProfile,
        k12Grade: Int,
        studyPlanViewModel: Lazy<StudyPlanViewModel>,
        stamp: Long
    ) {
        getStudyPlanViewModel(studyPlanViewModel).checkOfficialAndBind(
            context = context,
            studentId = kid,
            teacherId = profile.id,
            source = if (KidDefinition.getKidCategory(kid) == 4) {
                7
            } else {
                5
            },
            stampId = stamp / 1000,
            k12grade = k12Grade
        )
    }

    /**
     * On success, builds a single-class Schedule from JSON for the checked stamp and lets
     * SingleClassAppointmentHelper handle it as if the slot had been clicked. On failure, it shows
     * the error message.
     */
    private fun openSingleClassAppointment(
        stamp: Long,
        profile: ServicerProfile,
        kid: Long,
        context: FragmentActivity,
        k12Grade: Int,
        success: Boolean,
        errorMessage: String?
    ) {
        if (success) {
            val json = JSONObject().apply {
                put("occupy", 0)
                put("stamp", stamp)
                put("uid", profile.id)
                put("rtype", ReserveType.kSingleClass.value)
                put("kid", kid)
            }

            val schedule = Schedule().parse(json).apply {
                servicer = profile
            }

            // The date label is the formatted day followed by the weekday name in parentheses,
            // both computed from the stamp scaled by 1000.
            val appointmentHelper = SingleClassAppointmentHelper(
                activity = context, transactor = null,
                member = profile, courseId = kid, classMode = k12Grade, courseType = CourseType.kSingleClass,
                dateString = 
                TimeUtil.formatDayLabel(stamp * 1000) + "(${
                    ScheduleTimeUtils.getWeekdayName(
                        context,
                        stamp * 1000
                    )
                })",
                approachHours = 24, referUrl = "其他"
            )

            appointmentHelper.handleScheduleClick(schedule)
        } else {
            RendavelToastUtils.showLongToast(errorMessage)
        }
    }

    /**
     * Runs only when the Lazy built in showServicerProfile is first read.
     */
    private fun createSelectTeacherViewModel(context: FragmentActivity): SelectTeacherViewModel {
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            context,
            SelectTeacherViewModel::class.java,
            context
        )
    }

    /**
     * Handles each new study-plan result. Success opens the study plan page and posts
     * kScheduleApplySuccess on EventBus; failure shows the message, which may be null, as a toast.
     */
    private fun onStudyPlanApplyResult(
        context: FragmentActivity,
        result: Pair<Boolean, String?>
    ) {
        if (result.first) {
            RouterConstants.openRoute(
                activity = context,
                routeString = "/junior_appointment/parent/studyplan"
            )
            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleApplySuccess))
        } else {
            RendavelToastUtils.showLongToast(result.second)
        }
    }

    /**
     * After the stamp check passes, FixAppointmentHelper decides whether to show the appointment,
     * and its action hands back the stamp used for the submission. A course title that is not
     * found becomes an empty string.
     */
    private fun onFixAppointmentResult(
        context: FragmentActivity,
        stamp: Long,
        profile: ServicerProfile,
        kid: Long,
        k12Grade: Int,
        studyPlanViewModel: Lazy<StudyPlanViewModel>,
        result: Boolean,
        errorMessage: String?
    ) {
        if (result) {
            FixAppointmentHelper.checkAndShowAppointment(
                activity = context,
                stamp = stamp,
                gapStamp = 259200L,
                selTeacherName = profile.avatar,
                courseName = SingleClassAppointmentUtils.findCourseTitleByKid(kid) ?: "",
                action = {
                    submitStudyPlanRequest(
                        context,
                        kid,
                        profile,
                        k12Grade,
                        studyPlanViewModel,
                        it
                    )
                }
            )
        } else {
            RendavelToastUtils.showLongToast(errorMessage)
        }
    }

    /**
     * Reading value creates the view model on first access and returns the same one afterwards.
     */
    private fun getSelectTeacherViewModel(viewModel: Lazy<SelectTeacherViewModel>): SelectTeacherViewModel {
        return viewModel.value
    }

    private fun getStudyPlanViewModel(viewModel: Lazy<StudyPlanViewModel>): StudyPlanViewModel {
        return viewModel.value
    }

    private fun createStudyPlanViewModel(context: FragmentActivity): StudyPlanViewModel {
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            context,
            StudyPlanViewModel::class.java,
            context
        )
    }
}
