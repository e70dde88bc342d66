/*
 * Keeps an in-memory course list for the current account and broadcasts user binds.
 * updateCourseList has to run first: it parses the JSON into the list that findCourseTitleByKid
 * and selectCourse read, and it writes the raw JSON under a key scoped to the account.
 * dispatchUserBind notifies EventBus subscribers first and then the listeners added through
 * addUserBindListener.
 */
package cn.obvalia.junior.appointment.component.data

import androidx.fragment.app.FragmentActivity

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.model.SelectCourseContent

import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.constants.SingleClassAppointmentUtilsEventType
import com.obvalia.baselogic.constants.UserBind
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.storage.AppKeyValueStore

import de.greenrobot.event.EventBus

import org.json.JSONObject

object SingleClassAppointmentUtils {

    /**
     * The key is built once, on first access, from the account id at that moment, and is reused
     * after that.
     */
    private val cacheKeyLazy = lazy {
        "UserCourseList-${AccountImpl.getImpl().accountIdNumber}"
    }
    private val cacheKey: String by cacheKeyLazy

    private val listeners = arrayListOf<OnPurchaseCourseUserBind>()

    /**
     * The list stays empty until updateCourseList runs, so until then findCourseTitleByKid returns
     * null and selectCourse only shows the empty-list toast.
     */
    private var courseList = listOf<SelectCourseContent>()

    fun dispatchUserBind(kid: Long, memberInfo: MemberInfo, from: String) {
        val event = Event(SingleClassAppointmentUtilsEventType.ON_BIND).apply {
            setData(UserBind(kid = kid, memberInfo = memberInfo))
        }
        // EventBus subscribers get only kid and memberInfo; the from value reaches only the direct
        // listeners below, which run afterwards in the order they were added.
        EventBus.getDefault().post(event)

        listeners.forEach { listener ->
            listener.onUserBind(kid, memberInfo, from)
        }
    }

    fun findCourseTitleByKid(kid: Long): String? {
        // Sub-courses are searched only for graded courses. A course with kid 5, k12Grade 3 and a
        // sub-course of kid 9 matches kid 9, but with k12Grade 0 it would not. The title of the
        // first match is returned, or null if nothing matches.
        val chooseCourseList = courseList.filter { courseContent ->
            if (courseContent.kid == kid) {
                true
            } else if (courseContent.k12Grade > 0) {
                courseContent.subCourses.any { it.kid == kid }
            } else {
                false
            }
        }
        return chooseCourseList.getOrNull(0)?.courseTitle
    }

    fun updateCourseList(json: JSONObject?) {
        val list = json?.let { SelectCourseContent.parse(it) }
        // A null json leaves an empty list, which replaces whatever list was there before.
        courseList = list ?: arrayListOf<SelectCourseContent>()
        AppKeyValueStore.putString(cacheKey, json.toString())
    }

    fun addUserBindListener(listener: OnPurchaseCourseUserBind) {
        // contains compares with equals, so adding the same listener a second time is ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun selectCourse(
        context: FragmentActivity,
        fixed: (courseContent: SelectCourseContent) -> Unit,
        more: (list: List<SelectCourseContent>) -> Unit
    ) {
        // Zero courses shows a toast, and two or more always go to more. A single course goes to
        // fixed only when it is neither forbidden nor graded. A single graded course still opens
        // the list picker through more.
        when (courseList.size) {
            0 -> {
                RendavelToastUtils.showShortToast(context.getString(R.string.E0))
            }
            1 -> {
                val content = courseList[0]
                if (content.fixedforbid) {
                    RendavelToastUtils.showShortToast(content.fixedforbidalert)
                } else {
                    if (content.k12Grade > 0) {
                        more.invoke(courseList)
                    } else {
                        fixed.invoke(content)
                    }
                }
            }
            else -> {
                more.invoke(courseList)
            }
        }
    }
}
