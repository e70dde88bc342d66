package cn.obvalia.talk.component

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.talk.baseservice.service.SingleClassAppointmentUtilsService
import org.json.JSONObject

/**
 * ARouter service for path "/talk/service/single_class_appointment_utils"; every call goes to the
 * SingleClassAppointmentUtils singleton.
 */
@Route(path = "/talk/service/single_class_appointment_utils")
class SingleClassAppointmentUtilsServiceImpl : SingleClassAppointmentUtilsService {
    override fun init(context: Context?) {
    }

    /**
     * Nullable arguments are passed on unchanged; the singleton decides what happens with a null.
     */
    override fun openAppointment(context: Context, id: Long?, source: String?, otherId: Long?,
                   count: Int?, type: Int?) {
        SingleClassAppointmentUtils.instance.openAppointment(context, id, source, otherId, count, type)
    }

    override fun updateEntInfo(jsonObject: JSONObject?) {
        SingleClassAppointmentUtils.instance.updateEntInfo(jsonObject)
    }

    override fun startScheduleCourse(context: FragmentActivity) {
        SingleClassAppointmentUtils.instance.startScheduleCourse(context)
    }
}
