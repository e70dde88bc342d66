/*
 * Builds the list that the appointment screen shows: a head item at index 0 carrying banners and a
 * time-zone prompt, followed by AppointmentPack items that group appointments by a formatted
 * day-and-time tip. loadAppointments fetches banners first, and in that callback resets the list,
 * inserts the head, hands the restriction-prompt and detail requests to a QueryRoutineSession
 * builder and starts it. onDetailFetched fills lookup maps from the response's "ext" section,
 * turns each entry of the "ent" section into an Appointment linked to those maps, then groups them
 * into packs. When the session completes, its listener passes items to appointmentLiveData.l,
 * emptying it first if only a bannerless head would remain.
 */
package cn.obvalia.talk.module.appointment.appointment.viewmodel

import android.text.SpannableString
import android.text.TextUtils

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData

import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import cn.weldalor.im.chat.MemberInfoManager
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.appointment.appointment.operation.ScheduleTableOperation
import cn.obvalia.talk.module.appointment.model.Appointment
import cn.obvalia.talk.module.appointment.model.AppointmentHead
import cn.obvalia.talk.module.appointment.model.AppointmentPack
import cn.obvalia.talk.module.appointment.model.OfficialLesson
import cn.obvalia.talk.module.appointment.model.Schedule
import cn.obvalia.talk.module.appointment.model.SingleClass
import cn.obvalia.talk.module.appointment.model.TagTip
import cn.obvalia.talk.module.classroom.model.Lesson
import cn.obvalia.talk.module.course.model.RecordLesson

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.banner.Banner
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker
import com.obvalia.course.base.Course
import com.obvalia.course.base.CoursePurchase
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.UserViews
import com.obvalia.utils.TimeUtil

import org.json.JSONException
import org.json.JSONObject

class AppointmentViewModel : RendaVelViewModel() {

    /**
     * Recreated on every loadAppointments call and null before the first one; the prompt and
     * detail requests are attached to the current instance.
     */
    private var routineBuilder: QueryRoutineSession.Companion.Builder? = null
    /**
     * Maps a lessonId, written as a string, to an array of tag names; it is read while schedules
     * are built.
     */
    private var showTags: JSONObject? = null

    /**
     * Comes from optString, which yields an empty string rather than null when the key is missing,
     * so the later isEmpty check is what keeps empty titles off schedules.
     */
    private var nextTitle: String? = null

    /**
     * Read from "iseval", using the previous value as the default.
     */
    private var isEval = false
    /**
     * Set when a load starts; the elapsed time up to the detail response is logged from it.
     */
    private var startTime = 0L

    /**
     * Rebuilt from "tagtips" on every detail response that has an "ext" section.
     */
    val tagTips = ObservableArrayList<TagTip>()
    val appointmentLiveData: MutableLiveData<ObservableArrayList<Any>> = MutableLiveData()
    /**
     * Holds the head at index 0 and AppointmentPack items after it; appointmentLiveData is handed
     * this same list object.
     */
    private val items = ObservableArrayList<Any>()
    /**
     * Flat list of every parsed appointment from the current load, grouped into items afterwards.
     */
    private val appointments = ObservableArrayList<Appointment>()
    /**
     * One head instance reused across loads; only its banners and subtitle change.
     */
    private val head = AppointmentHead(null,null)
    /**
     * These lookup maps are not cleared between loads, so entries from a new response replace old
     * ones with the same key and other entries stay.
     */
    private val courseMap = HashMap<Long, Course>()
    private val teacherMap = HashMap<Long, ServicerProfile>()
    private val purchaseMap = HashMap<Long, CoursePurchase>()
    private val userViewMap = HashMap<Long, UserViews>()
    private val officialLessonMap = HashMap<Long, OfficialLesson>()

    fun loadAppointments() {
        startTime = System.currentTimeMillis()
        routineBuilder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener {
            override fun onComplete() {
                // The list is emptied when it holds nothing, holds one item that is not the head,
                // or holds only a head with null or zero banners. For example, [head with 0
                // banners] becomes an empty list, while [head, pack] of size 2 is passed on
                // unchanged.
                if (items.size <= 1) {
                    if (items.size != 1) {
                        items.clear()
                        appointmentLiveData.l(items)
                        return
                    }
                    if (items[0] !is AppointmentHead) {
                        items.clear()
                        appointmentLiveData.l(items)
                        return
                    }
                    val head=items[0] as AppointmentHead
                    val bannerList = head.banners
                    if ((bannerList?.size ?: 0) <=0) {
                        items.clear()
                        appointmentLiveData.l(items)
                        return
                    }
                }
                appointmentLiveData.l(items)
            }
        })
        val body = JSONObject()
        body.put("position", 2)
        // Everything else waits on the banner callback, so the detail request is only sent after
        // banners have arrived.
        ScheduleTableOperation.fetchBannerList(
            getLifeCycleOwner()
        ) { bannerList: ArrayList<Banner> ->
            items.clear()
            appointments.clear()
            head.banners = (bannerList) //fill banner
            items.add(0, head) //add Head
            loadRestrictPrompt()
            fetchDetail()
            // Started only after both requests have been handed to the builder, so the completion
            // listener covers them.
            routineBuilder ?.start()
        }
    }

    //通知用户北美东部时区
    private fun loadRestrictPrompt() {
        // On success with a non-empty restriction the subtitle is the restriction text, a newline
        // and the time-zone prompt, coloured as one span; an empty or null restriction, or a
        // failure, leaves only the uncoloured time-zone prompt.
        ScheduleTableOperation.fetchOfficialTeacherRestrict(
            getLifeCycleOwner(), routineBuilder, object : ScheduleTableOperation.OnOfficialTeacherRestrict {
                override fun onSuccess(restrict: String?) {
                    var newRestrict = restrict
                    // Null is turned into an empty string so that it takes the same branch as an
                    // empty restriction.
                    newRestrict = newRestrict ?: ""
                    if (!TextUtils.isEmpty(newRestrict)) {
                        var prompt = newRestrict + "\n"
                        prompt += BaseApp.getApp().getString(
                            R.string.time_zone_prompt,
                            TimeUtil.getTimeZoneName()
                        )
                        updateHeadPrompt(SpanUtils.getColorSpan(0, prompt.length, prompt, ResourcesUtils.getColor(BaseApp.getApp(), R.color.c_333333)))
                    } else {
                        updateHeadPrompt(
                            SpannableString(
                                BaseApp.getApp().getString(
                                    R.string.time_zone_prompt,
                                    TimeUtil.getTimeZoneName()
                                )
                            )
                        )
                    }
                }

                override fun onFailure(code: String?) {
                    updateHeadPrompt(
                        SpannableString(
                            BaseApp.getApp().getString(
                                R.string.time_zone_prompt,
                                TimeUtil.getTimeZoneName()
                            )
                        )
                    )
                }
            }
        )
    }

    /**
     * Setting items[0] back to the same object makes the ObservableArrayList report a change at
     * that position, so observers see the new subtitle.
     */
    private fun updateHeadPrompt(prompt: SpannableString) {
        val viewType = items[0]
        if (viewType is AppointmentHead) {
            viewType.subtitle = (prompt)
            items[0] = viewType
        }
    }

    private fun fetchDetail() {
        val body = JSONObject()
        body.put("owner", AppInstances.getAccount().getUserId())

        // The safe call does nothing if no builder exists; the request body carries only the
        // current account's user id as owner.
        routineBuilder ?.addRequest(
             "/reserve/detail/v2",
             body,
             object : (HttpTask) -> Unit {
                 override fun invoke(httpTask: HttpTask) {
                     onDetailFetched(httpTask)
                 }
             }
        )
    }

    /**
     * Parses only when the result succeeded, then logs timing and status either way, except that
     * missing data returns early and skips the logging too.
     */
    private fun onDetailFetched(httpTask: HttpTask) {

        if (httpTask.result.success) {
            val result = httpTask.result.data ?: return
            // 扩展信息：老师、课程、购买记录等
            if (result.has("ext")) {
                val extObj = result.optJSONObject("ext")
                // Status entries are parsed before users, so each teacher built below can take its
                // UserViews from userViewMap.
                val statusArray = extObj.optJSONArray("status")
                if (null != statusArray && statusArray.length() > 0) {
                    for (i in 0 until statusArray.length()) {
                        val userViews = UserViews().parse(statusArray.optJSONObject(i))
                        userViewMap[userViews.getUid()] = userViews
                    }
                }

                val users = extObj.optJSONArray("users")
                if (null != users && users.length() > 0) {
                    for (i in 0 until users.length()) {
                        val teacher =
                            ServicerProfile(
                                MemberInfo().parseFromJson(users.optJSONObject(i))
                            )
                        teacher.setUserViews(userViewMap[teacher.getId()])
                        teacherMap[teacher.getId()] = teacher
                        // Each parsed teacher is also pushed into the shared MemberInfoManager.
                        MemberInfoManager.getInstance().updateMemberInfo(teacher)
                    }
                }

                // Courses are parsed before sells so that every purchase can be linked to its
                // course by course id.
                val curriculums = extObj.optJSONArray("curriculums")
                if (null != curriculums) {
                    for (i in 0 until curriculums.length()) {
                        val course = Course().parse(curriculums.optJSONObject(i))
                        courseMap[course.getCourseId()] = course
                    }
                }

                val sells = extObj.optJSONArray("sells")
                if (null != sells && sells.length() > 0) {
                    for (i in 0 until sells.length()) {
                        val coursePurchase = CoursePurchase().parse(sells.optJSONObject(i))
                        if (null != coursePurchase) {
                            coursePurchase.setCourse(courseMap[coursePurchase.getCourseId()])
                            purchaseMap[coursePurchase.getCourseId()] = coursePurchase
                        }
                    }
                }

                // 为没有购买信息的课程补充购买信息
                val iterator = courseMap.values.iterator()
                while (iterator.hasNext()) {
                    val course = iterator.next()
                    var purchase: CoursePurchase? = purchaseMap[course.getCourseId()]
                    if (purchase == null) {
                        purchase = CoursePurchase(
                            course.getCourseId(),
                            course.getCourseType()
                        )
                        purchase.setCourse(course)
                        purchaseMap[course.getCourseId()] = purchase
                    }
                }

                // Keyed by lessonId so that schedules can later look up their official lesson.
                val officialLessons = extObj.optJSONArray("distlessinfos")
                if (null != officialLessons && officialLessons.length() > 0) {
                    for (i in 0 until officialLessons.length()) {
                        val officialLesson = OfficialLesson().parseFromJson(
                            officialLessons.optJSONObject(i)
                        )
                        if (officialLesson != null) {
                            officialLessonMap[officialLesson.lessonId] = officialLesson
                        }
                    }
                }

                showTags = extObj.optJSONObject("showtags");
                nextTitle = extObj.optString("thenexttitle");
                // getString throws when an entry lacks "title" or "tip"; the catch then clears the
                // whole list, so one bad entry drops every tip.
                try {
                    val tagTips = extObj.optJSONArray("tagtips");
                    this.tagTips.clear()
                    if (tagTips != null && tagTips.length() > 0) {
                        for (i in 0 until tagTips.length()) {
                            val title = tagTips.optJSONObject(i).getString("title");
                            val tip = tagTips.optJSONObject(i).getString("tip");
                            this.tagTips.add(TagTip(title, tip))
                        }
                    }
                } catch (e: JSONException) {
                    this.tagTips.clear()
                }
            }

            if (result.has("ent")) {
                //
                // 整合数据
                //
                val entObject = result.optJSONObject("ent")

                // 0. 加入预约日程
                val itemsToSort = entObject?.let {
                    if (it.has("items")) {
                        it.optJSONArray("items")
                    } else {
                        it.optJSONArray("list")
                    }
                }

                if (null != itemsToSort) {
                    for (j in 0 until itemsToSort.length()) {
                        val respObj = itemsToSort.optJSONObject(j)
                        if (null != respObj) {
                            val schedule = Schedule().parseFromJson(respObj)
                            val tags = ObservableArrayList<String>()

                            // The student app links the schedule to the profile of its teacherId;
                            // otherwise it uses the schedule's uid.
                            if (BaseApp.isStudentApp()) {
                                schedule.servicer =
                                    (teacherMap[schedule.teacherId])
                            } else {
                                schedule.servicer = (teacherMap[schedule.uid])
                            }
                            schedule.setPurchase(purchaseMap[schedule.kid])
                            schedule.setOfficialLesson(officialLessonMap[schedule.lessonId])
                            if (null != nextTitle && !TextUtils.isEmpty(nextTitle)) {
                                schedule.nextTitle = nextTitle
                            }

                            if (null != showTags) {
                                // For lessonId 42 the key is "42", matching how showtags is keyed.
                                val key = "" + schedule.lessonId
                                val showTagNames = showTags!!.optJSONArray(key)
                                if (null != showTagNames && showTagNames.length() > 0) {
                                    for (s in 0 until showTagNames.length()) {
                                        tags.add(showTagNames.optString(s))
                                    }
                                }
                            }
                            // A schedule with no matching tags still gets an empty list, never
                            // null.
                            schedule.showTags = tags;
                            val appointment =
                                Appointment(
                                    Appointment.AppointType.kSchedule,
                                    schedule.stamp,
                                    schedule
                                )
                            appointments.add(appointment)
                        }
                    }
                }

                // 1. 加入上课记录
                val lessons = entObject?.optJSONArray("lessinfos")
                if (null != lessons && lessons.length() > 0) {
                    for (i in 0 until lessons.length()) {
                        val lesson = Lesson.fromBasicInfoJson(lessons.optJSONObject(i))
                        if (lesson != null) {
                            lesson.course = (courseMap[lesson.kid])
                            lesson.putServicerProfile(teacherMap[lesson.servicerUid])
                            val appointment =
                                Appointment(
                                    Appointment.AppointType.kCourseClass,
                                    lesson.beginTime,
                                    lesson
                                )
                            appointments.add(appointment)
                        }
                    }
                }

                // 2. 加入直播课
                val liveCastInfos = entObject?.optJSONArray("castinfos")
                if (null != liveCastInfos && liveCastInfos.length() > 0) {
                    for (i in 0 until liveCastInfos.length()) {
                        // The live-cast service is looked up through ARouter by path for each
                        // entry and cast to LiveCastService, which also resolves teachers from
                        // teacherMap.
                        val service =
                            ARouter.getInstance().build("/livecast/service/live").navigation() as LiveCastService

                        val liveCastInfo = service.parseLiveCastInfo(liveCastInfos.optJSONObject(i), teacherMap)
                        if (liveCastInfo != null) {
                            val appointment = Appointment(
                                Appointment.AppointType.kLiveCast,
                                liveCastInfo.getStamp(),
                                liveCastInfo.getInfo()
                            )
                            appointments.add(appointment)
                        }
                    }
                }

                // 3. 加入官方课程
                val officialLessonInfos = entObject?.optJSONArray("distlessinfos")
                if (null != officialLessonInfos && officialLessonInfos.length() > 0) {
                    for (i in 0 until officialLessonInfos.length()) {
                        val officialLesson = OfficialLesson().parseFromJson(
                            officialLessonInfos.optJSONObject(i)
                        )
                        if (officialLesson != null) {
                            officialLesson.course = (courseMap[officialLesson.classId])
                            officialLesson.teacher = (teacherMap[officialLesson.teacherId])
                            val appointment =
                                Appointment(
                                    Appointment.AppointType.kOfficialClass,
                                    officialLesson.stamp,
                                    officialLesson
                                )
                            appointments.add(appointment)
                        }
                    }
                }

                // 4. 加入单节课
                val classroomInfos = entObject?.optJSONArray("classroominfos")
                if (classroomInfos != null && classroomInfos.length() > 0) {
                    for (i in 0 until classroomInfos.length()) {
                        val singleClass =
                            SingleClass().fromJson(classroomInfos.optJSONObject(i))
                        // A single class whose kid has no course keeps a null tag.
                        val course = courseMap[singleClass.kid]
                        singleClass.tag = course?.getTag()
                        singleClass.putTeacher(teacherMap[singleClass.teacherId])
                        val appointment =
                            Appointment(
                                Appointment.AppointType.kSingleClass,
                                singleClass.stamp,
                                singleClass
                            )
                        appointments.add(appointment)
                    }
                }

                // 5. 加入录播课
                val recordLessons = entObject?.optJSONArray("recordlessons")
                if (recordLessons != null && recordLessons.length() > 0) {
                    for (i in 0 until recordLessons.length()) {
                        val recordLesson = RecordLesson.fromJson(
                            recordLessons.optJSONObject(i)
                        )
                        val appointment =
                            Appointment(
                                Appointment.AppointType.kRecordLesson,
                                recordLesson.stamp,
                                recordLesson
                            )
                        appointments.add(appointment)
                    }
                }

                // With no "ent" object this evaluates to false.
                isEval = entObject?.optBoolean("iseval", isEval) ?: false
            }

            // Appointments are grouped in the order they were added, by section and then by server
            // order, since nothing sorts them here.
            val count = appointments.size
            for (i in 0 until count) {
                val appointment: Appointment = appointments[i]
                val orgTimestamp = appointment.getStamp().toLong()
                val tempTimestamp = System.currentTimeMillis()
                // Stamps are in seconds, so a stamp of 1000 becomes 1000000 ms before the day
                // checks and formatting.
                val orgTimestampMillis = orgTimestamp * 1000

                // "Today " when the stamp falls on the current day, "Tomorrow " when it falls on
                // the same day as now plus 86400000 ms (24 hours), otherwise no prefix.
                val dayTip: String = when {
                    TimeUtil.isSameDay(
                        orgTimestampMillis,
                        tempTimestamp
                    ) -> "Today "
                    TimeUtil.isSameDay(
                        86400000L + tempTimestamp,
                        orgTimestampMillis
                    ) -> "Tomorrow "
                    else -> ""
                }

                val outputDate = TimeUtil.format(
                    orgTimestampMillis, "yyyy-MM-dd"
                )
                val time = GeneralTimeUtil.formatTime(
                    BaseApp.getApp(),
                    TimeUtil.getDate(orgTimestampMillis)
                )
                // The tip holds the date and the formatted time as well, so only appointments with
                // the same date and the same formatted time share a pack.
                val tip = "$dayTip$outputDate $time"
                appointment.setTip(tip)

                val pack = AppointmentPack(tip)
                // Whether an existing pack is found depends on AppointmentPack equality against
                // this new instance; when it is, the loop finds the stored pack by name and adds
                // to it.
                if (items.contains(pack)) {
                    var dealtPack: AppointmentPack? = null
                    for (j in 0..items.size) {
                        val type: Any = items[j]
                        // The head is skipped, and every other item is cast as an AppointmentPack.
                        if (type is AppointmentHead) continue
                        val tempPack = type as AppointmentPack
                        if (pack.name.equals(tempPack.name)) {
                            dealtPack = tempPack
                            break
                        }
                    }
                    if (dealtPack != null) {
                        val tempAppointments = dealtPack.appointments
                        tempAppointments?.add(appointment)
                    }
                } else {
                    val tempAppointments = ObservableArrayList<Appointment>()
                    tempAppointments.add(appointment)
                    pack.appointments = tempAppointments
                    // A new pack is appended, so packs appear in the order their first appointment
                    // was met.
                    items.add(pack)
                }
            }
        }

        val prop = Param()
        prop.put("elapsed", System.currentTimeMillis() - startTime)
        if (httpTask.result.success) {
            prop.put("status", 200)
            // The success and failure events are sent with a new empty Param, not with prop.
            TKLog.onEvent("reserv_list_fetch_suc", Param())
        } else {
            prop.put("status", 0)
            prop.put("error", httpTask.result.errorMessage())
            val param = Param()
            param.put(
                "reason", "reserv_list_fetch_fail"
            )
            // On failure a site check is run with the failure reason before the event is logged.
            ThirdPartySiteChecker.getInstance().checkSites(param)

            TKLog.onEvent("reserv_list_fetch_fail", Param())
            // A null error message is recorded as "server error", replacing the null stored a few
            // lines above.
            if (httpTask.result.errorMessage() == null) {
                prop.put("error", "server error")
            } else {
                prop.put("error", httpTask.result.errorMessage())
            }
        }
        // prop carries the elapsed time, the status and, on failure, the error.
        TKLog.report(9150, prop)
    }

    companion object {}
}
