/*
 * Receives the country-setting reply and takes no action on it, whatever the outcome.
 */
package com.obvalia.login.activity

import com.obvalia.network.NetworkResponse

internal object CountrySetCallback : NetworkResponse.TaskCallback {
    override fun onTaskFinish(response: NetworkResponse) {
    }
}
