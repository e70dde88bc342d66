/*
 * Requests a student's course types from one of two endpoints and routes the parsed list to one of
 * two callbacks. Both fetch methods bind the request to the activity's lifecycle. Only on a
 * successful result do they pass the response data to dispatchCourseTypes, and a failure calls
 * nothing. The dispatcher uses the list size to choose between a toast, fixed with the single
 * entry, or more with the whole list.
 */
package cn.obvalia.junior.appointment.operation

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.model.SelectCourseContent
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject

object CourseTypeOperation {

    /**
     * Asks for the course types tied to the given teacher id, then dispatches them the same way as
     * fetchCourseTypeList.
     */
    fun fetchHeldCourseType(
        activity: FragmentActivity,
        teaId: Long,
        fixed: (SelectCourseContent) -> Unit,
        more: (List<SelectCourseContent>) -> Unit
    ) {
        HttpTaskBuilder("/kidapi/ugc/curriculum/student/hold/withteaid")
            .putParam("teaid", teaId)
            .putParam("is_k12_version", true)
            .setLifecycleOwner(activity)
            .setListener {
                if (it?.result?.success == true) {
                    dispatchCourseTypes(activity, it.result.data, fixed, more)
                }
            }
            .build()
    }

    fun fetchCourseTypeList(
        activity: FragmentActivity,
        fixed: (SelectCourseContent) -> Unit,
        more: (List<SelectCourseContent>) -> Unit
    ) {
        HttpTaskBuilder("/kidapi/appointment/bind/coursetype/list")
            .putParam("is_k12_version", true)
            .setLifecycleOwner(activity)
            .setListener {
                if (it?.result?.success == true) {
                    dispatchCourseTypes(activity, it.result.data, fixed, more)
                }
            }
            .build()
    }

    private fun dispatchCourseTypes(
        activity: Activity,
        jsonObject: JSONObject,
        fixed: (SelectCourseContent) -> Unit,
        more: (List<SelectCourseContent>) -> Unit
    ) {
        val courseTypeList = SelectCourseContent.parse(jsonObject)
        when (courseTypeList.size) {
            // With no course types, only a toast is shown and neither callback runs.
            0 -> {
                RendavelToastUtils.instance.showShortToast(activity.getString(R.string.E0))
            }

            1 -> {
                val courseType = courseTypeList[0]
                // A single forbidden type shows its own alert text instead of calling any
                // callback.
                if (courseType.fixedforbid) {
                    RendavelToastUtils.instance.showShortToast(courseType.fixedforbidalert)
                } else {
                    // A single type with k12Grade above 0, for example 3, still goes to more as a
                    // one-element list, while a k12Grade of 0 goes to fixed.
                    if (courseType.k12Grade > 0) {
                        more(courseTypeList)
                    } else {
                        fixed(courseTypeList[0])
                    }
                }
            }

            else -> {
                // Two or more types always go to more, whatever their flags.
                more(courseTypeList)
            }
        }
    }

}
