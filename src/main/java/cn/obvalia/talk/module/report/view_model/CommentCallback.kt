/*
 * Adapts a network task callback to two lambdas: success() when the response result reports
 * success, otherwise failed() with the result's error message.
 */
package cn.obvalia.talk.module.report.view_model

import com.obvalia.network.NetworkResponse

internal class CommentCallback(private val success: () -> Unit,
                               private val failed: (errorMsg: String) -> Unit) : NetworkResponse.TaskCallback {
    override fun onTaskFinish(response: NetworkResponse?) {
        if (response!!.result.success) {
            success()
        } else {
            //不成功的情况
            failed(response.result.errorMessage())
        }
    }

}
