/*
 * Turns on cookie handling for the X5 engine, but only when the wrapper reports X5, and drives the
 * X5 CookieManager entirely through reflection. The steps run in order: get the singleton, allow
 * third-party cookies for the inner view, accept cookies, then flush. Any throwable ends the
 * sequence silently, so a failed step skips every step after it.
 */
package com.rendavel.web.impl

import android.view.View
import com.rendavel.web.RendavelWebView
import com.tencent.smtt.sdk.CookieManager
import java.lang.reflect.Method

/**
 * 管理TBS X5 CookieManager 工具类（协助构建跨域Cookie传递）
 */
class CookieManagerSetting {


    /**
     * 启用 X5 内核的跨域 Cookie 发送
     */
    fun enableX5Cookies(webView: RendavelWebView) {
        if (webView.isX5()) {
            try {
                val LOGTAG = CookieManager.LOGTAG
                // 获取 X5 层的 CookieManager 实例
                val classClazz = CookieManager::class.java
                val getInstance = classClazz.getMethod("getInstance")
                // getInstance is static, so it is invoked with a null receiver.
                val mCookieManager = getInstance.invoke(null)
                // 配置 X5 内核 Cookie 参数
                run {
                    val mWebView: View = webView.getInnerWebView()
                    var setAcceptThirdPartyCookies: Method? = null
                    // The method is found by name and parameter count, so its parameter types need
                    // not be known; if nothing matches, this step is skipped without error.
                    for (method in classClazz.methods) {
                        if (method.name == "setAcceptThirdPartyCookies"
                            && method.parameterTypes.size == 2
                        ) {
                            setAcceptThirdPartyCookies = method
                            break
                        }
                    }
                    if (setAcceptThirdPartyCookies != null) {
                        setAcceptThirdPartyCookies.invoke(mCookieManager, mWebView, true)
                    }
                }
                run {
                    // getMethod throws when no such method exists, and the catch below then skips
                    // the flush.
                    val setAcceptCookie = classClazz.getMethod("setAcceptCookie", Boolean::class.javaPrimitiveType)
                    setAcceptCookie.invoke(mCookieManager, true)
                }
                run {
                    val flush = classClazz.getMethod("flush")
                    flush.invoke(mCookieManager)
                }
            } catch (ignore: Throwable) {
            }
        }
    }
}
