/*
 * Asks the server whether the current account should be offered a free trial of an official
 * course. checkNeedApplyOfficialFreeTrial sends the account id, and its listener passes the
 * finished task to onCheckResult, which hands isShow and router to the caller's callback.
 */
package com.rendavel.junior.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object ConsumptionLevelOperation {

    /**
     * 判断是否需要申领正式课免费体验课
     * */
    fun checkNeedApplyOfficialFreeTrial(owner: LifecycleOwner?, listener: OnCheckNeedApplyOfficialFreeTrial) {
        HttpTaskBuilder("/teacherapi/audition/official/applyauditionrouter/get").apply {
            putParam("stuid", AccountImpl.getImpl().accountIdNumber)
            setLifecycleOwner(owner)
            setListener {
                onCheckResult(listener, it)
            }
        }.build()
    }

    private fun onCheckResult(
        listener: OnCheckNeedApplyOfficialFreeTrial,
        it: HttpTask
    ) {
        val result = it.result
        // On failure the callback still fires, with false and null, so the caller always gets one
        // answer per request.
        if (result.success) {
            val ext = result.data.optJSONObject("ent")
            // A missing "ent" object gives false and a null router, the same result as a failed
            // request.
            val isShow = ext?.optBoolean("isshow") ?: false
            val router = ext?.optString("router")
            listener.onResult(isShow, router)
        } else {
            listener.onResult(false, null)
        }
    }

    interface OnCheckNeedApplyOfficialFreeTrial {
        fun onResult(isShow: Boolean, router: String?)
    }
}
