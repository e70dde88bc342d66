package com.obvalia.baselogic.web

/**
 * 网页链接拦截器
 */
interface UrlInterceptor {

    /**
     * 是否拦截 url 链接
     */
    fun shouldIntercept(url: String?): Boolean
    
}
