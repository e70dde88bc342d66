/*
 * Contract for deciding whether a given URL should be intercepted.
 */
package com.belrano.baselogic.web

interface UrlInterceptor {
    fun shouldIntercept(url: String): Boolean
}
