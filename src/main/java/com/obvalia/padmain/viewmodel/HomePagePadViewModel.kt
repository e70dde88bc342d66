/*
 * Drives a tablet home page built from cards, banners and posters, and also handles entering an
 * upcoming classroom and checking whether the account needs a prompt. loadCards first asks
 * SSLevelStudentChecker whether the user is a high-level student. It then loads posters and
 * registers the order, trial-card and HomeCardModel requests on one QueryRoutineSession builder.
 * Each request callback only stores its result in a nullable field. When the session reports that
 * all requests have finished, rebuildCards merges those fields into one list and posts it. The
 * classroom flow chains a lesson base check, a popup dialog and either a route or a record-lesson
 * request, with each step started from the previous callback.
 */
package com.obvalia.padmain.viewmodel

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.dialog.EnterClassroomDlg
import com.rendavel.home.junior.model.OrderModel
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.junior.operation.ScheduleNearOperation
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.network.util.NetworkUtil
import com.obvalia.padmain.bean.FreeGetBean
import com.obvalia.padmain.bean.OrderBean
import com.obvalia.padmain.enums.CardType
import com.obvalia.padmain.model.HomeCardModel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.LogEx
import com.obvalia.utils.storage.AppKeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Card results are kept in private fields between the request callbacks and rebuildCards, so a
 * rebuild sees whatever the most recent fetch stored.
 */
class HomePagePadViewModel : RendaVelViewModel() {
    val cardType  = MutableLiveData<CardType>()

    // 按类型缓存数据
    val cardsByTypeLive = MutableLiveData<HashMap<CardType, ObservableArrayList<Any?>>>()
    /**
     * Cleared on every rebuild before one entry is put back, so it holds at most the most recently
     * built card type; cardsByTypeLive always receives this same map instance.
     */
    private val cardsByType = HashMap<CardType, ObservableArrayList<Any?>>()

    /**
     * One list instance is reused: rebuildCards clears and refills it rather than allocating, so
     * observers holding the reference see it change.
     */
    private val allCards = ObservableArrayList<Any?>()


    //banners
    val banners   = MutableLiveData<ArrayList<Banner>?>()

    //常用功能
    val posterList: MutableLiveData<ObservableArrayList<Any?>> = MutableLiveData<ObservableArrayList<Any?>>()
    // 判断是否是优质学员
    val ssLevelStudent = MutableLiveData<Boolean>()

    // 优先展示卡片
    var order : OrderBean ?= null
        /**
         * Written only by the OrderModel callback; stays null when the request fails or the order
         * is expired.
         */
        private set
    /**
     * trialCard and freeGet are filled only for non-students; for students they are reset to null
     * before each fetch.
     */
    private var trialCard: TrialCardData ?= null
    private var freeGet: FreeGetBean ?= null

    // 剩下的卡片类别
    private var listCards : ObservableArrayList<out Any?> ?= null
    private var secondaryCards : ObservableArrayList<out Any?> ?= null

    private var extraCards : ObservableArrayList<out Any?> ?= null


    // 加载卡片信息，各卡片数据都是异步返回的，所以这里使用QueryRoutine
    fun loadCards(cardtype: CardType){
        // The type is posted before the network check, so observers get it even when nothing is
        // loaded offline.
        this.cardType.postValue(cardtype)
        if (!NetworkUtil.isNetworkAvailable(BaseApp.getApplication())) {
            return;
        }
        // The poster load runs inside the student check, because poster types depend on the
        // isStudent result.
        loadCardData(cardtype){
            isStudent -> loadPosters(isStudent)
        }
    }

    // 先判断是否优质学员，再拉取卡片数据
    private fun loadCardData(cardtype: CardType,function : ((Boolean) -> Unit) ?= null){
        SSLevelStudentChecker.checkStudent { isStudent ->
            if (NetworkUtil.isNetworkAvailable(BaseApp.getApplication())) {
                // Posted only while online, so an offline result leaves the previous value in
                // place; the callback and card fetch still run.
                ssLevelStudent.postValue(isStudent)
            }
            // Posters are requested before the card routines are registered and started.
            function?.invoke(isStudent)
            fetchCardData(cardtype,isStudent)
        }
    }
    private fun fetchCardData(cardtype: CardType,isStudent:Boolean){
        // onQueryFinished triggers rebuildCards once the routines on this builder are done, which
        // is why the callbacks below only assign fields.
        val builder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener {
            override fun onQueryFinished() {
                rebuildCards(cardtype)
            }
        })
        OrderModel(builder) { orderTask ->
            var orderbean: OrderBean? = null
            if (orderTask.result.success) {
                val ent = orderTask.result.data.optJSONObject("ent")
                val orderCN = ent?.optInt("curriordercn") ?: 0
                val orderExpire = ent?.optLong("curriorderexpire", 0) ?: 0
                // The expiry is multiplied by 1000 before comparing with epoch milliseconds, so it
                // is treated as seconds. Example: orderExpire 100 gives 100000 ms, already past,
                // so no OrderBean is built even when curriordercn is 3.
                if (orderCN > 0 && 1000 * orderExpire > System.currentTimeMillis()) {
                    val route = ent?.optString("route")
                    val stype = ent?.optInt("stype")
                    val coursetitle = ent?.optString("coursetitle")
                    // Reaching here requires orderCN > 0, which can only come from a non-null ent,
                    // so the safe calls above all returned values.
                    orderbean = OrderBean(orderCN, orderExpire, route!!, stype!!, coursetitle!!)
                }
            }
            // Assigned on every response, so a failed or expired result clears any order from a
            // previous load.
            order = orderbean
        }

        // Only non-students request the official trial class card.
        if (!isStudent) {// 官方申请试听
            val paramObj = JSONObject()
            paramObj.put("stuid", AccountImpl.getImpl().getUserId())
            builder.addRoutine("/teacherapi/audition/official/classcard/get", paramObj) { trialCardTask ->
                LogEx.d("QueryRoutine - 少儿首页获取试听信息: 返回")
                if (trialCardTask.result.success) {
                    val ent = trialCardTask.result.data.optJSONObject("ent")
                    if (ent != null) {
                        val title = ent.optString("title")
                        val carddesc = ent.optString("carddesc")
                        val cardColor = ent.optString("cardcolour")
                        val classImageUrl = ent.optString("classimage")
                        val classStatus = ent.optInt("classstatus")
                        val classStamp = ent.optLong("classstamp")
                        val applyExtraInfoStatus = ent.optInt("applyextrainfostatus")
                        val classDate = ent.optLong("classdate")
                        val router = ent.optString("router")
                        // Defaults to 900 when absent, and rebuildCards skips a trial card whose
                        // type is 900 or 100.
                        val optInt2 = ent.optInt("cardtype", 900)
                        val isshowfeedback = ent.optBoolean("isshowfeedback")
                        val feedbackRouter = ent.optString("feedbackrouter","")
                        trialCard =  TrialCardData(
                            title,
                            carddesc,
                            cardColor,
                            classImageUrl,
                            classStatus,
                            classStamp,
                            applyExtraInfoStatus,
                            classDate,
                            router,
                            optInt2,
                            isshowfeedback,
                            feedbackRouter
                        )

                        // The router is left empty unless isshowapplyaudition is true, and
                        // rebuildCards only adds a FreeGetBean whose router is non-empty.
                        val applyAuditionRouter = if (ent.optBoolean("isshowapplyaudition")) {
                           ent.optString("applyauditionrouter","")
                        } else ""
                        freeGet = FreeGetBean(title, applyAuditionRouter)

                    } else {
                        // When the response has no ent, a default trial card is used and the
                        // free-get card is dropped.
                        val trialCardData = TrialCardData.default
                        trialCard = trialCardData
                        freeGet = null
                    }
                } else {
                    trialCard = TrialCardData.default
                    freeGet = null
                }
            }
        } else {
            // Cleared for students so that trial data from an earlier non-student load cannot
            // reappear in the rebuild.
            trialCard = null
            freeGet = null
        }
        // 获取所有类型数据
        HomeCardModel(lifeCycleOwner, builder, cardtype) { mainCards, _, recommendCards, extraCards ->
            if (isStudent) {
                listCards = null
                this.secondaryCards = recommendCards
                this.extraCards = extraCards
            } else {
                listCards = mainCards
                this.secondaryCards = recommendCards
                this.extraCards = extraCards
            }
        }
        // Started only after every routine is added, so the finish callback covers all of them.
        builder.start()

    }

    /**
     * Requests learn info with is_k12_version set and, tied to the activity's lifecycle, passes
     * the response on to open the appointment course.
     */
    fun openLearnInfo(activity: FragmentActivity) {
        HttpTaskBuilder("/kidapi/curriculum/learninfo/list")
            .putParam("is_k12_version", true)
            .setLifecycleOwner(activity)
            .setListener { task ->
                openAppointmentCourse(activity, task)
            }
            .build()
    }

    /**
     * Does nothing when the task or its result is null or unsuccessful; no error is shown.
     */
    private fun openAppointmentCourse(activity: FragmentActivity, task: HttpTask?) {
        if (task != null && task.result != null) {
            if (task.result.success) {
                val param = Param()
                param.put("method", "init")
                // The whole response data object is serialized into the route parameter, with an
                // empty string when data is null.
                val content = if (task.result != null) task.result.data?.toString() ?: "" else ""
                param.put("curriculumInfo", content)
                RouterConstants.openRoute(activity, "/junior_appointment/service/appointment/course", param)
            }
        }
    }

    // 页面顶部切图、页面广告
    private fun loadPosters(isStudent:Boolean) {
        // Looked up by route with a safe cast, so a missing service makes every poster call below
        // a no-op.
        val advertiseService = ARouter.getInstance().build("/advertise/service/getposter")
            .navigation() as? AdvertiseService
        // Single-banner apps request only poster type 8 and turn every returned poster into a
        // banner.
        if (AppInstanceHelper.getAppHelper().isSingleBannerApp()) {
            advertiseService?.getAdvertisePosters(arrayListOf(8), { type, posters ->
                val bannersTem = ArrayList<Banner>()
                for (index in 0 until posters.size) {
                    bannersTem.add(Banner(posters[index].imageUrl, posters[index].route))
                }
                banners.postValue(bannersTem)
            }, { error ->
                banners.postValue(null)
            })
        } else {
            val isCS = AppInstanceHelper.getAppHelper().isCS()
            // Two types are requested: one slideshow type, and one poster type that depends on the
            // app variant and whether the user is a student.
            val typeList = if (isCS) {
                arrayListOf(70400, if (isStudent) 70701 else 70702)
            } else {
                arrayListOf(10400, if (isStudent)  10702 else 10700)
            }
            advertiseService?.getAdvertisePosters2(typeList, { type, posters ->
                if (type == 10400 || type == 70400) {
                    val slideShowList = ArrayList<Banner>()
                    for (index in 0 until posters.size) {
                        slideShowList.add(Banner(posters[index].imageUrl, posters[index].route))
                    }
                    banners.postValue(slideShowList)
                } else {
                    val fivePosters = ObservableArrayList<Any?>()
                    // Caps the list at four entries. Six posters keep indices 0 to 3, and two
                    // posters keep both.
                    val maxIndex = 4.coerceAtMost(posters.size)
                    fivePosters.addAll(posters.subList(0, maxIndex))
                    posterList.postValue(fivePosters)
                }
            }, { type, error ->
                when (type) {
                    // On error the slideshow type posts null banners, while the poster type posts
                    // an empty list.
                    10400, 70400 -> banners.postValue(null)
                    else -> posterList.postValue(ObservableArrayList())
                }
            })
        }
    }


    /**
     * Builds the list in a fixed priority: order, free-get, trial card, extra cards, main cards,
     * then recommend cards. For example, a non-student with a valid order and a trial card of type
     * 300 gets the order first, then the trial card, then the HomeCardModel lists.
     */
    private fun rebuildCards(cardType: CardType) {
        cardsByType.clear()
        allCards.clear()
        order?.let { allCards.add(it) }
        freeGet?.let {
           if( !TextUtils.isEmpty(it.applyauditionrouter)){
               allCards.add(it)
          } }
        trialCard?.let {
            // Types 900 and 100 are never shown as cards; 900 is also the fallback used when
            // parsing.
            if (it.cardType!=900&&it.cardType!=100){
                allCards.add(it)
            }
        }
        extraCards?.let { allCards.addAll(it) }
        listCards?.let { allCards.addAll(it) }
        secondaryCards?.let { allCards.addAll(it) }
        cardsByType[cardType] = allCards
        cardsByTypeLive.postValue(cardsByType)
    }

    /**
     * Fetches the nearest scheduled lesson and passes its ids into the base check.
     */
    fun scheduleNear(context: Context, lifecycleOwner: LifecycleOwner) {
        ScheduleNearOperation.fetchStartInfo(context) { lessonId, courseid, scheduleStamp, coursetype, kid ->
            checkLessonAndEnter(
                lifecycleOwner,
                lessonId,
                kid,
                courseid,
                coursetype,
                scheduleStamp
            )
        }
    }

    private fun checkLessonAndEnter(
        lifecycleOwner: LifecycleOwner,
        lessonId: Long,
        kid: Long,
        courseid: Long,
        coursetype: CourseType,
        scheduleStamp: Long
    ) {
        // A zero course id means there is no lesson to enter, so no request is made.
        if (courseid == 0L) return
        HttpTaskBuilder("/ugc/curriculum/multiroom/lesson/basecheck")
            .putParam("lessonid", lessonId)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                showClassroomDialog(
                    courseid,
                    coursetype,
                    lessonId,
                    scheduleStamp,
                    lifecycleOwner,
                    kid,
                    task
                )
            }
            .build()
    }

    private fun showClassroomDialog(
        courseid: Long,
        coursetype: CourseType,
        lessonId: Long,
        scheduleStamp: Long,
        lifecycleOwner: LifecycleOwner,
        kid: Long,
        task: HttpTask
    ) {
        // A failed request or missing data or ent ends the flow silently.
        if (!task.result.success || task.result.data ==null) return
        val result = task.result
        val ent = result.data.optJSONObject("ent") ?: return
        // Only status 0 leads to the enter-classroom popup; any other status shows nothing.
        if (ent != null && ent.getInt("status") == 0) {
            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "进入教室弹框弹出")
            // The same 200 given here is passed to onDismissType on each dismissal path below.
            PopupManager.getInstance().addPopup(false, 200, true) { activity, dismiss ->
                    EnterClassroomDlg.show(
                        activity,
                        1000 * scheduleStamp
                    ) { isEnter ->
                        if (isEnter) {
                            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "进入教室弹框点击进入")
                            // Voice courses need the record-lesson detail before entering. Other
                            // course types are routed straight to the classroom builder with the
                            // lesson id and course type code.
                            if (coursetype == CourseType.kVoiceCourse) {
                                startRecordCase(lifecycleOwner, lessonId, kid, dismiss, activity, scheduleStamp)
                            } else {
                                val param = Param()
                                param.put("lessonId", lessonId)
                                param.put("courseType", coursetype.code)
                                RouterConstants.openRoute(activity, "/classroom/service/classroom/builder" , param)
                            }
                        } else {
                            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "进入教室弹框关闭")
                            // Declining closes the popup through the dismiss callback supplied by
                            // PopupManager.
                            dismiss.onDismissType(200)
                        }
                    }
                }
        }
    }



    private fun startRecordCase(
        lifecycleOwner: LifecycleOwner,
        lessonId: Long,
        kid: Long,
        dismiss: OnDialogDismiss,
        activity: Activity,
        scheduleStamp: Long
    ) {
        // Loads the record lesson for this lesson and kid, then hands the result to
        // enterClassroom.
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
            .putParam("lessonid", lessonId)
            .putParam("kid", kid)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                enterClassroom(dismiss, activity, scheduleStamp, lessonId, task)
            }
            .build()
    }

    private fun enterClassroom(
        dismiss: OnDialogDismiss,
        activity: Activity,
        scheduleStamp: Long,
        lessonId: Long,
        task: HttpTask
    ) {
        // On failure the popup is dismissed and no classroom is opened.
        if (!task.result.success) {
            dismiss.onDismissType(200)
            return
        }
        val ent = task.result.data.optJSONObject("ent")
        val data = ent?.optJSONObject("data")
        // When record data is present the classroom is entered and the function returns without
        // dismissing the popup. A missing ent or data falls through to dismiss.
        data?.let {
            val classRoomService =
                ARouter.getInstance().build("/classroom/service/classroom")
                    .navigation() as ClassRoomService
            // kid, rewid and roomid come from the response, not from the caller's arguments.
            val kid = it.optLong("kid")
            val rewid = it.optLong("rewid")
            val classId = it.optLong("roomid")
            classRoomService.enterClassRoomRecord(
                activity, scheduleStamp, kid, rewid, 0, lessonId, classId, false
            )
            return
        }
        dismiss.onDismissType(200)
    }



    /**
     * Each async is awaited immediately, so the account-info request finishes before the identity
     * request starts; both run on the main dispatcher and the listener gets a single result.
     */
    fun checkAccountStatus(resultListener: (Boolean) -> Unit) {
            CoroutineScope(Dispatchers.Main).launch {
                val needAccountInfoTip = async { checkAccountInfo() }.await()
                val needStudentIdentifyTip = async { checkStudentIdentity() }.await()
                val isAutoAutoOpenStudentID = AppKeyValueStore.getBooleanWithDefault("auto_password", false)
                // Shows when profile fields are missing, identity is not confirmed, or the stored
                // auto_password flag is set. Example: no missing fields and identity status 1 give
                // false, false, false, so the result is false; status -1 makes the middle term
                // true.
                val needShow = needAccountInfoTip or !needStudentIdentifyTip or isAutoAutoOpenStudentID
                resultListener.invoke(needShow)
            }
        }

    /**
     * Resumes with the missing-profile result on success; on a failed request it resumes with
     * false.
     */
    private suspend fun checkAccountInfo() : Boolean = suspendCoroutine { continuation ->
            HttpTaskBuilder("/base/account/incomplete/get")
                .setLifecycleOwner(lifeCycleOwner)
                .setListener { httpTask: HttpTask ->
                    if (httpTask.result.success) {
                        // The incomplete attribute names are collected into a set, and a missing
                        // ent or empty array leaves it empty.
                        val ent = httpTask.result.data.optJSONObject("ent")
                        val incompleteSet: MutableSet<String> = HashSet()
                        if (ent != null) {
                            val incompleteAttrs = ent.optJSONArray("incompleteAttrs")
                            if (incompleteAttrs != null && incompleteAttrs.length() > 0) {
                                for (i in 0 until incompleteAttrs.length()) {
                                    incompleteSet.add(incompleteAttrs.optString(i))
                                }
                            }
                        }
                        // 头像缺失不计入提示
                        val hasAvatar = incompleteSet.contains("avatar")
                        val hasChName = incompleteSet.contains("name")
                        val hasEngName = incompleteSet.contains("enname")
                        val hasGender = incompleteSet.contains("gender")
                        val hasBirthday = incompleteSet.contains("birthday")
                        // Example: ["avatar"] resumes false, while ["avatar","gender"] resumes
                        // true.
                        continuation.resume(hasChName or hasEngName or hasGender or hasBirthday)
                    } else {
                        // A failed request resumes false, so this check alone never triggers the
                        // prompt.
                        continuation.resume(false)
                    }
                }.build()
            }

    /**
     * Resumes true unless the status is -1 or 2. A failed request or a missing ent also resumes
     * false, which makes checkAccountStatus prompt.
     */
    private suspend fun checkStudentIdentity() : Boolean = suspendCoroutine { continuation ->
        HttpTaskBuilder("/base/account/identity/status")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { httpTask: HttpTask ->
                if (httpTask.result.success) {
                    val ent = httpTask.result.data.optJSONObject("ent")
                    if (ent != null) {
                        val nStatus = ent.optInt("status")
                        // optInt falls back to 0 when status is absent, so a missing status counts
                        // as confirmed. Example: status 2 resumes false, and status 1 resumes
                        // true.
                        continuation.resume(!(nStatus == -1 || nStatus == 2))
                        // Returning here prevents the fallback resume below; resuming the same
                        // continuation twice throws IllegalStateException.
                        return@setListener
                    }
                }
                continuation.resume(false)
            }.build()
    }

    companion object
}
