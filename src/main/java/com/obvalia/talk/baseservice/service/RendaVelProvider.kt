/*
 * Base for providers that take a Bundle or Param, record its method entry, let the subclass parse
 * it, then return the subclass's RouteResult.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult

abstract class RendaVelProvider : IProvider {
    companion object {
        const val PROVIDER_KEY_METHOD = "method"
    }

    protected var method = ""
    override fun init(context: Context?) {}
    /**
     * Each Bundle key is copied into a fresh Param, which then takes the Param entry point below.
     */
    fun startService(activity: Activity?, bundle: Bundle): RouteResult {
        val param = Param()
        for (key in bundle.keySet()) {
            param.put(key, bundle[key])
        }
        return startService(activity, param)
    }

    /**
     * 处理数据的不同入口
     */
    fun startService(activity: Activity?, param: Param): RouteResult {
        // Set before parseData so subclasses can read it there; a missing key gives an empty
        // string.
        method = param.getString(PROVIDER_KEY_METHOD, "")
        parseData(param)
        return startService(activity)
    }

    abstract fun startService(activity: Activity?): RouteResult
    abstract fun parseData(param: Param)
}
