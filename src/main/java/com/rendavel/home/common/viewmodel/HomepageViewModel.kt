/*
 * Drives the home page by sending HTTP requests and looking up services through ARouter paths,
 * then turning their JSON replies into LiveData and StateFlow values for the screen. loadHomepage
 * starts the poster, classroom, login-count and diary-share steps. createCurriculumBuilder wires a
 * query session whose callbacks fill private fields, and postAppointmentData merges those fields
 * into appointmentAndCourse once the session finishes. The unfinished-homework and package-expiry
 * checks keep a timestamp in AppKeyValueStore so they act at most once per calendar day.
 */
package com.rendavel.home.common.viewmodel

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.data.classroom.ClassroomRepository
import com.rendavel.home.data.freetrial.FreeTrialRepository
import com.rendavel.home.junior.dialog.PackageExpirationDlg
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.HomeTeacherInfo
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.home.model.Classroom
import com.rendavel.home.model.FreeTrial
import com.rendavel.home.singaporemath.model.RankTrial
import com.rendavel.home.singaporemath.model.UnfinishHomework
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.CheckStudyDiaryShareService
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import org.json.JSONObject

class HomepageViewModel : RendaVelViewModel() {
    val appointmentAndCourse: MutableLiveData<AppointmentAndCourseData> = MutableLiveData()
    val trialRoute: MutableLiveData<String> = MutableLiveData()
    /**
     * Kept private and exposed read-only as courseListView; only the video-course-tags callback in
     * createCurriculumBuilder fills it.
     */
    private val courseList = MutableLiveData<List<Any?>?>()
    val courseListView: LiveData<List<Any?>?> = courseList
    /**
     * Holds cover page, jump route and total lesson count from the first curriculum item; it is
     * null after a failed request or an empty item list.
     */
    val coverInfo: MutableLiveData<Triple<String?, String?, Int?>?> = MutableLiveData()
    /**
     * Only checkAchievementNew writes this, and it only ever writes true, so nothing in this class
     * clears it again.
     */
    val hasNewAchievement: MutableLiveData<Boolean?> = MutableLiveData()
    val unfinishHomework: MutableLiveData<UnfinishHomework?> = MutableLiveData()
    val rankTrial: MutableLiveData<RankTrial?> = MutableLiveData()
    private val freeTrialRepository: FreeTrialRepository = FreeTrialRepository()
    val freeTrialLive: LiveData<FreeTrial> = freeTrialRepository.getLiveData()
    val freeTrialFlow: StateFlow<FreeTrial?>
    private val classroomRepository: ClassroomRepository
    val classroomLive: LiveData<Classroom>
    val classroomFlow: StateFlow<Classroom?>
    /**
     * Starts false and is only set true by countLoginTimes.
     */
    private val loginReminder = MutableLiveData(false)
    val loginReminderView: LiveData<Boolean?> = loginReminder
    /**
     * These fields are filled by separate query-session callbacks and read together by
     * postAppointmentData, so a callback that never fires leaves the value from an earlier run in
     * place.
     */
    private var recentAppointment: RecentAppointment? = null
    private var curriculumInfo: JSONObject? = null
    private var trialCardData: TrialCardData? = null
    private var appointmentEnabled: Boolean = false

    private var courseOpen: Boolean = false

    /**
     * When true, countLoginTimes still increments the stored count but raises no reminder.
     */
    var popupShown: Boolean = false

    var tabIndex: Int? = null

    /**
     * Property initializers and this block run in declaration order, so freeTrialRepository
     * already exists here, and classroomRepository must be assigned before classroomLive and
     * classroomFlow read it.
     */
    init {
        // WhileSubscribed(5000L) keeps the upstream flow collected for five seconds after the last
        // collector leaves; until the first emission, collectors see an empty FreeTrial().
        freeTrialFlow = freeTrialRepository.getFlow().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            FreeTrial()
        )
        classroomRepository = ClassroomRepository()
        classroomLive = classroomRepository.getLiveData()
        classroomFlow = classroomRepository.getFlow().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            Classroom(CourseType.kSingleClass)
        )
    }

    /**
     * Skipped for inter students and in the teacher app; the service is looked up with a safe
     * cast, so if none is registered nothing is shown.
     */
    private fun checkStudyDiaryShare() {
        if (InterStudentHelper.isInterStudent()) {
            return
        }

        if (AppInstanceHelper.getAppHelper().isTeacherApp()) {
            return
        }

        val service = ARouter.getInstance().build("/junior_afterclass/service/CheckStudyDiaryShare")
            .navigation() as? CheckStudyDiaryShareService
        service?.showShareDialog()
    }

    fun openClassroom(
        activity: Activity?,
        classroom: Classroom,
        callback: () -> Unit
    ) {
        // Voice courses need the lesson detail request before a recorded room can be entered;
        // every other course type is handed straight to the classroom builder route with its
        // lessonId and courseType code.
        if (classroom.courseType == CourseType.kVoiceCourse) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", classroom.lessonId)
                .putParam("kid", classroom.kid)
                .setListener { task ->
                    onClassroomDetailResult(activity, callback, classroom, task)
                }
                .build()
            return
        }
        val param = Param()
        param.put("lessonId", classroom.lessonId)
        param.put("courseType", classroom.courseType.code)
        RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param)
    }

    private fun onClassroomDetailResult(
        activity: Activity?,
        callback: () -> Unit,
        classroom: Classroom,
        task: HttpTask
    ) {
        // The callback runs only when the detail request fails; on success with a null activity
        // nothing happens at all.
        val result = task.result
        if (result.success) {
            if (activity != null) {
                val data = result.data?.optJSONObject("ent")?.optJSONObject("data")
                val service = ARouter.getInstance().build("/classroom/service/classroom")
                    .navigation() as ClassRoomService
                // Ids absent from ent.data are passed as 0L rather than skipping the call.
                service.enterClassRoomRecord(
                    activity,
                    classroom.courseWareId,
                    data?.optLong("kid") ?: 0L,
                    data?.optLong("rewid") ?: 0L,
                    0L,
                    classroom.lessonId,
                    data?.optLong("roomid") ?: 0L,
                    false
                )
            }
            return
        }
        callback()
    }

    private fun refreshClassroom() {
        classroomRepository.loadStartInfo()
    }

    /**
     * loadFreeTrial feeds freeTrialLive and freeTrialFlow; the ad lookup for "home_page_jump"
     * opens whatever route it returns, with no activity attached.
     */
    private fun loadPoster() {
        freeTrialRepository.loadFreeTrial()
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation()
            as? AdvertiseService
        service?.requestAdvertiseByKey("home_page_jump") { it: String ->
            RouterConstants.openRoute(null, it, Param())
        }
    }

    fun loadHomepage() {
        loadPoster()
        refreshClassroom()
        countLoginTimes()
        checkStudyDiaryShare()
    }

    fun loadCurriculum(
        context: Context?,
        builder: QueryRoutineSession.Companion.Builder? = null
    ) {
        val param = JSONObject()
        // With a builder, the request joins that session's routines and returns through it;
        // without one, it runs as its own task bound to the context's lifecycle. Both paths end in
        // onCoverLoaded.
        if (builder != null) {
            builder.addRoutine("/ugc/interactclass/curriculum/get", param) { task ->
                onCoverLoaded(task)
            }
            return
        }
        HttpTaskBuilder("/ugc/interactclass/curriculum/get")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                onCoverLoaded(task)
            }
            .build()
    }

    /**
     * Example: a reply whose ent.items holds two entries yields a Triple built from the first
     * entry only; a missing ent or empty items posts null.
     */
    private fun onCoverLoaded(task: HttpTask) {
        val result = task.result
        if (!result.success) {
            coverInfo.setValue(null)
            return
        }
        val data = result.data
        val ent = data.optJSONObject("ent")
        val jsonArray = ent?.optJSONArray("items")
        if (jsonArray != null && jsonArray.length() > 0) {
            val optJSONObject = jsonArray.optJSONObject(0)
            coverInfo.setValue(
                Triple(
                    optJSONObject.optString("coverpage"),
                    optJSONObject.optString("jumproute"),
                    optJSONObject.optInt("totallessoncn")
                )
            )
            return
        }
        coverInfo.setValue(null)
    }

    // Loads the customer service teacher, then the poster for posterId, and reports both
    fun loadCustomerService(
        context: Context?,
        posterId: Int,
        resultListener: (HomeTeacherInfo?, Any?) -> Unit
    ) {
        // These locals are captured by the listener, and resultListener is called once on each
        // path: poster found, poster lookup failed, or no advertise service.
        var teacherInfo: HomeTeacherInfo? = null
        var poster: Any? = null
        HttpTaskBuilder("/kidapi/kidstudentother/homepage/customer/service")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                val result = task.result
                if (result.success) {
                    val ent = result.data.optJSONObject("ent")
                    if (ent != null) {
                        teacherInfo = HomeTeacherInfo.parse(ent)
                    }
                }
                // The poster lookup runs even when the teacher request failed, in which case
                // teacherInfo stays null.
                val service = ARouter.getInstance().build("/advertise/service/getposter").navigation()
                    as? AdvertiseService
                if (service != null) {
                    service.getAdvertisePosters(
                        arrayListOf(posterId),
                        { _, posters ->
                            if (posters.isNotEmpty()) {
                                poster = posters[0]
                            }
                            resultListener(teacherInfo, poster)
                        },
                        {
                            resultListener(teacherInfo, poster)
                        }
                    )
                } else {
                    resultListener(teacherInfo, poster)
                }
            }
            .build()
    }

    fun checkAchievementNew(context: Context?) {
        HttpTaskBuilder("/kidapi/kidachievement/achievement/hasnew")
            .putParam("stuid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                val result = task.result
                // A failed request or a false hasnew leaves hasNewAchievement unchanged rather
                // than setting false.
                val ent = if (!result.success) {
                    null
                } else {
                    result.data.optJSONObject("ent")
                }
                if (ent != null && ent.optBoolean("hasnew")) {
                    hasNewAchievement.setValue(true)
                }
            }
            .build()
    }

    // Raises the reminder on the 20th, 50th and 100th login
    private fun countLoginTimes() {
        // The count is saved before the popupShown check, so it grows on every call; for example,
        // a stored 19 becomes 20 here and raises the reminder unless a popup was already shown.
        val i = AppKeyValueStore.getIntWithDefault("login_times", 0) + 1
        AppKeyValueStore.putInt("login_times", i)
        if (popupShown) {
            return
        }

        if (i == 20 || i == 50 || i == 100) {
            loginReminder.setValue(true)
        }
    }

    fun loadRankTrial(context: Context?) {
        HttpTaskBuilder("/kidapi/questionrank/get/app/display/info")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                onRankTrialLoaded(task)
            }
            .build()
    }

    /**
     * A failed request leaves rankTrial untouched; a success without ent posts a RankTrial whose
     * fields are all null, because each read goes through ent?.
     */
    private fun onRankTrialLoaded(task: HttpTask) {
        val result = task.result
        if (!result.success) {
            return
        }
        val ent = result.data.optJSONObject("ent")

        rankTrial.setValue(
            RankTrial(
                ent?.optString("title", ""),
                ent?.optString("clicktext", ""),
                ent?.optString("icon", ""),
                ent?.optString("arrowicon", ""),
                ent?.optInt("display", 0),
                ent?.optString("route", "")
            )
        )
    }

    /**
     * The singapore-math page's own data, loaded on the page's start and refreshed after each
     * student check: the rank trial entry and the unfinished homework.
     */
    fun loadHomeData(context: Context?) {
        loadRankTrial(context)
        loadUnfinishedHomework(context)
    }

    /**
     * Same requests as loadHomeData, kept as a separate entry point for refreshes.
     */
    fun refreshHomeData(context: Context?) = loadHomeData(context)

    fun loadUnfinishedHomework(context: Context?) {
        HttpTaskBuilder("/kidapi/order/last/unfinish/homework")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                onUnfinishedHomework(task)
            }
            .build()
    }

    private fun onUnfinishedHomework(task: HttpTask) {
        val result = task.result
        if (!result.success) {
            return
        }
        val ent = result.data.optJSONObject("ent")

        // The default of 0L makes the first check differ from today, so the first successful reply
        // of each day is shown.
        val showUnFinishedHomeworkData = TimeUtil.isSameDay(
            AppKeyValueStore.getLongWithDefault("SHOW_UN_FINISHED_HOMEWORK_DATA", 0L),
            System.currentTimeMillis()
        )

        if (!showUnFinishedHomeworkData) {
            // The timestamp is stored before posting and regardless of the unfinish flag, so any
            // later reply on the same day is dropped.
            AppKeyValueStore.putLong(
                "SHOW_UN_FINISHED_HOMEWORK_DATA",
                System.currentTimeMillis()
            )

            unfinishHomework.setValue(
                UnfinishHomework(
                    ent?.optBoolean("unfinish") ?: false,
                    ent?.optJSONObject("homework")?.optString("title"),
                    ent?.optJSONObject("homework")?.optString("levelstr"),
                    ent?.optJSONObject("homework")?.optString("url"),
                    ent?.optJSONObject("levelinfo")?.optInt("leveltotal"),
                    ent?.optJSONObject("levelinfo")?.optInt("levelfinish"),
                    ent?.optJSONObject("unitinfo")?.optInt("unittotal"),
                    ent?.optJSONObject("unitinfo")?.optInt("unitfinish")
                )
            )
        }
    }

    /**
     * The callbacks below store their pieces in fields as replies arrive; onFinish records whether
     * the session succeeded and then posts the merged data. They use postValue, which may be
     * called from any thread.
     */
    fun createCurriculumBuilder(): QueryRoutineSession.Companion.Builder {
        UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "首页开始获取进教室接口")
        val builder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryCacheListener() {
            override fun onFinish(success: Boolean) {
                courseOpen = success
                LogEx.d("QueryRoutine - 协程返回结束")
                postAppointmentData()
            }
        })

        builder.requestTrialCard { data: TrialCardData, route: String ->
            trialCardData = data
            trialRoute.postValue(route)
        }
        builder.requestLearnInfoList { data: JSONObject? ->
            curriculumInfo = data
            // Each learn-info reply also starts the appointment service with the curriculum as a
            // JSON string, or an empty string when it is null.
            openAppointment(data)
        }
        builder.requestNextClassroomInfo { data: RecentAppointment? ->
            recentAppointment = data
        }
        builder.requestIsOfficialKidBought { data: Boolean ->
            appointmentEnabled = data
        }
        builder.requestVideoCourseTags {
            courseList.postValue(it)
        }

        // Turns on the session cache and sets a timeout of 10 before the builder is handed back to
        // the caller.
        builder.setCacheEnabled(true)
            .setTimeout(10)

        return builder
    }

    /**
     * Snapshots the current field values; if called before the callbacks fire, it posts nulls and
     * the false defaults.
     */
    fun postAppointmentData() {
        appointmentAndCourse.postValue(
            AppointmentAndCourseData(
                curriculumInfo,
                recentAppointment,
                trialCardData,
                appointmentEnabled,
                courseOpen
            )
        )
    }

    private fun openAppointment(curriculum: JSONObject?) {
        val param = Param()
        param.put("method", "init")
        param.put("curriculumInfo", curriculum?.toString() ?: "")
        RouterConstants.openRoute(null, "/junior_appointment/service/appointment/course", param)
    }

    fun checkOrderExpireRemind(context: Context?) {
        // The timestamp is written before the request is sent, so a failed or empty reply is not
        // retried until the next day.
        val lastShowTime = AppKeyValueStore.getLong("showOrderExpireLastTime")
        val isSameDay = TimeUtil.isSameDay(lastShowTime, System.currentTimeMillis())
        if (isSameDay) {
            return
        }
        AppKeyValueStore.putLong("showOrderExpireLastTime", System.currentTimeMillis())

        HttpTaskBuilder("/ugc/curriculum/order/effectduration/remind")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setListener { task ->
                onPackageExpireResult(task)
            }
            .build()
    }

    /**
     * Items with an empty course name are dropped; for example, items named "A" and "" give one
     * dialog entry, and no entries means no popup.
     */
    private fun onPackageExpireResult(task: HttpTask) {
        val result = task.result
        if (!result.success) {
            return
        }
        val ent = result.data.optJSONObject("ent")
        val items = ent?.optJSONArray("items")
        val packageExpireInfo = ArrayList<PackageExpirationDlg.PackageExpireInfo>()
        if (items != null) {
            for (i in 0 until items.length()) {
                val itemName = items.getJSONObject(i).optString("course_name")
                val endTime = items.getJSONObject(i).optLong("end_time")
                if (!TextUtils.isEmpty(itemName)) {
                    packageExpireInfo.add(
                        PackageExpirationDlg.PackageExpireInfo(
                            itemName,
                            endTime
                        )
                    )
                }
            }
        }
        if (packageExpireInfo.isNotEmpty()) {
            PopupManager.getInstance().enqueueHomepageOnly(
                false,
                501,
                { activity, listener ->
                    if (activity != null) {
                        // The dialog is shown only when the popup manager supplies an activity;
                        // choosing opens single-class appointment booking, while declining is the
                        // only path that calls listener.onDismiss.
                        PackageExpirationDlg.show(activity, packageExpireInfo) { openChoose ->
                            if (openChoose) {
                                val param = Param()
                                param.put("method", "singleClassAppointment")
                                RouterConstants.openRoute(
                                    activity,
                                    "/junior_appointment/service/appointment/course",
                                    param
                                )
                            } else {
                                listener.onDismiss()
                            }
                        }
                    }
                }
            )
        }
    }

    companion object
}
