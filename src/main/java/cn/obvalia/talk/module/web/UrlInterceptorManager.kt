/*
 * Keeps a process-wide list of UrlInterceptor objects and asks all of them whether a URL should be
 * blocked; registering skips an interceptor that is already present by equality, and unregistering
 * removes every equal entry.
 */
package cn.obvalia.talk.module.web

/**
 * url拦截器的管理类
 */
object UrlInterceptorManager {

    private val interceptors: ArrayList<UrlInterceptor> = ArrayList()

    /**
     * 检测路由，此路由是否需要被拦截
     * @return true 为需要拦截 false 为不拦截
     */
    fun checkIntercept(url: String): Boolean {
        var intercept = false
        // Every interceptor is called even after one returns true, so each one sees the URL.
        interceptors.forEach {
            val a = it.onInterceptor(url)
            intercept = intercept || a
        }
        return intercept
    }

    /**
     * 注册一个拦截方法
     */
    fun registerInterceptor(interceptor: UrlInterceptor) {
        interceptors.forEach {
            if (interceptor == it) {
                return
            }
        }
        interceptors.add(interceptor)
    }

    /**
     * 移除一个已经注册的拦截方法
     */
    fun unRegisterInterceptor(interceptor: UrlInterceptor) {
        interceptors.removeAll { interceptor == it }
    }
}
