/*
 * Loads order-page data for the signed-in student and publishes each result through its own
 * LiveData: the course filter list, lesson info, renew info and unit exam info. Each loader sends
 * one request with HttpTaskBuilder, reads the "ent" object of a successful response and posts
 * either the parsed model or null. Observers therefore see null both for failures and for missing
 * data. Only the course list is kept in cachedCourses after a success; the other loaders refetch
 * on every call. The loaders are independent and may be called in any order.
 */
package cn.obvalia.junior.afterclass.order.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.obvalia.junior.afterclass.model.RenewInfo
import cn.obvalia.junior.afterclass.order.model.CourseFilter
import cn.obvalia.junior.afterclass.order.model.LessonInfo
import cn.obvalia.junior.afterclass.order.model.UnitExamInfo
import com.obvalia.account.AccountImpl
import com.obvalia.compose.extension.filterJsonArray
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.compose.extension.mapJsonArray
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONObject

class OrderInfoViewModel : RendaVelViewModel() {
    
    companion object
    
    /**
     * Null until a course-list request succeeds. It holds its own copy, so later changes to a
     * posted list do not reach it.
     */
    private var cachedCourses: ArrayList<CourseFilter>? = null
    
    /**
     * Each public LiveData exposes its private mutable source as read-only, so only this class
     * posts values.
     */
    private val mutableLessonInfo = MutableLiveData<LessonInfo?>()
    val lessonInfo: LiveData<LessonInfo?> = mutableLessonInfo
    
    private val mutableRenewInfo = MutableLiveData<RenewInfo?>()
    val renewInfo: LiveData<RenewInfo?> = mutableRenewInfo
    
    private val mutableExamInfo = MutableLiveData<UnitExamInfo?>()
    val examInfo: LiveData<UnitExamInfo?> = mutableExamInfo
    
    private val mutableCourseList = MutableLiveData<ArrayList<CourseFilter>>()
    val courseList: LiveData<ArrayList<CourseFilter>> = mutableCourseList
    
    /**
     * Only the first successful request is fetched; later calls replay the cached list,
     * while a failed request leaves nothing cached so the next call fetches again.
     */
    fun loadCourseList() {
        val saved = cachedCourses
        if (saved != null) {
            // A fresh copy is posted on each replay, so an observer that changes the list does not
            // alter the cache.
            mutableCourseList.setValue(ArrayList(saved))
            return
        }
        
        // Unlike the other loaders, this request is built without a LifecycleOwner.
        HttpTaskBuilder("/order/student/course/list").setListener { task ->
            val result = task.result
            var courses: ArrayList<CourseFilter> = arrayListOf()
            
            if (result.success) {
                val ent = result.data.optJSONObject("ent")
                ent?.optJSONArray("items")?.forEachJsonItem { item ->
                    if (item is JSONObject) {
                        val name = item.optString("course_name")
                        val kidsArray = item.optJSONArray("kids")
                        // Only kid ids held as Long are kept. A missing kids array gives an empty
                        // list, not null.
                        val kids = kidsArray
                            ?.filterJsonArray { it is Long }
                            ?.mapJsonArray { it as Long }
                            ?.mapTo(ArrayList<Long>()) { it as Long }
                            ?: arrayListOf()
                        
                        courses.add(CourseFilter(name, kids))
                    }
                }
            }
            
            // The cache is written only when the request succeeded, so a failure yields an empty list
            // that is fetched again on the next call.
            if (result.success) {
                cachedCourses = ArrayList(courses)
            }
            mutableCourseList.setValue(courses)
        }.build()
    }
    
    fun loadLessonInfo(owner: LifecycleOwner) {
        HttpTaskBuilder("/kidapi/ugc/curriculum/student/lessoninfo").putParam(
            "stuid", AccountImpl.getImpl().accountIdNumber
        ).setLifecycleOwner(owner).setListener { task ->
            val result = task.result
            if (result.success) {
                val entData = result.data.optJSONObject("ent")
                // A successful response with no "ent" object posts null, the same value a failed
                // request posts.
                mutableLessonInfo.setValue(entData?.let { LessonInfo.parse(it) })
            } else {
                mutableLessonInfo.setValue(null)
            }
        }.build()
    }
    
    fun loadRenewInfo(owner: LifecycleOwner) {
        // The kid 0 and source 1 parameters are the same on every call; only the student id comes
        // from the current account.
        HttpTaskBuilder("/kidapi/ugc/curriculum/student/lessoninfo/withkid").putParam(
            "kid", 0
        ).putParam(
            "stuid", AccountImpl.getImpl().accountIdNumber
        ).putParam("source", 1).setLifecycleOwner(owner).setListener { task ->
            val result = task.result
            if (result.success) {
                val entData = result.data.optJSONObject("ent")
                mutableRenewInfo.setValue(entData?.let { RenewInfo.parse(it) })
            } else {
                mutableRenewInfo.setValue(null)
            }
        }.build()
    }
    
    fun loadExamInfo(owner: LifecycleOwner, kidId: Long) {
        // When unit exams are unsupported, null is posted without any request, so observers still
        // receive a value.
        if (!AppInstanceHelper.getAppHelper().isUnitExamSupported()) {
            mutableExamInfo.setValue(null)
            return
        }
        
        HttpTaskBuilder("/rtc/generalexam/task/unit/exam/overview").putParam(
            "kid", kidId
        ).putParam("uid", AccountImpl.getImpl().getAccountIdNumber())
            .setLifecycleOwner(owner)
            .setListener { task ->
                val result = task.result
                // This stays null unless the response succeeded and held an ent.data object.
                var examInfo: UnitExamInfo? = null
                
                if (result.success) {
                    val ent = result.data.optJSONObject("ent")
                    val data = ent?.optJSONObject("data")
                    if (data != null) {
                        // display becomes true only when the field equals 1. A missing numeric
                        // field reads as 0 through optInt, so an empty data object yields display
                        // false with zero counts.
                        examInfo = UnitExamInfo(
                            display = data.optInt("display") == 1,
                            total = data.optInt("total"),
                            unFinish = data.optInt("unfinish"),
                            route = data.optString("route")
                        )
                    }
                }
                
                // The result is posted on every path, including failure, so a stale exam overview
                // from an earlier kidId is always replaced.
                mutableExamInfo.setValue(examInfo)
            }.build()
    }
}
