/*
 * Loads the global home screen's data and exposes each part to the UI as read-only LiveData backed
 * by a private MutableLiveData. Each call of getHomeViewData waits for SSLevelStudentChecker's
 * callback, then registers requests on one QueryRoutineSession and starts it. A full load also
 * fetches banners, posters, the first card, feature slots, the course list and recommended
 * courses; every load fetches either appointment and curriculum data or trial-card data, depending
 * on the checker's result. When the session finishes, its listener bundles the fields those
 * callbacks filled into one AppointmentAndCourseData and ends the loading state.
 */
package com.rendavel.home.globa.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.common.HomeDataRefresh
import com.rendavel.home.common.HomeDataRefreshManger
import com.rendavel.home.common.viewmodel.requestNextClassroomInfo
import com.rendavel.home.common.viewmodel.requestLearnInfoList
import com.rendavel.home.common.viewmodel.requestVideoCourseTags
import com.rendavel.home.common.viewmodel.requestTrialCard
import com.rendavel.home.common.viewmodel.HomepageOrderCardViewModel
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx
import org.json.JSONObject

class GlobalHomeViewModel : RendaVelViewModel(), HomeDataRefresh {

    /**
     * 待排课数据
     */

    var orderCardViewModel: HomepageOrderCardViewModel? = null

    /****************  异步数据  */ /*********** 最近的一次预约   */
    private var recentAppointment: RecentAppointment? = null
    /****************  异步数据  */ /*********** 课程代上信息  */
    private var curriculumInfo: JSONObject? = null
    /****************  异步数据  */ /*********** 试听卡信息  */
    private var trialCardData: TrialCardData? = null
    /**
     * Set from the checker's callback before any request is registered; it picks which request
     * branch runs and is also passed into the summary posted by onFinish.
     */
    private var networkLoaded = false

    /**
     * 全局 loading
     */
    private val loadingState = MutableLiveData<Boolean>()
    /**
     * Only reloadData sets false, and only onFinish posts true, so a true always follows the
     * session finishing rather than any single request.
     */
    val loadingLiveData: LiveData<Boolean> = loadingState

    /**
     * 新课状态、活动入口
     */
    private val firstCardState = MutableLiveData<Any?>()
    val firstCardLiveData: LiveData<Any?> = firstCardState

    /**
     * banner
     */
    private val bannerState = MutableLiveData<ArrayList<Banner>>()
    val bannerLiveData: LiveData<ArrayList<Banner>> = bannerState

    /**
     * 推荐位
     */
    private val featureState = MutableLiveData<ArrayList<Any>>()
    val featureLiveData: LiveData<ArrayList<Any>> = featureState

    /**
     * 课程列表
     */
    private val courseListState = MutableLiveData<ArrayList<Any>>()
    val courseListLiveData: LiveData<ArrayList<Any>> = courseListState

    /**
     * 海报
     */
    private val posterListState = MutableLiveData<ArrayList<Any>>()
    /**
     * Shared by poster types 101 and 1001, and cleared once before each poster request, so both
     * types add to it; the same list is posted after each type, e.g. 2 posters of type 101 then 3
     * of type 1001 leave 5 in the list after the second post.
     */
    private val posterList = arrayListOf<Any>()
    val posterListLiveData: LiveData<ArrayList<Any>> = posterListState

    /**
     * 预约试听、查看答疑
     */
    private val appointmentState = MutableLiveData<AppointmentAndCourseData>()
    val appointmentLiveData: LiveData<AppointmentAndCourseData> = appointmentState

    /**
     * 预约试听新课卡路由
     */
    private val trialRouteState = MutableLiveData<String>()
    val trialRouteLiveData: LiveData<String> = trialRouteState


    /**
     * 推荐课程
     */
    private val recommendState = MutableLiveData<ArrayList<Any>>()
    val recommendLiveData: LiveData<ArrayList<Any>> = recommendState


    /**
     * 获取全球学的信息数据
     *  全球学数据刷新，包含课程数据
     *
     * @param refresh true 刷新数据（不再请求推荐课程与广告数据），false 正常打开数据
     */
    private fun getHomeViewData(refresh: Boolean) {
        // onFinish reads recentAppointment, curriculumInfo and trialCardData when it runs; these
        // fields are never reset, so a field from a branch not taken in this load keeps its value
        // from an earlier load.
        val session = QueryRoutineSession.Companion.Builder(object : CoroutineQueryCacheListener() {
            override fun onFinish(fetchedSS: Boolean) {
            // 全部请求完成后汇总数据并结束 loading
                appointmentState.postValue(
                AppointmentAndCourseData(
                    curriculumInfo,
                    recentAppointment,
                    trialCardData,
                    networkLoaded,
                    fetchedSS)
            )
            // Sending true here ends the global loading that reloadData started by sending
            // false.
            loadingState.postValue(true)
        }
        })
        // All requests are registered inside this callback, so nothing is fetched and the session
        // is not started until the student check answers.
        SSLevelStudentChecker.checkStudent { isNetworked ->
            networkLoaded = isNetworked

            //异步请求海报、推荐位、课程列表
            if( !refresh) {
                // The tag list is copied into a new ArrayList<Any> before it is posted.
                session.requestVideoCourseTags { list ->
                    recommendState.postValue(ArrayList<Any>(list))
                }

                //获取海报
                ARouter.getInstance().build("/advertise/service/getposter")
                    .navigation()
                    .let { service ->
                        val advertiseService = service as? AdvertiseService
                        // If the route does not resolve to an AdvertiseService, none of the
                        // banner, poster, first card, feature or course list values are posted on
                        // this load, so observers keep what they had.
                        if (advertiseService != null) {
                            // Cleared only here, so posters from an earlier load are dropped
                            // before the new types 101 and 1001 are added.
                            posterList.clear()
                            // 100: banner，101/1001: 海报，102: 新课状态、活动入口
                            advertiseService.getAdvertisePosters(
                                arrayListOf(100, 101, 1001, 102),
                                { type, advertiseList ->
                                    when (type) {
                                        // Each item is cast to Poster and turned into a Banner
                                        // from its imageUrl and route; the casts expect every item
                                        // of type 100 to be a Poster.
                                        100 -> {
                                            //刷新banner内容
                                            val tmpBanners = arrayListOf<Banner>()
                                            for (i in advertiseList.indices) {
                                                tmpBanners.add(
                                                    Banner(
                                                        (advertiseList[i] as Poster).imageUrl,
                                                        (advertiseList[i] as Poster).route
                                                    )
                                                )
                                            }
                                            bannerState.postValue(tmpBanners)
                                        }
                                        101 -> {
                                            posterList.addAll(advertiseList)
                                            posterListState.postValue(posterList)
                                        }
                                        1001 -> {
                                            posterList.addAll(advertiseList)
                                            posterListState.postValue(posterList)
                                        }
                                        // Only the first entry is used; an empty list posts null
                                        // so observers never keep a stale entry from an earlier
                                        // load.
                                        102 -> {
                                            //刷新活动入口&课程状态
                                            if (advertiseList.isNotEmpty()) {
                                                firstCardState.postValue(advertiseList[0])
                                            } else {
                                                firstCardState.postValue(null)
                                            }
                                        }
                                        else -> {
                                            LogEx.d("未知类型")
                                        }
                                    }
                                },
                                {
                                    //错误处理
                                    bannerState.postValue(arrayListOf())
                                    // A fresh empty list is posted here, while posterList itself
                                    // is left as it is until the next clear.
                                    posterListState.postValue(arrayListOf())
                                    firstCardState.postValue(null)
                                },
                                session
                            )
                            //推荐位
                            advertiseService.getJinGangPosters(
                                100,
                                { tmpAdvertiseList ->
                                    //刷新推荐位
                                    featureState.postValue(ArrayList<Any>(tmpAdvertiseList))

                                },
                                {
                                    //刷新推荐位
                                    featureState.postValue(arrayListOf())
                                }, session
                            )
                            //课程列表
                            advertiseService.getJinGangPosters(
                                103,
                                { tmpAdvertiseList ->
                                    //刷新课程列表
                                    courseListState.postValue(ArrayList<Any>(tmpAdvertiseList))

                                },
                                {
                                    //刷新课程列表
                                    courseListState.postValue(arrayListOf())
                                }, session
                            )
                            // Unlike the requests above, this call is not given the session, so it
                            // plays no part in when onFinish runs.
                            advertiseService.popUpAdvertisePosters(20100)
                        }
                    }
            }

            // A networked student gets the next classroom and learning info; any other student
            // gets the trial card and its route instead.
            if (networkLoaded) {
                //最近一次预约试听课（完成异步请求才请求接口）
                session.requestNextClassroomInfo { result ->
                    this.recentAppointment = result
                }
                //获取课程代上信息（完成异步请求才请求接口）
                session.requestLearnInfoList { info ->
                    this.curriculumInfo = info
                    //通知预约课程服务初始化
                    val paramStringMap = Param()
                    // Tells the appointment course service to initialise, passing the curriculum
                    // info as a JSON string; null info is sent as an empty string.
                    paramStringMap.put("method", "init")
                    paramStringMap.put("curriculumInfo", "${curriculumInfo?.toString() ?: ""}")
                    RouterConstants
                        .openRoute(null, "/junior_appointment/service/appointment/course", paramStringMap)
                }
            } else {
                //获取试听课卡信息（完成异步请求才请求接口）
                session.requestTrialCard { cardData, trialRoute ->
                    this.trialCardData = cardData
                    trialRouteState.postValue(trialRoute)
                }
            }

            // Caching and the timeout are set after every request has been registered, and start
            // comes last so that no request is added to a session that is already running.
            session.setCacheEnabled(true).setTimeout(10)
            session.start()
        }


    }

    /**
     * Both refreshData and clearData do a light reload that skips ads and
     * recommendations. Only reloadData does the full load and shows loading.
     */
    override fun createRefreshManager(): HomeDataRefreshManger {

        return object : HomeDataRefreshManger {

            /**
             * A light reload: only the student check and the appointment or trial-card requests
             * run, and the loading state is not changed.
             */
            override fun refreshData() {
                getHomeViewData(true)
            }

            override fun clearData() {
                getHomeViewData(true)
                // Same light reload as refreshData, and also reloads the order card when one has
                // been set.
                orderCardViewModel?.loadOrderCard()
            }

            override fun reloadData() {
                // setValue posts false at once, before any request is made, so the later true from
                // onFinish cannot arrive ahead of it; this call needs the main thread.
                loadingState.setValue(false)
                getHomeViewData(false)
                orderCardViewModel?.loadOrderCard()
            }

        }
    }
}
