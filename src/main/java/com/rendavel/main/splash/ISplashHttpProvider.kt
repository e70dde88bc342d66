/*
 * Defines a splash-ad request: its url, its JSON parameters, and how the JSON reply becomes a
 * SplashAdvertiseModel.
 */
package com.rendavel.main.splash

import org.json.JSONObject

interface ISplashHttpProvider {
    /**
     * 获取http请求所用的url
     */
    fun getUrl(): String
    /**
     * 解析接口返回的开屏广告数据
     */
    fun parseAdvertise(result: JSONObject): SplashAdvertiseModel
    /**
     * 获取请求时的入参
     */
    fun buildRequestParams(): JSONObject
}
