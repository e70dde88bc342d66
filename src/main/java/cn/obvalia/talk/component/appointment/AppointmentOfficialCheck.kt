/*
 * Asks the server whether a kid's curriculum can be held, then reports through a callback that
 * takes the verdict and a string.
 */
package cn.obvalia.talk.component.appointment

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object AppointmentOfficialCheck {

    fun checkCanHold(kid: Long, fromSingle: Boolean = false, result: (Boolean, String?) -> Unit) {
        HttpTaskBuilder("/kidapi/ugc/curriculum/kid/can/hold/check")
            .addParam("kid", kid)
            .addParam("fromsingle", fromSingle)
            .setListener { task -> handleCheckResult(result, task) }
            .execute()
    }

    private fun handleCheckResult(result: (Boolean, String?) -> Unit, task: HttpTask) {
        val engineTask = task.result
        if (engineTask.success) {
            val jsonObject = engineTask.data
            // This is true only when data.ent.canhold is true, and missing data or keys give
            // false. The string is ent's jumproute on success and the error message on failure.
            val canHold = jsonObject?.optJSONObject("ent")?.optBoolean("canhold") == true
            result(canHold, task.result.data?.optJSONObject("ent")?.optString("jumproute"))
        } else {
            result(false, engineTask.errorMessage())
        }
    }
}
