/*
 * Adds h-src (account mode), app-ver (app version name) and uid (account id number) headers to
 * each request. The values are read again on every request, and addHeader appends, so any values
 * already on the request are kept.
 */
package com.obvalia.talk.baseservice.query

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpEngine
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.Util

import okhttp3.Interceptor
import okhttp3.Response

/**
 * okhttp 的网络拦截器，请求添加 uid、h-src,app-ver 信息
 */
class LogMessageInterceptor: HttpEngine.NetworkInterceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val builder = request.newBuilder()
        builder.addHeader("h-src", AppInstanceHelper.getAccountMode().toString())
        builder.addHeader("app-ver", Util.getVersionName(ContextUtil.getAppContext()))
        builder.addHeader("uid", AccountImpl.getImpl().accountIdNumber.toString())

        return chain.proceed(builder.build())
    }

}
