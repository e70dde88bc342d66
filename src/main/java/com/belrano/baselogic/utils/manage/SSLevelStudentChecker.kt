/*
 * Reports whether the user has bought the official course. One network query is shared among
 * overlapping callers, and its answer is reused for five seconds. Callers that arrive while a
 * query is running wait in callbacks, and all of them get the answer when the response lands.
 */
package com.belrano.baselogic.utils.manage

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.LogEx

object SSLevelStudentChecker {

    private var lastCheckTime = 0L
    private var isVip = false
    private var isQuerying = false
    private val callbacks = ArrayList<((isVip: Boolean) -> Unit)>()

    fun checkVip(isUserVip: (isVip: Boolean) -> Unit) {
        LogEx.log("查询VIP状态")

        // lastCheckTime starts at 0, so the first call always queries. A failed query also stamps
        // it, so false is then served for five seconds.
        if (System.currentTimeMillis() - lastCheckTime < 5 * 1000) {
            LogEx.log("命中VIP状态")
            isUserVip(isVip)
            return
        }

        callbacks.add(isUserVip)

        if (isQuerying) {
            LogEx.log("等待VIP状态")
            return
        }
        isQuerying = true

        HttpTaskBuilder("/ugc/curriculum/isbuy/officialkid")
            .setListener { task ->
                isQuerying = false
                lastCheckTime = System.currentTimeMillis()
                isVip = task.result.success && task.result.data?.optBoolean("ok") == true
                notifyCallbacks()
            }
            .setFlag(true)
            .setCount(10)
            .execute()
    }

    private fun notifyCallbacks() {
        LogEx.log("同步VIP状态： ${callbacks.size}")
        for (callback in callbacks) {
            callback(isVip)
        }
        callbacks.clear()
    }

}
