/*
 * Adapts a network result to two lambdas: on success the no-argument callback runs, otherwise the
 * failure callback receives the result's error message.
 */
package com.obvalia.login.activity

import com.obvalia.network.NetworkResponse

internal class AuditionApplyCallback(
    private val success: () -> Unit, private val failed: (String) -> Unit
) : NetworkResponse.TaskCallback {

    override fun onTaskFinish(response: NetworkResponse) {
        if (response.result.success ) {
           success()
        } else {
           failed(response.result.errorMessage())
        }
    }
}
