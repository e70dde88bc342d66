/*
 * Receives the invite-code submission reply and takes no action on it, whatever the outcome.
 */
package com.obvalia.login.activity

import com.obvalia.network.NetworkResponse

internal object InviteCodeCallback : NetworkResponse.TaskCallback {

    override fun onTaskFinish(response: NetworkResponse) {
    }
}
