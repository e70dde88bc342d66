/*
 * Asks the server for an ssok flag and keeps the answer for five seconds. Calls made while a
 * request is in flight wait in pendingCallbacks, and the single response answers them all.
 */
package com.obvalia.baselogic.utils.manage

import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object SSLevelStudentChecker {

    private var isSsOk = false
    private var isRequesting = false
    private val pendingCallbacks = mutableListOf<(Boolean) -> Unit>()
    private var lastCheckTime = 0L

    fun checkStudent(isUserVip: (Boolean) -> Unit) {
        // lastCheckTime starts at 0, so the first call always sends a request. Calls within 5000
        // ms of a finished request get isSsOk at once.
        if (System.currentTimeMillis() - lastCheckTime < 5000L) {
            isUserVip.invoke(isSsOk)
            return
        }
        pendingCallbacks.add(isUserVip)
        if (isRequesting) return
        isRequesting = true

        HttpTaskBuilder("/ugc/curriculum/isbuy/officialkid")
            .setListener { task ->
                isRequesting = false
                lastCheckTime = System.currentTimeMillis()
                // False on a failed request, on null data, or when ssok is missing or false.
                isSsOk = (task.result.success && task.result.data?.optBoolean("ssok") == true)
                notifyCallbacks()
            }
            .setCacheEnabled(true)
            .setRetryCount(10)
            .build()
    }

    private fun notifyCallbacks() {
        pendingCallbacks.forEach { it.invoke(isSsOk) }
        pendingCallbacks.clear()
    }
}
