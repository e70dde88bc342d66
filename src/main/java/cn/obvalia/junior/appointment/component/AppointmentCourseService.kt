/*
 * Routed service that takes booking parameters in parseData and then runs one booking flow in
 * startService, selected by method. parseData copies fields out of Param and decodes two JSON
 * strings: a sub-course array and curriculum info. The UI flows hand off to an
 * IAppointmentStrategy picked from the kid's category, and they return false when the context is
 * not a FragmentActivity. parseData has to run before startService, or the flows see the zero
 * defaults.
 */
package cn.obvalia.junior.appointment.component

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.component.data.SingleClassAppointmentUtils
import cn.obvalia.junior.appointment.component.interfaces.IAppointmentStrategy
import cn.obvalia.junior.appointment.component.strategy.DefaultAppointmentStrategy
import cn.obvalia.junior.appointment.component.strategy.SinologyAppointmentStrategy
import cn.obvalia.junior.appointment.model.K12SubCourse
import cn.obvalia.junior.appointment.model.SelectCourseContent
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONArray
import org.json.JSONObject

@Route(path = "/junior_appointment/service/appointment/course")
class AppointmentCourseService : RendaVelProvider() {

    /**
     * Declared before strategy, so the first createStrategy call runs while kidId is still 0.
     */
    private var kidId: Long = 0
    private var sid: Long = 0
    private var serviceType: Int = 0
    private var courseType: Int = 0
    private var teacherId: Long = 0
    private var profile: ServicerProfile? = null
    private var param: Param? = null
    private var curriculumInfo: JSONObject? = null
    private var k12Grade: Int = 0
    private var totalLessons: Long = 0L
    private var leftLessons: Long = 0L
    private var subCourses: ArrayList<K12SubCourse> = arrayListOf()
    private var courseName: String = ""

    companion object

    /**
     * Chosen from kidId, and chosen again each time parseData sets a new kidId.
     */
    private var strategy: IAppointmentStrategy = createStrategy()

    /**
     * A category of 4 selects SinologyAppointmentStrategy; every other category, including that of
     * kidId 0, selects DefaultAppointmentStrategy.
     */
    private fun createStrategy(): IAppointmentStrategy {
        return if (KidDefinition.getKidCategory(kidId) == 4) {
            SinologyAppointmentStrategy()
        } else {
            DefaultAppointmentStrategy()
        }
    }

    override fun parseData(param: Param) {
        this.param = param
        kidId = param.getLong("kid", 0L)
        strategy = createStrategy()
        sid = param.getLong("sid", 0L)
        serviceType = param.getInt("stype", 0)
        courseType = param.getInt("ctype", 0)
        k12Grade = param.getInt("k12grade", 0)
        courseName = param.getString("coursename", "")
        totalLessons = param.getLong("totallesson", 0L)
        leftLessons = param.getLong("leftlesson", 0L)
        val subIds = param.getString("subids", "")
        // Cleared first so that a second parseData call replaces the list instead of appending to
        // it; an empty subids leaves the list empty.
        subCourses.clear()
        if (!TextUtils.isEmpty(subIds)) {
            // A subids value that is not a valid JSON array makes JSONArray throw, and parseData
            // stops there.
            JSONArray(subIds).forEachJsonItem {

                // Entries that are not JSON objects are skipped
                if(it is JSONObject){
                    // For example, [{"kid":5,"curriculumtitle":"A"}] adds K12SubCourse(k12Grade,
                    // 5, "A"); missing fields become 0 and "".
                    subCourses.add(
                        K12SubCourse(
                            k12Grade,
                            it.optLong("kid"),
                            it.optString("curriculumtitle")
                        )
                    )
                }

            }
        }
        teacherId = param.getLong("teaid", 0L)
        // When "profile" is absent or has another type, the profile from an earlier parseData call
        // is kept.
        if (param["profile"] is ServicerProfile) {
            profile = param["profile"] as ServicerProfile
        }

        // Null or empty text keeps the earlier curriculumInfo; text that is not a JSON object
        // throws.
        param.getString("curriculumInfo")?.takeIf { it.isNotEmpty() }?.let {
            curriculumInfo = JSONObject(it)
        }
    }

    override fun startService(context: Activity?): RouteResult {
        when (method) {
            "init" -> {
                // "init" only succeeds after parseData has stored curriculum info, which is then
                // pushed into SingleClassAppointmentUtils.
                return if (curriculumInfo != null) {
                    SingleClassAppointmentUtils.updateCourseList(curriculumInfo!!)
                    RouteResult(true)
                } else {
                    RouteResult(false)
                }
            }
            "singleClassAppointment" -> {
                return if (context is FragmentActivity) {
                    strategy.prepareAppointment(context)
                    RouteResult(true)
                } else {
                    RouteResult(false)
                }
            }

            "fixedCourseAppointment" -> {
                return if (context is FragmentActivity) {
                    // Without a profile, a MemberInfo built from teacherId is passed instead.
                    strategy.handleMemberInfo(profile ?: MemberInfo(teacherId))
                    strategy.selectCourseContent(
                        context, SelectCourseContent(
                            kidId,
                            sid,
                            courseName,
                            totalLessons,
                            leftLessons,
                            null,
                            serviceType,
                            courseType,
                            k12Grade,
                            false,
                            "",
                            subCourses
                        )
                    )
                    RouteResult(true)
                } else {
                    RouteResult(false)
                }
            }
            "fixedTeacherAppointment" -> {
                val fragmentActivity = context as? FragmentActivity
                val teacher = profile
                // Needs both a FragmentActivity and a parsed profile; if either is missing,
                // nothing is shown.
                return if (fragmentActivity != null && teacher != null) {
                    strategy.showServicerProfile(fragmentActivity, teacher)
                    RouteResult(true)
                } else {
                    RouteResult(false)
                }
            }
            "studyPlanAppointment" -> {
                return if (context is FragmentActivity) {
                    // An empty Param is used if parseData never ran.
                    strategy.trackAppointment(context, param ?: Param())
                    RouteResult(true)
                } else {
                    RouteResult(false)
                }
            }
            "getCourseName" -> {
                // Always succeeds; if no title is found for kidId, courseName is "".
                val result = JSONObject()
                result.put(
                    "courseName",
                    SingleClassAppointmentUtils.findCourseTitleByKid(kidId) ?: ""
                )
                return RouteResult(true, result)
            }
        }
        // Any method not matched above ends here with false.
        return RouteResult(false)
    }
}
