/*
 * Turns the phone-existence reply into a Boolean. On success it reads exist from the ent object
 * inside data and passes it on; otherwise the failure lambda receives the error message.
 */
package com.obvalia.login.activity

import com.obvalia.network.NetworkResponse

internal class PhoneExistCallback(
    private val success: (Boolean) -> Unit, private val failed: (String) -> Unit
) : NetworkResponse.TaskCallback {

    override fun onTaskFinish(response: NetworkResponse) {
        if (response.result.success) {
            val ent = response.result.data.optJSONObject("ent")
            success(ent.optBoolean("exist"))
        } else {
            failed(response.result.errorMessage())
        }
    }
}
