/*
 * Exposes the cancel-auto-appointment dialog as a routed service. parseData stores the dialog type
 * and content, and startService then opens the dialog with them and reports the user's two choices
 * back as JSON. With no activity, nothing is shown and a failed result is returned.
 */
package cn.obvalia.talk.module.appointment.route

import android.app.Activity
import cn.obvalia.talk.module.appointment.appointment.junior.dialog.CancelAutoAppointmentDlg
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.LogEx
import org.json.JSONObject

@Route(path = "/talk/service/cancel_appointment")
class CancelAutoAppointmentDlgServiceImpl : RendaVelProvider() {

    private var dialogType: Int = 1
    private var content: String = ""

    override fun parseData(param: Param) {
        dialogType = param.getInt("type", 1)
        content = param.getString("content", "")
    }

    override fun startService(activity: Activity?): RouteResult {
        LogEx.log("开始执行runBlocking")

        // The result exists only when there is an activity. Its callback gets the answer later,
        // when the dialog reports noneedtea and noneedtime.
        val result = activity?.let { RouteResult(true, JSONObject(), true) }
        activity?.let {
            CancelAutoAppointmentDlg(it, dialogType, { noneedtea, noneedtime ->
                val answer = JSONObject().apply {
                    put("noneedtea", noneedtea)
                    put("noneedtime", noneedtime)
                }
                result?.callback?.invoke(true, answer)
            }, content)
        }

        return result ?: RouteResult(false)
    }

    companion object

}
