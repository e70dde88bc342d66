/*
 * Drives the training home screen by running one QueryRoutineSession per reload. reloadHome first
 * checks whether the student is SS-level. It then attaches either the curriculum requests or the
 * trial-card request, plus any ad poster requests, to that session before starting it. Poster
 * batches are sent to separate LiveData lists by position type. When the session finishes, the
 * stored course fields are merged into one AppointmentAndCourseData. The refresh manager maps the
 * host's three refresh actions onto reloadHome, and two of them also reload the optional
 * order-card view model.
 */
package com.rendavel.home.training.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.obvalia.common.ad.AdFishHelper
import cn.obvalia.common.ad.model.AdDataInfo
import cn.obvalia.common.ad.model.AdRequest
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.common.HomeDataRefresh
import com.rendavel.home.common.HomeDataRefreshManger
import com.rendavel.home.common.viewmodel.HomepageOrderCardViewModel
import com.rendavel.home.common.viewmodel.requestLearnInfoList
import com.rendavel.home.common.viewmodel.requestNextClassroomInfo
import com.rendavel.home.common.viewmodel.requestTrialCard
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONObject

class TrainingHomeViewModel : RendaVelViewModel(), HomeDataRefresh {

    companion object

    /**
     * Set from outside through setOrderCardViewModel; while it is null, order-card reloads are
     * skipped.
     */
    private var orderCardModel: HomepageOrderCardViewModel? = null
    private var isSsLevelStudent = false

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    /**
     * These fields hold the latest results of the request callbacks and are read together in
     * onFinish. They are not cleared between reloads, so a snapshot can carry values stored by an
     * earlier load.
     */
    private var curriculumInfo: JSONObject? = null
    private var recentAppointment: RecentAppointment? = null
    private var trialCardData = TrialCardData.default

    private val mutableCourseData = MutableLiveData<AppointmentAndCourseData>()
    val courseData: LiveData<AppointmentAndCourseData> get() = mutableCourseData

    private val mutableCourseCards = MutableLiveData<ArrayList<Poster>>()
    val courseCards: LiveData<ArrayList<Poster>> get() = mutableCourseCards

    private val mutableTrialRoute = MutableLiveData<String>()
    val trialRoute: LiveData<String> get() = mutableTrialRoute

    private val mutableAdItems = MutableLiveData<List<*>>()
    val adItems: LiveData<List<*>> get() = mutableAdItems

    private val mutableAppointmentPosters = MutableLiveData<ArrayList<Poster>>()
    val appointmentPosters: LiveData<ArrayList<Poster>> get() = mutableAppointmentPosters
    private val mutableBanners = MutableLiveData<ArrayList<Banner>>()
    val banners: LiveData<ArrayList<Banner>> get() = mutableBanners

    private val mutableRecommendPosters = MutableLiveData<ArrayList<Poster>>()
    val recommendPosters: LiveData<ArrayList<Poster>> get() = mutableRecommendPosters

    fun setOrderCardViewModel(viewModel: HomepageOrderCardViewModel?) {
        orderCardModel = viewModel
    }

    fun getOrderCardViewModel(): HomepageOrderCardViewModel? {
        return orderCardModel
    }

    /**
     * refreshData and clearData pass true, which skips the poster and pop-up requests; reloadData
     * passes false, so posters are fetched. Only clearData and reloadData also reload the order
     * card.
     */
    override fun createRefreshManager(): HomeDataRefreshManger {
        return object : HomeDataRefreshManger {
            override fun refreshData() {
                reloadHome(true)
            }

            override fun clearData() {
                reloadHome(true)
                orderCardModel?.loadOrderCard()
            }

            override fun reloadData() {
                reloadHome(false)
                orderCardModel?.loadOrderCard()
            }
        }
    }

    private fun reloadHome(clearCache: Boolean) {
        // Looked up by route on each reload; the as? cast yields null when the route gives no
        // AdvertiseService, and the ?. calls below then do nothing.
        val advertiseService = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService
        // onFinish gets the fromCache flag and posts the course fields as they stand at that
        // moment, so the snapshot reflects only the request callbacks that have already stored
        // their values.
        val queryRoutineSession = QueryRoutineSession.Companion.Builder(object : CoroutineQueryCacheListener() {
            override fun onFinish(fromCache: Boolean) {
                mutableCourseData.postValue(
                    AppointmentAndCourseData(
                        curriculumInfo,
                        recentAppointment,
                        trialCardData,
                        isSsLevelStudent,
                        fromCache
                    )
                )
                mutableLoading.postValue(true)
            }
        })

        // All level-dependent work runs inside this callback, including start(), so every request
        // for this reload is attached to the session before it starts.
        SSLevelStudentChecker.checkStudent { ssLevelStudent ->
            isSsLevelStudent = ssLevelStudent
            // With clearCache false, the three poster positions are requested through the same
            // session. The lists differ only in the middle ID, which is chosen by student level,
            // and 70100 is passed to popUpAdvertisePosters.
            if (!clearCache) {
                val positionIds = if (ssLevelStudent) {
                    arrayListOf(70400, 70701, 70800)
                } else {
                    arrayListOf(70400, 70702, 70800)
                }
                advertiseService?.getAdvertisePosters2(positionIds, { posterType, posters ->
                    dispatchPosters(posterType, posters)
                }, { posterType, errorMsg ->
                    dispatchPosterError(posterType, errorMsg)
                }, queryRoutineSession)
                advertiseService?.popUpAdvertisePosters(70100)
            }
            // SS-level students get the next classroom and the curriculum, and each curriculum
            // result also opens the appointment course route. Other students get the trial card,
            // whose route is published on trialRoute.
            if (ssLevelStudent) {
                queryRoutineSession.requestNextClassroomInfo { appointment ->
                    recentAppointment = appointment
                }
                queryRoutineSession.requestLearnInfoList { curriculum ->
                    curriculumInfo = curriculum
                    openAppointmentCourse(curriculum)
                }
            } else {
                queryRoutineSession.requestTrialCard { data, route ->
                    trialCardData = data
                    mutableTrialRoute.postValue(route)
                }
            }
            mutableLoading.postValue(false)
            queryRoutineSession.start()
        }
        // Called outside the checker callback, so ads are requested on every reload whatever the
        // value of clearCache.
        loadAds()
    }

    /**
     * Sends the curriculum to the appointment course route as a JSON string under method init; a
     * null curriculum becomes an empty string.
     */
    private fun openAppointmentCourse(curriculumObject: JSONObject?) {
        val param = Param()
        param.put("method", "init")
        param.put("curriculumInfo", curriculumObject?.toString() ?: "")
        RouterConstants.openRoute(null, "/junior_appointment/service/appointment/course", param)
    }

    /**
     * Requests up to 100 items for one position and posts only a non-empty list, so an empty or
     * null result leaves adItems unchanged.
     */
    fun loadAds() {

        AdFishHelper.getInstance().requestAds(AdRequest.Builder()
            .num(100)
            .positionId(2025002L)
            .build(),
            object : AdFishHelper.OnAdInfoCallback {
                override fun onAdInfoLoaded(adDataInfo: AdDataInfo?) {
                    adDataInfo?.let {
                        if (!it.adItemList.isEmpty()) {
                            mutableAdItems.postValue(it.adItemList)
                        }
                    }
                }
            }
        )
    }

    /**
     * Sends each poster batch to one LiveData according to its position type, and drops any type
     * not listed. For 70800 the image URLs are first rewritten from the online home_course_config,
     * or from the inline map when that config is empty.
     */
    private fun dispatchPosters(posterType: Int, posters: ArrayList<Poster>) {
        when (posterType) {
            70800 -> {
                var configData = OnlineConfig.getInstance().getString("home_course_config")
                if (TextUtils.isEmpty(configData)) {
                    configData = """{
    "90375": "https://cdn.example/17/picturebook/c0/14/5a82a91901ed5fc3605fa22d3d20",
    "90376": "https://cdn.example/17/picturebook/7a/ce/ca6bc5f10c46e9b58ba4f23b614f",
    "90377": "https://cdn.example/17/picturebook/45/ac/f263cf1986cf66b2ba626d412eb0",
    "90378": "https://cdn.example/17/picturebook/22/c1/cfed1fb8cf2fb05a83aed684c970",
    "90379": "https://cdn.example/17/picturebook/a9/0d/66ba9cc3200ce7d26aa490e84239",
    "90380": "https://cdn.example/17/picturebook/d6/b2/3f0a8948a3b004f11ab8aaf4cd65",
    "90381": "https://cdn.example/17/picturebook/ec/c6/e715b21504b2bf393930f34e4557",
    "90382": "https://cdn.example/17/picturebook/4e/3e/23ef4822c04c380822fa685f6f31"
}"""
                }
                applyPosterConfig(posters, configData)
                mutableCourseCards.postValue(posters)
            }
            10401, 10402 -> mutableAppointmentPosters.postValue(
                posters
            )
            70400 -> {
                val banners = ArrayList<Banner>(posters.size)
                posters.forEach { banners.add(Banner(it.imageUrl, it.route)) }
                mutableBanners.postValue(banners)
            }
            70701, 70702 -> mutableRecommendPosters.postValue(
                posters
            )
        }
    }

    /**
     * Posts empty lists for the failed type so that observers clear their earlier content.
     */
    private fun dispatchPosterError(posterType: Int, errorMsg: String?) {
        when (posterType) {
            70800 -> mutableCourseCards.postValue(ArrayList())
            10401, 10402 -> mutableAppointmentPosters.postValue(
                ArrayList()
            )
            70400 -> mutableBanners.postValue(ArrayList())
            70701, 70702 -> mutableRecommendPosters.postValue(
                ArrayList()
            )
        }
    }

    /**
     * Replaces the imageUrl of each poster whose id is a key in the config, changing the list in
     * place. For example, a poster with id 90375 takes the value under "90375", while a poster
     * whose id is absent keeps its URL. Malformed JSON throws in the constructor before any poster
     * changes, and the catch leaves the list untouched.
     */
    private fun applyPosterConfig(
        posterList: ArrayList<Poster>,
        config: String
    ) {
        if (TextUtils.isEmpty(config)) return
        try {
            val jsonObj = JSONObject(config)
            for (poster in posterList) {
                val key = poster.id.toString()
                if (jsonObj.has(key)) {
                    poster.imageUrl = jsonObj.optString(key, poster.imageUrl)
                }
            }
        } catch (e: Exception) {
            // use default url if parsing fails
        }
    }
}
