/*
 * Provider contract for advertising: poster lists, JinGang posters and the show flag come back
 * only through success and error callbacks, while the popup and floating view calls return
 * nothing.
 */
package com.obvalia.talk.baseservice.service

import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.query.QueryRoutineSession

import java.util.ArrayList

interface AdvertiseService : IProvider {

    /**
     * needCheckPermission defaults to true and doOnAction to null, so a bare call passes only the
     * type.
     */
    fun popUpAdvertisePosters(
        type: Int,
        needCheckPermission: Boolean = true,
        doOnAction: (() -> Unit)? = null
    )

    fun requestAdvertiseByKey(action: String, callback: (url: String) -> Unit)

    /**
     * The success callback pairs a type with its posters, and error receives only a message.
     * getAdvertisePosters2 differs by also passing the type to error.
     */
    fun getAdvertisePosters(types: ArrayList<Int>, success: (type: Int, posters: ArrayList<Poster>) -> Unit, error: (msg: String) -> Unit, builder: QueryRoutineSession.Companion.Builder? = null)

    fun getAdvertisePostersWithOwner(types: ArrayList<Int>, success: (type: Int, posters: ArrayList<Poster>) -> Unit, error: (msg: String) -> Unit, lifecycleOwner: LifecycleOwner, builder: QueryRoutineSession.Companion.Builder? = null)

    fun getAdvertisePosters2(types: ArrayList<Int>, success: (type: Int, posters: ArrayList<Poster>) -> Unit, error: (type: Int, error: String) -> Unit, builder: QueryRoutineSession.Companion.Builder? = null)

    fun getAdvertiseConfig(success: (show: Boolean) -> Unit, error: (msg: String) -> Unit)

    fun getJinGangPosters(type: Int, success: (posters: ArrayList<Poster>) -> Unit, error: (msg: String) -> Unit, builder: QueryRoutineSession.Companion.Builder? = null)

    /**
     * Unlike getJinGangPosters, builder has no default here, so callers pass null explicitly when
     * they have none.
     */
    fun getJinGangPostersForOwner(type: Int, success: (posters: ArrayList<Poster>) -> Unit, error: (msg: String) -> Unit, lifecycleOwner: LifecycleOwner, builder: QueryRoutineSession.Companion.Builder?)

    /**
     * 显示浮窗
     * @param activity 当前activity或fragment
     * @param topY 距离屏幕顶部的高度(dp), 传0显示在屏幕中间
     */
    fun showFloatingView(attach: Any, type: Int, viewConfig: FloatingViewConfig)
}
