/*
 * Opens the enjoy-set rating dialog for a lesson and room, and reports the user's answer back
 * through the route result. parseData stores the ids that startService later passes to the dialog.
 */
package cn.obvalia.junior.afterclass.provider

import android.app.Activity
import cn.obvalia.junior.afterclass.dialog.EnjoySetDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

@Route(
    path = "/junior_afterclass/service/show_enjoy_sets"
)
class ShowEnjoySetsServiceImpl : RendaVelProvider() {
    /**
     * Stays 0 when the parameter is absent, and roomId behaves the same way.
     */
    private var lessonId: Long = 0

    private var roomId: Long = 0

    override fun startService(activity: Activity?): RouteResult {
        // Returned at once while the dialog answers later, so result.callback is read only when
        // the user responds and can be set after this returns.
        val result = RouteResult(true, cacheHit = true)
        EnjoySetDialog.fetchStarCoinAndShow(activity, lessonId, roomId) { confirm, teacherRating, courseWareRating, reason ->
            val json = JSONObject().apply {
                put("confirm", confirm)
                put("teacherRating", teacherRating)
                put("courseWareRating", courseWareRating)
                put("reason", reason)
            }
            // confirm is passed both as the first argument and inside the JSON, alongside the two
            // ratings and the reason.
            result.callback?.invoke(confirm, json)
        }
        return result
    }

    override fun parseData(param: Param) {
        lessonId = param.getLong("lessonId", 0L)
        roomId = param.getLong("roomId", 0L)
    }
}
