/*
 * Routed service that opens BindStudyPlanDlg with the "data" string taken in parseData.
 */
package cn.obvalia.junior.appointment.component

import android.app.Activity
import cn.obvalia.junior.appointment.studyplan.widget.BindStudyPlanDlg
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/junior_appointment/service/appointment/class")
class AppointmentStudyPlanBindServiceImpl : RendaVelProvider() {

    private var studyPlanData: String = ""

    override fun parseData(param: Param) {
        // A missing "data" entry leaves an empty string.
        this.studyPlanData = param.getString("data", "")
    }

    override fun startService(context: Activity?): RouteResult {
        // The dialog is attached to AppLifeMgr's top activity, not to the context argument, so the
        // result is true whatever context is passed.
        BindStudyPlanDlg(AppLifeMgr.getInstance().topActivity, studyPlanData).show()
        return RouteResult(true)
    }
}
