package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Intent

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 弹出页面路由桥接服务
 */

interface OpenActivityService : IProvider {

    /**
     * 弹出页面路由桥接服务
     */
    fun openActivity(activity: Activity, intent: Intent)
}
