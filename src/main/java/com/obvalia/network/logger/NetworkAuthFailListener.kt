/*
 * Callback run, with no arguments, when network authentication fails.
 */
package com.obvalia.network.logger

/**
 * 网络鉴权失败监听。
 */
fun interface NetworkAuthFailListener {
    fun onAuthFailed()
}
