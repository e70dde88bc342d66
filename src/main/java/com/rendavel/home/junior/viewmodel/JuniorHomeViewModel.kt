/*
 * Loads the junior home screen's posters, course lists and AI-course flag, and exposes each as a
 * read-only flow or LiveData. loadData first asks SSLevelStudentChecker whether the user is a
 * student. Inside that callback it uses the lazily routed AdvertiseService to request banner,
 * popup and course posters. Each result or failure is written into its own MutableStateFlow.
 * Students also get the popup and AI-course requests and a different set of course types.
 */
package com.rendavel.home.junior.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class JuniorHomeViewModel : RendaVelViewModel() {

    /**
     * Updated with postValue, so writes may come from any thread; it stays false until
     * loadAiCourse reports an enabled status.
     */
    private val aiCourseEnabled = MutableLiveData(false)
    private val aiCourseEnabledLiveData: LiveData<Boolean> = aiCourseEnabled

    /**
     * Starts true. loadData sets it false, and every course callback, success or failure, sets it
     * true again, so the first callback to arrive flips it back.
     */
    private val loading = MutableStateFlow(true)
    private val loadingFlow: StateFlow<Boolean> = loading

    private val isSslStudent = MutableStateFlow(false)
    private val isSslStudentFlow: StateFlow<Boolean> = isSslStudent

    private val bannerPoster = MutableStateFlow<Poster?>(null)
    private val bannerPosterFlow: StateFlow<Poster?> = bannerPoster

    private val primaryCourses = MutableStateFlow<List<Poster>>(emptyList())
    private val primaryCoursesFlow: StateFlow<List<Poster>> = primaryCourses

    private val secondaryCourses = MutableStateFlow<List<Poster>>(emptyList())
    private val secondaryCoursesFlow: StateFlow<List<Poster>> = secondaryCourses

    private val tertiaryCourses = MutableStateFlow<List<Poster>>(emptyList())
    private val tertiaryCoursesFlow: StateFlow<List<Poster>> = tertiaryCourses

    private val trialCourses = MutableStateFlow<List<Poster>>(emptyList())
    private val trialCoursesFlow: StateFlow<List<Poster>> = trialCourses

    private val bannerList = MutableStateFlow<List<Poster>>(emptyList())
    private val bannerListFlow: StateFlow<List<Poster>> = bannerList

    private val popupPoster = MutableStateFlow<Poster?>(null)
    private val popupPosterFlow: StateFlow<Poster?> = popupPoster

    /**
     * Resolved through ARouter on first use. A routed object that is not an AdvertiseService gives
     * null, and lazy caches that null.
     */
    private val advertiseServiceLazy: Lazy<AdvertiseService?> = lazy {
        val router = ARouter.getInstance()
        val service = router.build("/advertise/service/getposter").navigation()
        if (service is AdvertiseService) service else null
    }

    /**
     * Each call reruns the student check and all requests; results overwrite the flows in whatever
     * order the callbacks arrive.
     */
    fun loadData() {
        loading.value = false
        SSLevelStudentChecker.checkStudent { isStudent ->
            isSslStudent.value = isStudent
            // With no service, no request is made: loading goes back to true and the flows keep
            // their earlier values.
            val advertiseService = advertiseService ?: run {
                loading.value = true
                return@checkStudent
            }
            // the fourth argument keeps its default value
            advertiseService.getAdvertisePosters(
                arrayListOf(14, 17),
                { type, posterList: ArrayList<Poster> ->
                    when {
                        14 == type -> {
                            bannerList.value = posterList
                        }
                        17 == type -> {
                            // Only the first poster is used, and it is dropped when its image URL
                            // is empty.
                            bannerPoster.value = posterList.firstOrNull()?.takeIf {
                                !TextUtils.isEmpty(it.imageUrl)
                            }
                        }
                    }
                },
                {
                    // Any failure clears both banner flows, whichever type failed.
                    bannerPoster.value = null
                    bannerList.value = emptyList()
                }
            )
            // Cleared before the request, so a non-student, or a student still waiting for a
            // reply, sees no popup left over from an earlier call.
            popupPoster.value = null
            if (isStudent) {
                advertiseService.getJinGangPosters(
                    501,
                    { posterList ->
                        popupPoster.value = posterList.firstOrNull()
                    },
                    {
                        popupPoster.value = null
                    },
                    null
                )
            }
            if (isStudent) {
                loadAiCourse()
            } else {
                // Non-students never query the server and get false directly.
                aiCourseEnabled.postValue(false)
            }
            // A student asks for 10400, 10702 and 10401, so tertiaryCourses keeps its old value.
            // Others ask for 10400, 10700 and 10701, so trialCourses keeps its old value.
            advertiseService.getAdvertisePosters2(
                if (isStudent) arrayListOf<Int>(10400, 10702, 10401) else arrayListOf<Int>(10400, 10700, 10701),
                { type: Int, result: ArrayList<Poster> ->
                    when (type) {
                        10400 -> {
                            primaryCourses.value = result
                        }
                        10700 -> {
                            secondaryCourses.value = result
                        }
                        10701 -> {
                            tertiaryCourses.value = result
                        }
                        10401 -> {
                            trialCourses.value = result
                        }
                        // Both 10702 and 10700 feed secondaryCourses, but only one of them is
                        // requested per call.
                        10702 -> {
                            secondaryCourses.value = result
                        }
                    }
                    loading.value = true
                },
                { type, _ ->
                    when (type) {
                        // A failure empties only the list for the type that failed.
                        10400 -> {
                            primaryCourses.value = emptyList()
                        }
                        10700 -> {
                            secondaryCourses.value = emptyList()
                        }
                        10701 -> {
                            tertiaryCourses.value = emptyList()
                        }
                        10401 -> {
                            trialCourses.value = emptyList()
                        }
                        10702 -> {
                            secondaryCourses.value = emptyList()
                        }
                    }
                    loading.value = true
                },
                null
            )
        }
    }

    private val advertiseService: AdvertiseService? by advertiseServiceLazy

    fun getLoadingFlow(): StateFlow<Boolean> {
        return loadingFlow
    }

    /**
     * Returns nothing. The listener posts to aiCourseEnabled only on success with an "ent" object;
     * otherwise the previous value stays.
     */
    fun loadAiCourse() {
        HttpTaskBuilder("/tcsapi/rtc/aicoursemgr/user/ai/course/get")
            .setListener { task ->
                val result = task.result
                if (result.success) {
                    result.data.optJSONObject("ent")?.let {
                        // optInt gives 0 when status is missing, which maps to false; for example,
                        // status 3 gives true and status 2 gives false.
                        val status = it.optInt("status")
                        aiCourseEnabled.postValue(status == 1 || status == 3)
                    }
                }
            }
            .build()
    }

    fun getPrimaryCoursesFlow(): StateFlow<List<Poster>> {
        return primaryCoursesFlow
    }

    fun getSecondaryCoursesFlow(): StateFlow<List<Poster>> {
        return secondaryCoursesFlow
    }

    fun getBannerListFlow(): StateFlow<List<Poster>> {
        return bannerListFlow
    }

    fun getBannerPosterFlow(): StateFlow<Poster?> {
        return bannerPosterFlow
    }

    fun getPopupPosterFlow(): StateFlow<Poster?> {
        return popupPosterFlow
    }

    fun getTrialCoursesFlow(): StateFlow<List<Poster>> {
        return trialCoursesFlow
    }

    fun getTertiaryCoursesFlow(): StateFlow<List<Poster>> {
        return tertiaryCoursesFlow
    }

    fun getAiCourseEnabledLiveData(): LiveData<Boolean> {
        return aiCourseEnabledLiveData
    }

    fun getIsSslStudentFlow(): StateFlow<Boolean> {
        return isSslStudentFlow
    }
}
