package cn.obvalia.talk.module.web

/**
 * 自定义url拦截器
 */
interface UrlInterceptor {

    /**
     * 判定是否需要拦截
     * 返回true表示需要拦截
     */
    fun onInterceptor(url: String): Boolean
}
