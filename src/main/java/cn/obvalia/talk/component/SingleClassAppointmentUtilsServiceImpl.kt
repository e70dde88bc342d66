package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.SingleClassAppointmentUtilsService
import org.json.JSONObject

/**
 * ARouter service for path "/talk/service/single_class_appointment_utils"; every call goes to the
 * appointment course service (/junior_appointment/service/appointment/course), which holds the
 * course list and opens the schedule table.
 */
@Route(path = "/talk/service/single_class_appointment_utils")
class SingleClassAppointmentUtilsServiceImpl : SingleClassAppointmentUtilsService {
    override fun init(context: Context?) {
    }

    /**
     * Nullable arguments are passed on unchanged; the service reads a missing one as 0.
     */
    override fun openAppointment(context: Context, id: Long?, source: String?, otherId: Long?,
                   count: Int?, type: Int?) {
        RouterConstants.openRoute(context as? Activity, COURSE_SERVICE, Param().apply {
            put("method", "fixedCourseAppointment")
            id?.let { put("kid", it) }
            source?.toLongOrNull()?.let { put("teaid", it) }
            otherId?.let { put("sid", it) }
            count?.let { put("stype", it) }
            type?.let { put("ctype", it) }
        })
    }

    override fun updateEntInfo(jsonObject: JSONObject?) {
        RouterConstants.openRoute(null, COURSE_SERVICE, Param().apply {
            put("method", "init")
            put("curriculumInfo", jsonObject?.toString() ?: "")
        })
    }

    override fun startScheduleCourse(context: FragmentActivity) {
        RouterConstants.openRoute(context, COURSE_SERVICE, Param().apply {
            put("method", "singleClassAppointment")
        })
    }

    private companion object {
        const val COURSE_SERVICE = "/junior_appointment/service/appointment/course"
    }
}
