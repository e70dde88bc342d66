/*
 * Keeps one process-wide list of UrlInterceptor instances. register skips an interceptor equal to
 * one already held, and unregister removes all equal ones. intercepts asks every registered
 * interceptor and returns true if at least one says yes.
 */
package com.obvalia.baselogic.web

/**
 * 网页拦截管理器
 */
object UrlInterceptorManager {

    private val interceptors = ArrayList<UrlInterceptor>()

    fun register(interceptor: UrlInterceptor) {
        interceptors.forEach {
            if (interceptor == it) {
                return
            }
        }
        interceptors.add(interceptor)
    }

    fun unregister(interceptor: UrlInterceptor) {
        interceptors.removeAll { interceptor == it }
    }

    /**
     * 是否有拦截器拦截该 url（每个拦截器都会被调用）
     */
    fun intercepts(url: String): Boolean {

        return interceptors.sumOf {
            if (it.shouldIntercept(url)) 1L else 0L
        } > 0L
    }


}
