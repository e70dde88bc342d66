/*
 * Requests held lessons and lesson details from the server through BaseServerHelper.
 * loadHoldLessons sends offset.a() as its offset parameter. On success it copies the offset, more
 * flag and total from the response's ent object into the view model's fields with b(), then
 * publishes the parsed records. loadLessonDetail hands its response to ClassroomEntryCallback,
 * which opens the classroom.
 */
package cn.obvalia.junior.appointment.vicecourse.schedule

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.m
import cn.obvalia.junior.appointment.model.LessonRecord
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

class ViceCourseScheduleViewModel(application: Application): AndroidViewModel(application) {
    val offset = m<Int>()
    val hasMore = m<Boolean>()
    val total = m<Int>()


    /**
     * Each call builds a new holder and returns it before the request finishes. The callback fills
     * it later: the parsed records on success, null on failure. On success the three paging fields
     * are set before the records are published.
     */
    fun loadHoldLessons(): m<List<LessonRecord>> {
        val holdLessons = m<List<LessonRecord>>()
        val params = JSONObject()
        params.put("offset", offset.a())
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/hold/list", params, object: NetworkResponse.TaskCallback {
            override fun onTaskFinish(task: NetworkResponse) {
                if (task.m_result._success) {
                    offset.b(task.m_result._data.optJSONObject("ent").optInt("offset"))
                    hasMore.b(task.m_result._data.optJSONObject("ent").optBoolean("more"))
                    total.b(task.m_result._data.optJSONObject("ent").optInt("total"))
                    holdLessons.b(LessonRecord.parse(task.m_result._data))
                } else {
                    holdLessons.b(null)
                }
            }

        })
        return holdLessons
    }

    fun loadLessonDetail(classId: Long, lessonId: Long, activity: Activity): m<List<LessonRecord>> {
        val lessonDetail = m<List<LessonRecord>>()
        val params = JSONObject()
        params.put("lessonid", lessonId)
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/detail", params, ClassroomEntryCallback(activity, classId, lessonId))
        return lessonDetail
    }

    /**
     * On success, reads kid, rewid and roomid from ent.data and passes them to enterRoomWithIds
     * with the class and lesson ids, with 0 as the fifth argument. A failed request does nothing.
     */
    private class ClassroomEntryCallback(private val activity: Activity, private val classId: Long, private val lessonId: Long): NetworkResponse.TaskCallback {

        override fun onTaskFinish(task: NetworkResponse) {
            if (task.m_result._success) {
                val data = task.m_result._data.optJSONObject("ent").optJSONObject("data")
                (ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService).enterRoomWithIds(
                        activity,
                        classId, data.optLong("kid"), data.optLong("rewid"), 0, lessonId, data.optLong("roomid")
                )
            }
        }
    }
}
