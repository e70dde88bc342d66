/*
 * Collects the homepage appointment data by registering four requests on a QueryRoutineSession
 * builder, each of which stores its result in a field. When the session finishes, the listener
 * records whether the data came from cache and publishes all the fields together as one
 * AppointmentAndCourseData. The trial route is posted on its own as soon as its result arrives,
 * and the learn info result also opens the course route. Fields are never reset, so a request that
 * does not report leaves its previous value in the next publish.
 */
package com.rendavel.main.junior.fastapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.rendavel.home.common.viewmodel.requestIsOfficialKidBought
import com.rendavel.home.common.viewmodel.requestLearnInfoList
import com.rendavel.home.common.viewmodel.requestNextClassroomInfo
import com.rendavel.home.common.viewmodel.requestTrialCard
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx

import org.json.JSONObject

class HomepageViewModel : RendaVelViewModel() {

    /**
     * These are written by the request callbacks and read only when publishAppointmentData builds
     * a snapshot.
     */
    private var recentAppointment: RecentAppointment? = null
    private var curriculumInfo: JSONObject? = null
    private var trialCard: TrialCardData? = null
    private var hasCourse = false

    private val mutableTrialRoute = MutableLiveData<String>()
    val trialRouteData: LiveData<String> = mutableTrialRoute

    /**
     * Assigned in onFinish just before publishing, so it describes the session that triggered that
     * publish.
     */
    private var fromCache = false

    private val mutableAppointmentData = MutableLiveData<AppointmentAndCourseData>()
    val appointmentData: LiveData<AppointmentAndCourseData> = mutableAppointmentData

    /**
     * postValue is used so this may be called off the main thread, and it sends whatever the
     * fields hold at that moment.
     */
    fun publishAppointmentData() {
        mutableAppointmentData.postValue(
            AppointmentAndCourseData(
                curriculumInfo, recentAppointment, trialCard, hasCourse,
                fromCache
            )
        )
    }

    /**
     * Passes the learn info as a JSON string under "curriculumInfo" with method "init", and a null
     * learn info is sent as an empty string.
     */
    private fun openCourseRoute(learnInfo: JSONObject?) {
        val param = Param()
        param.put("method", "init")
        param.put("curriculumInfo", learnInfo?.toString() ?: "")
        RouterConstants.openRoute(null, "/junior_appointment/service/appointment/course", param)
    }

    /**
     * Each call builds a new builder and always returns it non-null, and the caller is responsible
     * for running the session.
     */
    fun buildQuerySession(): QueryRoutineSession.Companion.Builder? {

        UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "首页开始获取进教室接口")
        val builder =
            QueryRoutineSession.Companion.Builder(object : CoroutineQueryCacheListener() {
                // Publishing happens here rather than in the individual callbacks, so observers
                // receive one combined value per session.
                override fun onFinish(cached: Boolean) {
                    fromCache = cached
                    LogEx.d("QueryRoutine - 协程返回结束")

                    publishAppointmentData()
                }
            })

        // The trial route is posted immediately instead of waiting for onFinish.
        builder.requestTrialCard(result = { trialCard, trialRoute ->
            this.trialCard = trialCard
            mutableTrialRoute.postValue(trialRoute)
        })

        builder.requestLearnInfoList(result = { learnInfo ->
            curriculumInfo = learnInfo
            openCourseRoute(curriculumInfo)
        })

        builder.requestNextClassroomInfo(result = { res ->
            recentAppointment = res
        })

        builder.requestIsOfficialKidBought(result = { isBought ->
            hasCourse = isBought
        })

        // Caching is enabled, which is how onFinish can report cached results, and the timeout of
        // 10 uses the session's own unit.
        builder.setCacheEnabled(true).setTimeout(10)

        return builder
    }


}
