/*
 * Exposes the two study-plan dialogs as an ARouter-registered AppointmentService. Each method
 * builds the matching dialog from its arguments and shows it, and init does nothing.
 */
package cn.obvalia.junior.appointment.component

import android.app.Activity
import android.content.Context

import cn.obvalia.junior.appointment.studyplan.widget.AppointmentStudyPlanDlg
import cn.obvalia.junior.appointment.studyplan.widget.BindStudyPlanDlg

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.service.AppointmentService

import org.json.JSONObject

@Route(path = "/junior_appointment/service/appointment/class")
class AppointmentServiceImpl : AppointmentService {
    override fun init(context: Context?) {}

    override fun showAppointmentStudyPlanDialog(
        activity: Activity,
        timeString: String,
        adebookId: Long,
        teacherInfo: MemberInfo,
        periodId: Long,
        failedListener: () -> Unit
    ) {
        // failedListener is handed to the dialog unchanged, so the dialog decides when it runs.
        AppointmentStudyPlanDlg(
            activity,
            timeString,
            adebookId,
            teacherInfo,
            periodId,
            failedListener
        ).show()
    }

    override fun showBindStudyPlanDialog(activity: Activity, data: JSONObject) {
        BindStudyPlanDlg(activity, data).show()
    }
}
