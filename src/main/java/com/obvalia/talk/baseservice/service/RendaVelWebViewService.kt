package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.rendavel.web.IWebBridge

/**
 * WEB进入退出通知
 */
interface RendaVelWebViewService : IProvider {

    /**
     * WEB加载完成消息通知
     */
    fun onPageLoaded()

    /**
     * 添加web桥接通道
     * @param webBridge
     */
    fun addWebBridge(webBridge: IWebBridge)

    /**
     * 移除web桥接通道
     * @param webBridge
     */
    fun removeWebBridge(webBridge: IWebBridge)
}
