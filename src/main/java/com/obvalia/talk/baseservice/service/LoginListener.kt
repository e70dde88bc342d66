/*
 * Login flow callbacks: success gets the uid, while failure, logout and errors get a code and
 * message. Auth page events get a code and a nullable result.
 */
package com.obvalia.talk.baseservice.service

/**
 *
 * 登录结果回调接口
 *
 */
interface LoginListener {
    fun onLoginSuccess(uid: String)

    fun onLoginFailed(error: Int, msg: String)

    fun onLogout(error: Int, msg: String)

    /**
     * 用户主动取消登录
     */
    fun onLoginCancel()

    // 登录过程中出错
    fun onLoginError(error: Int, msg: String)

    // 授权页关闭
    fun onAuthActivityFinished(code: Int, result: String?)

    // 开启授权页成功
    fun onAuthActivityOpened(code: Int, result: String?)
}
