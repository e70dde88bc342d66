/*
 * Keeps one shared, duplicate-free list of UrlInterceptor instances and treats a URL as
 * intercepted when at least one of them claims it.
 */
package com.belrano.baselogic.web

import java.util.ArrayList

object UrlInterceptorManager {
    private val interceptors = ArrayList<UrlInterceptor>()

    /**
     * Every interceptor is queried, even after one has matched. An empty list yields false.
     */
    fun isIntercepted(url: String): Boolean {
        var intercepted = false
        for (interceptor in interceptors) {
            if (interceptor.shouldIntercept(url)) {
                intercepted = true
            }
        }

        return intercepted
    }

    /**
     * Duplicates are detected with equals, so an equal instance already present makes this call do
     * nothing.
     */
    fun addInterceptor(interceptor: UrlInterceptor) {
        for (inter in interceptors) {
            if (interceptor == inter) {
                return
            }
        }

        interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: UrlInterceptor) {
        for (inter in interceptors) {
            if (interceptor == inter) {
                interceptors.remove(inter)
                // addInterceptor keeps entries unique; stop before the iterator sees the change
                break
            }
        }
    }
}
