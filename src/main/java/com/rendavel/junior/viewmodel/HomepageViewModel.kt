/*
 * Backs the junior homepage by sending network requests through HttpTaskBuilder and a multi-query
 * session Builder, turning the JSON replies into display models, and handing them to the screen
 * through LiveData fields or caller-supplied callbacks. Learn-info, next-lesson, trial-card and
 * purchase-level replies are stored in private fields by separate callbacks. They are combined
 * into one AppointmentAndCourseData only when publishAppointmentAndCourse runs, which the
 * session's finish listener calls, so those fields must be filled before that point. The TV and
 * outstanding-student rows become tile lists whose click handlers navigate with ARouter and report
 * analytics. Other calls throttle a pop-up advertisement by a stored timestamp, check account
 * completeness, and fetch teacher info, remaining lessons and a lesson check.
 */
package com.rendavel.junior.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.model.AppointmentAndCourseData
import com.rendavel.junior.model.HomeTeacherInfo
import com.rendavel.junior.model.HomepageThirdGroupData
import com.rendavel.junior.model.RecentAppointment
import com.rendavel.junior.model.RecommendStudentData
import com.rendavel.junior.model.TrialCardData
import com.belrano.baselogic.activity.RendaVelBaseActivity
import com.belrano.baselogic.advertise.AdvertisePopUpDlg
import com.belrano.baselogic.advertise.model.Advertise
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.popup.popuplist.PopupManager
import com.belrano.baselogic.serverconfig.OnlineConfig
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession.Companion.Builder
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

class HomepageViewModel : RendaVelViewModel() {

    companion object

    /**
     * Receives the combined learn-info, appointment, trial-card and purchase-level snapshot
     * assembled by publishAppointmentAndCourse.
     */
    val appointmentLiveData = MutableLiveData<AppointmentAndCourseData?>()
    /**
     * Holds the audition-apply router string from the trial-card reply, or an empty string when
     * the card is absent, the request failed or isshowapplyaudition is false.
     */
    val buttonTextLiveData = MutableLiveData<String?>()
    /**
     * Tiles for the outstanding-student row; it is handed null when there are fewer than two
     * students or the request failed.
     */
    val studentListLiveData = MutableLiveData<ArrayList<HomepageThirdGroupData>?>()

    /**
     * Caps the TV row at two regular tiles plus one "more" tile; see the check in
     * onRecommendTvResult.
     */
    private val maxItems = 3
    /**
     * These five fields are written by the learn-info session callbacks and read together by
     * publishAppointmentAndCourse. A failed learn-info or next-lesson reply leaves the old value
     * in place, while trialCard and ssLevelOk are reset on failure.
     */
    private var recentAppointment: RecentAppointment? = null
    private var learnInfo: JSONObject? = null
    private var trialCard: TrialCardData? = null
    private var ssLevelOk = false
    private var fromCache = false

    /**
     * Tiles for the TV row; a failed request hands it an empty list rather than null.
     */
    val tvListLiveData = MutableLiveData<ArrayList<HomepageThirdGroupData>?>()

    /**
     * 获取第三模块tv
     */
    fun getRecommendTV() {
        // Enables the builder's front cache without version comparison; each delivered result goes
        // through onRecommendTvResult.
        HttpTaskBuilder("/ugc/album/tv/recommend/get").setOnResultListener { task ->
            onRecommendTvResult(task)
        }.enableFrontCache(enableCache = true, compareVersion = false).execute()
    }

    /**
     * Builds at most three TV tiles from ext.tv. Each album contributes only its first episode,
     * and only when that episode's url starts with http. The optional ext.lock object maps tvid
     * strings to a locked flag.
     */
    private fun onRecommendTvResult(task: HttpTask) {
        if (task.m_result.isOk) {
            val ext = task.m_result._data.optJSONObject("ext")
            val lock = ext?.optJSONObject("lock")
            val jsonArray = ext?.optJSONArray("tv")
            val dataList = arrayListOf<HomepageThirdGroupData>()
            jsonArray?.run {
                if (length() > 0) {
                    for (i in 0 until length()) {
                        val album = jsonArray.optJSONObject(i)
                        val tvs = album?.optJSONArray("tvs")
                        if (tvs != null && tvs.length() > 0) {
                            val item = tvs.optJSONObject(0)
                            val url = item.optString("url", "")
                            val tvId = item.optLong("tvid")
                            // Albums with no episodes or a non-http url are skipped and do not
                            // count toward the cap.
                            if (url.startsWith("http")) {
                                val coverUrl = item.optString("cover")

                                // With maxItems 3 this fires once two tiles exist. The third
                                // qualifying album becomes a "more" tile that shows its cover but
                                // opens the album list, and return@run ends the loop. Because
                                // return@run leaves only the run block, the list is still handed
                                // on below.
                                if (dataList.size >= maxItems - 1) {
                                    dataList.add(
                                        HomepageThirdGroupData(
                                            cover = coverUrl,
                                            listener = {
                                                ARouter.getInstance()
                                                    .build("/videoalbum/main")
                                                    .navigation()
                                                UMAnalyticsHelper.onEvent(
                                                    BaseApp.instance(),
                                                    "Home_Kid_Page",
                                                    "乐学TV更多"
                                                )
                                                UMAnalyticsHelper.reportElementClick(
                                                    RendaVelBaseActivity.currentPage(),
                                                    false, 2,
                                                    Util.commonParams(),
                                                    "1.2_Homepage_page.2_Default_area.2_A608445_ele"
                                                )
                                            },
                                            hasMore = true
                                        )
                                    )
                                    return@run
                                }
                                // Null when there is no lock object. Only an explicit true for
                                // this tvid makes the tile open the album list instead of playing
                                // the episode.
                                val locked: Boolean? = lock?.optBoolean(tvId.toString(), false)
                                dataList.add(
                                    HomepageThirdGroupData(
                                        cover = coverUrl,
                                        listener = {
                                            if (locked == true) {
                                                ARouter.getInstance()
                                                    .build("/videoalbum/main")
                                                    .navigation()
                                                UMAnalyticsHelper.onEvent(
                                                    BaseApp.instance(),
                                                    "Home_Kid_Page",
                                                    "乐学TV更多"
                                                )
                                                UMAnalyticsHelper.reportElementClick(
                                                    RendaVelBaseActivity.currentPage(),
                                                    false, 2,
                                                    Util.commonParams(),
                                                    "1.2_Homepage_page.2_Default_area.2_A608445_ele"
                                                )
                                            } else {
                                                // Unlocked episodes play the first episode's url
                                                // directly, in landscape, marked as coming from an
                                                // album.
                                                ARouter.getInstance().build("/media/video/play")
                                                    .withString(
                                                        "video_path",
                                                        item.optString("url")
                                                    )
                                                    .withBoolean(
                                                        "landscape",
                                                        true
                                                    )
                                                    .withBoolean("isFromAlbum", true)
                                                    .navigation()
                                            }
                                        },
                                        hasMore = false
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Handed on even when empty, for example when ext or ext.tv is missing.
            tvListLiveData.l(dataList)
        } else {
            tvListLiveData.l(arrayListOf())
        }
    }

    /**
     * Requests the teacher info first, then the teacher's posters inside that callback. Each
     * branch of this code ends in one call to resultListener with whatever was obtained, and
     * either argument may be null.
     */
    fun getTeacherInfo(
        teacherId: Int,
        resultListener: (homeTeacherInfo: HomeTeacherInfo?, poster: Poster?) -> Unit
    ) {
        // Kept in vars captured by the nested callbacks, so the poster step can report the teacher
        // info parsed earlier.
        var homeTeacherInfo: HomeTeacherInfo? = null
        var poster: Poster? = null
        val taskBuilder =
            HttpTaskBuilder("/kidapi/kidstudentother/homepage/customer/service")
        taskBuilder.setOnResultListener { task ->
            val result = task.m_result
            if (result.isOk) {
                val ent = result._data.optJSONObject("ent")
                homeTeacherInfo = HomeTeacherInfo.parse(ent)
            }
            // The poster lookup runs even when the teacher request failed; in that case
            // homeTeacherInfo stays null.
            val advertiseService =
                ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService
            if (advertiseService != null) {
                advertiseService.getPosters(
                    arrayListOf(teacherId),
                    listener = { _, posters ->
                        if (posters.isNotEmpty()) {
                            // Only the first returned poster is kept.
                            poster = posters[0]
                        }
                        resultListener(homeTeacherInfo, poster)
                    },
                    errorListener = {
                        resultListener(homeTeacherInfo, poster)
                    })
            } else {
                resultListener(homeTeacherInfo, poster)
            }
        }
        taskBuilder.execute()
    }

    /**
     * Reads the cached fields at call time. A call before the session callbacks have run therefore
     * carries nulls, false and the initial fromCache.
     */
    fun publishAppointmentAndCourse() {
        appointmentLiveData.o(
            AppointmentAndCourseData(
                learnInfo,
                recentAppointment,
                trialCard,
                ssLevelOk,
                fromCache
            )
        )
    }

    /**
     * Calls showDialog only when the check reply's ent.status is 0. Any other status, a failed
     * request or a missing ent does nothing.
     */
    fun checkMultiroomLesson(lessonId: Long, showDialog: () -> Unit) {
        HttpTaskBuilder("/ugc/curriculum/multiroom/lesson/basecheck")
            .addParam("lessonid", lessonId)
            .setOnResultListener { task ->
                onBaseCheckResult(showDialog, task)
            }
            .execute()
    }

    private fun onBaseCheckResult(showDialog: () -> Unit, task: HttpTask) {
        val httpResult = task.m_result
        if (httpResult.isOk) {
            // getInt throws if "status" is missing, unlike the opt calls used elsewhere in this
            // class.
            val ent = httpResult._data?.optJSONObject("ent")
            if (ent != null) {
                if (ent.getInt("status") == 0) {
                    showDialog()
                }
            }
        }
    }

    /**
     * Assembles, but does not execute, a query session of four requests whose callbacks fill the
     * cached fields. When the session reports completion, fromCache is recorded and the combined
     * snapshot is built. The caller must run the returned Builder.
     */
    fun buildLearnInfoSession(): Builder {
        val paramsOne = JSONObject()
        // The next-lesson query and the trial-card query both send stuid, but they take it from
        // two different account accessors.
        paramsOne.put("stuid", AppHelper.account().userId())
        UMAnalyticsHelper.onEvent(
            ContextUtil.getContext(),
            "Home_Kid_Page", "首页开始获取进教室接口"
        )
//        获取试听卡数据
        val paramsTwo = JSONObject()
        paramsTwo.put("stuid", AccountImpl.instance().userId())

        return Builder(object : com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener() {
            override fun onQueryFinished(hasCache: Boolean) {
                // Set before publishing, because the snapshot carries it.
                this@HomepageViewModel.fromCache = hasCache
                LogEx.d("QueryRoutine - 协程返回结束")
                publishAppointmentAndCourse()
            }
        }).addQuery("/kidapi/curriculum/learninfo/list", null) { task ->
            onLearnInfoResult(task)
        }.addQuery("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", paramsOne) { task ->
            onNextLessonResult(task)
        }.addQuery("/teacherapi/audition/official/classcard/get", paramsTwo) { task ->
            onTrialCardResult(task)
        }.addQuery("/ugc/curriculum/isbuy/officialkid", null) { task ->
            onSsLevelResult(task)
        }.enableCache(true).setTimeout(10)
    }

    /**
     * Stores the whole data object as learnInfo. Unlike the other callbacks, this one null-checks
     * both the task and its result.
     */
    private fun onLearnInfoResult(task: HttpTask?) {
        LogEx.d("QueryRoutine - 少儿首页获取权益与练习信息: 返回")
        if (task?.m_result != null && task.m_result.isOk) {
            learnInfo = task.m_result._data
        }
    }

    /**
     * Rebuilds recentAppointment from the reply and attaches the next-lesson info read from
     * ext.nextlessoninfo. A failed reply only logs an analytics event.
     */
    private fun onNextLessonResult(task: HttpTask) {
        LogEx.d("QueryRoutine - 少儿首页获取教室信息: 返回")
        if (task.m_result.isOk) {
            UMAnalyticsHelper.onEvent(
                ContextUtil.getContext(),
                "Home_Kid_Page",
                "首页获取进教室接口成功"
            )
            var haveNextLesson = false
            var nextlessoninfo: RecentAppointment.Nextlessoninfo? = null
            val ext = task.m_result._data?.optJSONObject("ext")
            if (task.m_result._data != null &&
                ext != null &&
                ext.has("nextlessoninfo")
            ) {
                val nextlessoninfoJson = task.m_result._data.optJSONObject("ext")
                    .optJSONObject("nextlessoninfo")
                if (nextlessoninfoJson != null) {
                    // Values are passed positionally from unittitle, subtitle, background and kid;
                    // missing keys become empty strings or 0.
                    nextlessoninfo = RecentAppointment.Nextlessoninfo(
                        nextlessoninfoJson.optString("unittitle"),
                        nextlessoninfoJson.optString("subtitle"),
                        nextlessoninfoJson.optString("background"),
                        nextlessoninfoJson.optLong("kid")
                    )
                    haveNextLesson = true
                }
            }
            // A next-lesson object whose checked text fields are all empty and whose stamp is 0 is
            // discarded, but haveNextLesson stays true.
            if (haveNextLesson &&
                TextUtils.isEmpty(nextlessoninfo!!.background) &&
                TextUtils.isEmpty(nextlessoninfo.progressTitle) &&
                TextUtils.isEmpty(nextlessoninfo.courseWareTitle) &&
                nextlessoninfo.stamp == 0L
            ) {
                nextlessoninfo = null
            }
            recentAppointment = RecentAppointment.parse(task.m_result._data)
            // If parse finds no appointment but next-lesson data existed, an empty
            // RecentAppointment is created to hold it, even if that info was just discarded. When
            // both are absent, recentAppointment stays null.
            if (recentAppointment == null && haveNextLesson) {
                recentAppointment = RecentAppointment()
            }
            recentAppointment?.setNextLessonInfo(nextlessoninfo)
        } else {
            UMAnalyticsHelper.onEvent(
                ContextUtil.getContext(),
                "Home_Kid_Page",
                "首页获取进教室接口失败"
            )
        }
    }

    /**
     * Replaces trialCard on every reply: it is parsed from ent on success, and set to
     * TrialCardData.EMPTY when ent is missing or the request failed.
     */
    private fun onTrialCardResult(task: HttpTask) {
        LogEx.d("QueryRoutine - 少儿首页获取试听信息: 返回")
        val result = task.m_result
        if (result.isOk) {
            val ent = result._data?.optJSONObject("ent")
            if (ent != null) {
                val title = ent.optString("title")
                val carddesc = ent.optString("carddesc")
                val cardcolour = ent.optString("cardcolour")
                val classimage = ent.optString("classimage")
                val classstatus = ent.optInt("classstatus")
                val classstamp = ent.optLong("classstamp")
                val applyextrainfostatus = ent.optInt("applyextrainfostatus")
                val classdate = ent.optLong("classdate")
                val route = ent.optString("router")
                // cardtype falls back to 900 when the key is absent.
                val cardtype = ent.optInt("cardtype", 900)
                val isshowfeedback = ent.optBoolean("isshowfeedback")
                val feedbackrouter = ent.optString("feedbackrouter", "")
                trialCard =
                    TrialCardData(
                        title, carddesc, cardcolour,
                        classimage, classstatus, classstamp,
                        applyextrainfostatus, classdate, route, cardtype,
                        isshowfeedback, feedbackrouter
                    )
                // Passes the applyauditionrouter value only when isshowapplyaudition is true;
                // otherwise it passes an empty string.
                buttonTextLiveData.l(
                    if (ent.optBoolean("isshowapplyaudition")) {
                        ent.optString("applyauditionrouter", "")
                    } else {
                        ""
                    }
                )
            } else {
                trialCard = TrialCardData.EMPTY
                buttonTextLiveData.l("")
            }
        } else {
            trialCard = TrialCardData.EMPTY
            buttonTextLiveData.l("")
        }
    }

    private fun onSsLevelResult(task: HttpTask) {
        LogEx.d("QueryRoutine - 少儿首页获取SS级别信息: 返回")
        // True only for a successful reply whose data.ok is true.
        ssLevelOk = if (task.m_result.isOk) {
            task.m_result._data.optBoolean("ok")
        } else {
            false
        }
    }

    /**
     * Runs two account queries and reports a single Boolean once the session finishes. The answer
     * is true when a required profile attribute is incomplete, when needStudentIdentifyTip is
     * false, or when the auto_password preference is set. For example, status 2 leaves
     * needStudentIdentifyTip false, so the result is true. Status 1 with no incomplete attributes
     * and no auto_password gives false || false || false = false.
     */
    fun checkAccountStatus(resultListener: (Boolean) -> Unit) {
        // Written by the query callbacks and read in onQueryFinished. A failed request leaves its
        // flag false, so a failed identity query alone makes the result true.
        var needAccountInfoTip = false
        var needStudentIdentifyTip = false
        Builder(object : CoroutineQueryCacheListener() {
            override fun onQueryFinished(hasCache: Boolean) {
                resultListener(
                    needAccountInfoTip
                            || !needStudentIdentifyTip
                            || SPUtil.getBoolean2("auto_password", false)
                )
            }
        }).addQuery("/base/account/incomplete/get", null) { task ->
            if (task.m_result.isOk) {
                val datas =
                    task.m_result._data?.optJSONObject("ent")
                val attrSet = HashSet<String>()

                if (datas != null) {
                    val incompleteAttrs = datas.optJSONArray("incompleteAttrs")
                    if (incompleteAttrs != null && incompleteAttrs.length() > 0) {
                        for (index in 0 until incompleteAttrs.length()) {
                            attrSet.add(incompleteAttrs.optString(index))
                        }
                    }
                }
                // Only name, enname, gender and birthday count; other incomplete attributes are
                // ignored.
                needAccountInfoTip = attrSet.contains("name")
                        || attrSet.contains("enname")
                        || attrSet.contains("gender")
                        || attrSet.contains("birthday")
            }
        }.addQuery("/base/account/identity/status", null) { task ->
            if (task.m_result.isOk) {
                val data = task.m_result._data.optJSONObject("ent")
                if (data != null) {
                    val status = data.optInt("status")
                    // Status 2 and -1 clear the flag. Any other value sets it, including 0 when
                    // the key is missing.
                    needStudentIdentifyTip = status != 2 && status != -1
                }
            }
        }.enableCache(true).execute()
    }

    /**
     * Returns a fresh LiveData at once, which is filled only from the later reply. The request is
     * bound to the lifecycle owner derived from context.
     */
    fun getRemainLessonCount(context: Context?): MutableLiveData<Int> {
        val remainDate = MutableLiveData<Int>()
        HttpTaskBuilder("/kidapi/ugc/curriclum/student/remain/lesson/get")
            .bindLifecycle(
                HttpTaskBuilder.lifecycleOwnerOf(context)
            ).setOnResultListener { task ->
                onRemainLessonResult(remainDate, task)
            }.execute()
        return remainDate
    }

    private fun onRemainLessonResult(remainDate: MutableLiveData<Int>, task: HttpTask) {
        if (task.m_result.isOk) {
            val remainLessonOfData = task.m_result._data.optJSONArray("ent")
            if (remainLessonOfData != null) {
                // Each entry with remain above 0 is handed to remainDate in array order. For
                // example, remains 0, 3, 5 hand over 3 and then 5, and an all-zero array hands
                // over nothing.
                for (i in 0 until remainLessonOfData.length()) {
                    val data = remainLessonOfData.getJSONObject(i)
                    val remain = data.optInt("remain")
                    if (remain > 0) {
                        remainDate.l(remain)
                    }
                }
            }
        }
    }

    /**
     * Throttles the pop-up advertisement by the days since one was last queued, and only then asks
     * the server for one.
     */
    fun getPopUpAdvertise() {

        val now = System.currentTimeMillis()
        // 0 means no pop-up has been recorded, which skips the interval check.
        val data = SPUtil.getLong2("homepage_advertise_popup", 0)
        // Defaults to 10 days. The Kids_AD_Time_Length online config replaces it when the value
        // parses as an Int; otherwise the exception is swallowed and 10 stays.
        var day = 10
        try {
            val countStr = OnlineConfig.getInstance().getConfigString("Kids_AD_Time_Length")
            day = countStr.toInt()
        } catch (e: Exception) {
        }
        if (data > 0) {
            val diff = TimeUtil.daysBetween(
                now,
                data
            )
            // For example, if daysBetween gives 3 and the interval is the default 10, then 3 < 10
            // and no request is made.
            if (diff < day)
                return
        }
        HttpTaskBuilder("/kidapi/kidstudentother/popup/get/by/position")
            .addParam("positiontype", 1)
            .setOnResultListener { task ->
                onPopupResult(now, task)
            }
            .execute()
    }

    /**
     * Handles only showtype 1 (image dialog) and 2 (dynamic star-coin dialog). Other values, a
     * failed request or a missing ent do nothing and leave the stored timestamp unchanged.
     */
    private fun onPopupResult(now: Long, task: HttpTask) {
        if (task.m_result.isOk) {
            val ent = task.m_result._data?.optJSONObject("ent")
            if (ent != null) {
                val jumpUrl = ent.optString("jumpurl", "")
                val length = ent.optInt("length")
                val height = ent.optInt("height")
                val shareImage = ent.optString("shareimage")
                val name = ent.optString("name")
                val showType = ent.optInt("showtype", 0)
                if (showType == 1) {
                    val url = ent.optString("image")
                    // Repacks the reply into a JSON object for Advertise.parseFromJson, with image
                    // stored under url and jumpurl under route.
                    val advertise = JSONObject()
                    advertise.put("url", url)
                    advertise.put("route", jumpUrl)
                    advertise.put("length", length)
                    advertise.put("height", height)
                    advertise.put("shareimage", shareImage)
                    advertise.put("name", name)
                    // The timestamp is saved when the dialog is enqueued, before it is shown.
                    SPUtil.putLong3("homepage_advertise_popup", now)
                    PopupManager.getInstance()
                        .enqueue(500) { activity, listener ->
                            AdvertisePopUpDlg(activity, Advertise().parseFromJson(advertise)) {
                                // The queue's dismiss listener is notified only when the dialog
                                // callback passes false.
                                if (!it) {
                                    listener.onDismiss()
                                }
                            }.show()
                        }
                } else if (showType == 2) {
                    // Without dynamicitems the function returns before saving the timestamp.
                    val items = ent.optJSONArray("dynamicitems") ?: return
                    try {
                        val postcard = ARouter
                            .getInstance()
                            .build("/junior_star_coin/my_starcoin/dialog/inner")
                        // The route is resolved first, so a missing route throws before the
                        // timestamp is saved and does not start the waiting period.
                        LogisticsCenter.completion(postcard);
                        SPUtil.putLong3("homepage_advertise_popup", now)
                        (postcard.navigation() as StarCoinService).showDynamicDialog(
                            items,
                            length,
                            height,
                            jumpUrl,
                            shareImage,
                            name
                        )
                    } catch (e: NoRouteFoundException) {
                        // On either routing exception the popup manager is resumed and nothing is
                        // stored.
                        PopupManager.getInstance().resume()
                    } catch (e: HandlerException) {
                        PopupManager.getInstance().resume()
                    }
                }

            }
        }
    }

    /**
     * Front cache is enabled without version comparison; each result is handled by
     * onExcellentStudentResult.
     */
    fun getRecommendStudents() {
        HttpTaskBuilder("/ugc/curriculum/excellent/student/get")
            .setOnResultListener { task ->
                onExcellentStudentResult(task)
            }
            .enableFrontCache(enableCache = true, compareVersion = false)
            .execute()
    }

    private fun onExcellentStudentResult(task: HttpTask) {

        if (task.m_result.isOk) {

            val studentList = arrayListOf<RecommendStudentData>()
            val json = task.m_result._data?.optJSONObject("ent")
            if (json != null) {
                val jsonArray = json.optJSONArray("userinfos")
                if (jsonArray != null) {
                    for (index in 0 until jsonArray.length()) {
                        val data = jsonArray.optJSONObject(index)
                        studentList.add(RecommendStudentData.parse(data))
                    }
                }
            }
            // Fewer than two parsed students hide the row by handing over null.
            if (studentList.size < 2) {
                studentListLiveData.o(null)
                return
            }
            val dataList = arrayListOf<HomepageThirdGroupData>()
            // Each tile opens the podcast detail for that student's lid.
            for (i in studentList.indices) {
                dataList.add(
                    HomepageThirdGroupData(
                        label = studentList[i].name,
                        cover = studentList[i].pic,
                        listener = {
                            ARouter.getInstance().build("/moments/podcast/detail")
                                .withLong("podcastId", studentList[i].lid)
                                .navigation()
                        },
                        hasMore = false
                    )
                )
            }
            // Exactly two students get a third "more" tile with a fixed cover that opens the
            // moments page. Three or more students are all shown, with no "more" tile. For
            // example, 2 students give 3 tiles and 5 students give 5 tiles.
            if (studentList.size == 2) {
                dataList.add(
                    HomepageThirdGroupData(
                        label = "",
                        cover = "https://s04.cdn.example/static/omp-upload-1606704092224-homepage_moments_default.png",
                        listener = {
                            UMAnalyticsHelper.onEvent(
                                BaseApp.instance(),
                                "Home_Kid_Page",
                                "宝宝成长秀更多"
                            )
                            UMAnalyticsHelper.reportElementClick(
                                RendaVelBaseActivity.currentPage(),
                                false, 2,
                                Util.commonParams(),
                                "1.2_Homepage_page.2_Default_area.2_A608442_ele"
                            )
                            ARouter.getInstance().build("/moments/main").navigation()
                        },
                        hasMore = true
                    )
                )
            }
            studentListLiveData.o(dataList)
        } else {
            // A failed request also hands over null.
            studentListLiveData.o(null)
        }
    }
}
