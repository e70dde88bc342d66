package com.obvalia.talk.baseservice.query

import com.obvalia.network.HttpEngine

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 设置 lane 泳道
 */
class LaneNameInterceptor(private val laneName: String) : HttpEngine.NetworkInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val builder = request.newBuilder()
        // addHeader appends rather than replaces, so a request that already carries weldalor-group
        // ends up with two values.
        builder.addHeader("weldalor-group", laneName)

        return chain.proceed(builder.build())
    }
}
