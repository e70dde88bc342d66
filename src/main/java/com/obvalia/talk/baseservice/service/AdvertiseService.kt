package com.obvalia.talk.baseservice.service

import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.query.QueryRoutineSession

import java.util.ArrayList

/**
 * ARouter provider for advertise posters, banners, jingang entries and the floating view.
 */
interface AdvertiseService : IProvider {

    /**
     * isOnlyOne defaults to true and onError is optional.
     */
    fun popUpAdvertisePosters(
        title: Int,
        isOnlyOne: Boolean = true,
        onError: (() -> Unit?)? = null
    )

    fun requestAdvertiseByKey(adKey: String, onResult: (String?) -> Unit)

    /**
     * onFinish receives the requested titles and the banners grouped by an Int key. The session
     * builder is optional.
     */
    fun getAdvertisePosters(posterTitles: ArrayList<String>, onFinish: (ArrayList<String>, HashMap<Int, List<BannerData>>) -> Unit?, onError: ((Throwable) -> Unit?)?, session: QueryRoutineSession.Companion.Builder? = null)

    /**
     * Same request as the previous overload, but it also takes a LifecycleOwner.
     */
    fun getAdvertisePosters(posterTitles: ArrayList<String>, onFinish: (ArrayList<String>, HashMap<Int, List<BannerData>>) -> Unit?, onError: ((Throwable) -> Unit?)?, owner: LifecycleOwner, session: QueryRoutineSession.Companion.Builder? = null)

    /**
     * The error callback gets a code and message instead of a Throwable, and both result values
     * may be null.
     */
    fun getAdvertisePosters2(posterTitles: ArrayList<String>, onFinish: (ArrayList<String>?, HashMap<Int, List<BannerData>>?) -> Unit?, onError: ((Int, String?) -> Unit?)?, session: QueryRoutineSession.Companion.Builder? = null)

    fun getAdvertiseConfig(onFinish: ((Any?) -> Unit?)?, onError: ((Throwable) -> Unit?)?)

    fun getJinGangPosters(@JinGangBannerKey.JinGangBannerKey1 key: Int, onFinish: ((jGangList: ArrayList<JinGangBanner>) -> Unit?)?, onError: ((Throwable) -> Unit?)?, session: QueryRoutineSession.Companion.Builder? = null)

    /**
     * Unlike getJinGangPosters, the session builder is required here.
     */
    fun getJinGangPostersForOwner(@JinGangBannerKey.JinGangBannerKey1 key: Int, onFinish: ((jGangList: ArrayList<JinGangBanner>) -> Unit?)?, onError: ((Throwable) -> Unit?)?, owner: LifecycleOwner, session: QueryRoutineSession.Companion.Builder)

    /**
     * 显示浮窗
     * @param activity 当前activity或fragment
     * @param topY 距离屏幕顶部的高度(dp), 传0显示在屏幕中间
     */
    fun showFloatingView(activity: Any, topY: Int, config: FloatingViewConfig?)
}
