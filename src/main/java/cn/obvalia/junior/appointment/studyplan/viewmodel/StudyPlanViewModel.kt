/*
 * Holds the state behind the study-plan pages: the lesson table with teacher names filled in, a
 * teacher's free weekly times split by weekday, the weekly times already held, the
 * compulsory-education tips, and the outcome of binding a stamp. Each request method builds an
 * HttpTaskBuilder call whose listener parses the response JSON with Gson and publishes a fresh
 * list to a LiveData field, but only on a successful result; a failed response leaves the field as
 * it was. Binding first goes through AppointmentOfficialCheck, then either sends the stamp request
 * or opens the returned route. Call setTeacherId before loadData, because loadData reads the
 * stored teacher id, which starts at 0.
 */
package cn.obvalia.junior.appointment.studyplan.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import cn.obvalia.junior.appointment.studyplan.model.ForbiddenTips
import cn.obvalia.junior.appointment.studyplan.model.StudyPlan
import cn.obvalia.junior.appointment.studyplan.model.Teacher
import cn.obvalia.junior.appointment.studyplan.model.TeacherSchedule
import cn.obvalia.junior.appointment.studyplan.model.TeacherTime
import cn.obvalia.junior.appointment.studyplan.model.TeacherTimeItem
import com.google.gson.Gson
import com.obvalia.base.appointment.utils.AppointmentOfficialCheck
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONArray
import java.util.Calendar

class StudyPlanViewModel : RendaVelViewModel() {

    companion object {

        /**
         * 校验通过时绑定印章，否则跳转到返回的链接
         */
        private fun bindStampOrRoute(
            studentId: Long,
            teacherId: Long,
            stampId: Long,
            source: Int,
            k12grade: Int,
            context: Context,
            model: StudyPlanViewModel,
            hasRecords: Boolean,
            bindUrl: String?
        ) {
            // hasRecords comes from the check callback. True sends the bind request. False sends
            // the user to bindUrl instead, so no stampResult is posted on that path.
            if (hasRecords) {
                HttpTaskBuilder("/kidapi/appointment/stu/schedule/stamp/set")
                    .putParam("kid", studentId)
                    .putParam("actor", "学生绑定")
                    .putParam("teaid", teacherId)
                    .putParam("stamp", stampId)
                    .putParam("source", source)
                    .putParam("k12grade", k12grade)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                    .setListener { task ->
                        val success = task?.result?.success == true
                        // A null task or result counts as failure, and the error message may then
                        // be null too.
                        val errorMsg = task?.result?.errorMessage
                        // postValue is used because LiveData allows it from any thread; the
                        // check's failure callback also posts to this field.
                        model.stampResult.postValue(Pair(success, errorMsg))
                    }
                    .build()
            } else {
                // A null bindUrl is passed as an empty string; the route call is not skipped.
                RouterConstants.openRoute(
                    RendaVelBaseActivity.getFrontActivity(),
                    bindUrl ?: ""
                )
            }
        }
    }

    val studyPlans = MutableLiveData<ArrayList<StudyPlan>>()
    private val teachers = MutableLiveData<ArrayList<Teacher>>()
    private val loadState = MutableLiveData<Any>()
    /**
     * Outcome of checkOfficialAndBind: first is success, second is the server's or the check's
     * error message, which may be null.
     */
    val stampResult = MutableLiveData<Pair<Boolean, String?>>()
    // the editor's week of teacher slots and the fixed times already held (its time list adds to both)
    val teacherTimes = MutableLiveData<ArrayList<TeacherTime>>()
    val teacherSchedules = MutableLiveData<ArrayList<TeacherSchedule>>()
    // the editor's banner: whether the course is held back by the compulsory-education rules
    val forbiddenTips = MutableLiveData<ForbiddenTips?>()
    /**
     * Read by loadData. It stays 0 until setTeacherId is called.
     */
    private var teacherId = 0L

    fun setTeacherId(teacherId: Long) {
        this.teacherId = teacherId
    }

    /** the editor's first load: the teacher's free times, the times already held and the tips */
    fun loadData() {
        // The three requests are independent. Their responses can arrive in any order, and each
        // one fills only its own field.
        requestTeacherTimes(teacherId)
        requestTeacherSchedules()
        requestForbiddenTips()
    }

    /** the teacher's free weekly times (the request the binding dialog sends), one TeacherTime per weekday, Sunday first */
    fun requestTeacherTimes(teacherId: Long) {
        HttpTaskBuilder("/kidapi/appointment/stu/canbind/tea/get")
            .putParam("teaid", teacherId)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                if (task.result?.success == true) {
                    // Without an ent object the listener returns, and teacherTimes keeps its
                    // previous value.
                    val ent = task.result.data.optJSONObject("ent") ?: return@setListener
                    val times = Gson().fromJson(ent.toString(), TeacherTime::class.java)
                    // Every weekday entry gets the same startexecstamp from the response.
                    val startExecStamp = ent.optLong("startexecstamp")
                    val days = ArrayList<TeacherTime>()
                    // Seven buckets are created up front, so a weekday with no slots still has an
                    // empty entry.
                    for (i in 0..6) {
                        days.add(TeacherTime(startExecStamp, ArrayList<TeacherTimeItem>()))
                    }
                    val calendar = Calendar.getInstance()
                    times.items?.forEach { item ->
                        calendar.timeInMillis = item.startstamp * 1000
                        // startstamp is in seconds, which is why it is multiplied by 1000.
                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7 in the default time
                        // zone, so index 0 is Sunday. For example, a slot on a Wednesday gives 4
                        // and goes into days[3].
                        days[calendar[Calendar.DAY_OF_WEEK] - 1].items.add(item)
                    }
                    teacherTimes.value = days
                }
            }.build()
    }

    /** the weekly times already held (the plan list's request), as the editor's held-times list */
    fun requestTeacherSchedules() {
        HttpTaskBuilder("/kidapi/appointment/stu/schedule/lesson/table")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                if (task.result?.success == true) {
                    val entArray: JSONArray? = task.result.data.optJSONArray("ent")
                    // Teacher profiles arrive in ext.users, separate from the plans in ent. Either
                    // array may be missing, and a missing array is treated as empty.
                    val usersArray: JSONArray? = task.result.data.optJSONObject("ext")?.optJSONArray("users")
                    val teacherList = ArrayList<Teacher>()
                    for (i in 0 until (usersArray?.length() ?: 0)) {
                        teacherList.add(Gson().fromJson(usersArray!![i].toString(), Teacher::class.java))
                    }
                    val schedules = ArrayList<TeacherSchedule>()
                    for (i in 0 until (entArray?.length() ?: 0)) {
                        val plan = Gson().fromJson(entArray!![i].toString(), StudyPlan::class.java)
                        // If several users share a teaid, the last one wins, which matches the
                        // overwrite loop in requestLessonTable. With no match, the plan's own name
                        // and avatar are kept.
                        val teacher = teacherList.lastOrNull { it.teaid == plan.teaid }
                        schedules.add(TeacherSchedule(plan.teaid, plan.schedulestamp, teacher?.name ?: plan.name, teacher?.avatar ?: plan.avatar))
                    }
                    teacherSchedules.value = schedules
                }
            }.build()
    }

    /** the compulsory-education tips (the schedule page's request) */
    fun requestForbiddenTips() {
        HttpTaskBuilder("/kidapi/ugc/curriclum/compulsory/education/tips/get")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                if (task.result?.success == true) {
                    // The whole data object is handed to ForbiddenTips.fromJson. The field is
                    // nullable, so observers must handle null.
                    forbiddenTips.value = ForbiddenTips.fromJson(task.result.data)
                }
            }.build()
    }

    /** 解绑印章 */
    fun unbindStamp(scheduleId: Long, stampId: Long, listener: HttpTask.Listener) {
        // The result goes only to the caller's listener; no LiveData field is updated.
        HttpTaskBuilder("/kidapi/appointment/stu/schedule/stamp/del")
            .putParam("schedule_id", scheduleId)
            .putParam("stamp", stampId)
            .putParam("actor", "学生解绑")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(listener)
            .build()
    }

    /** 取消固定预约: the held weekly time at stamp (seconds) is released, with the parent's answers to whether the teacher and the time are still wanted */
    fun cancelSchedule(stamp: Long, noNeedTea: Boolean, noNeedTime: Boolean, listener: HttpTask.Listener) {
        // Uses the same endpoint as unbindStamp, but identifies the time by stamp alone plus the
        // two answer flags, with no schedule_id.
        HttpTaskBuilder("/kidapi/appointment/stu/schedule/stamp/del")
            .putParam("stamp", stamp)
            .putParam("noneedtea", noNeedTea)
            .putParam("noneedtime", noNeedTime)
            .putParam("actor", "学生解绑")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(listener)
            .build()
    }

    /** 校验后绑定印章 */
    fun checkOfficialAndBind(
        context: Context,
        studentId: Long,
        teacherId: Long,
        source: Int,
        stampId: Long,
        k12grade: Int
    ) {
        // Binding waits for the check callback, so the stamp request goes out only after the check
        // answers; a failed check is posted as a failed stampResult with its message.
        AppointmentOfficialCheck.checkCanHold(context, studentId, failed = { errorMsg ->
            stampResult.postValue(Pair(false, errorMsg))
        }) { hasRecords, bindUrl ->
            bindStampOrRoute(
                studentId, teacherId, stampId, source, k12grade, context, this, hasRecords, bindUrl
            )
        }
    }

    /** 请求学习计划列表 */
    fun requestLessonTable() {
        // Uses the same endpoint as requestTeacherSchedules, but keeps the full StudyPlan objects
        // for the plan list and also stores the teacher list.
        HttpTaskBuilder("/kidapi/appointment/stu/schedule/lesson/table")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                if (task.result?.success == true) {
                    val entArray: JSONArray? = task.result.data.optJSONArray("ent")
                    val plans = ArrayList<StudyPlan>()
                    // A missing ent array yields an empty plan list rather than an error.
                    if (entArray != null) {
                        for (i in 0 until entArray.length()) {
                            plans.add(
                                Gson().fromJson(entArray[i].toString(), StudyPlan::class.java)
                            )
                        }
                    }
                    val usersArray: JSONArray? = task.result.data.optJSONObject("ext")
                        ?.optJSONArray("users")
                    val teacherList = ArrayList<Teacher>()
                    if (usersArray != null) {
                        for (i in 0 until usersArray.length()) {
                            teacherList.add(
                                Gson().fromJson(usersArray[i].toString(), Teacher::class.java)
                            )
                        }
                    }
                    // teachers is replaced before studyPlans is published.
                    teachers.value = teacherList
                    // Every plan is compared with every teacher. A later teacher with the same
                    // teaid overwrites an earlier one, and a plan with no match keeps the name and
                    // avatar from its own JSON.
                    plans.forEach { plan ->
                        teacherList.forEach { teacher ->
                            if (plan.teaid == teacher.teaid) {
                                plan.name = teacher.name
                                plan.avatar = teacher.avatar
                            }
                        }
                    }
                    studyPlans.value = plans
                }
            }.build()
    }
}
