/*
 * Sends the goods HTTP requests for the QR code, a user's goods setting and a purchase. Each
 * request is tied to a LifecycleOwner and routed through HttpTaskBuilder. Each response goes to a
 * private handler, which calls exactly one method of the listener interface passed in. The
 * handlers treat a null task, a null result or a result without success as a failure. In that case
 * they pass the task's errorMessage, or an empty string when it is missing.
 */
package com.obvalia.cabin.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.cabin.model.Goods
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

object GoodsOperation {

    fun requestQrCode(lifecycleOwner: LifecycleOwner, listener: OnGerQrCode) {
        HttpTaskBuilder("/cottage/goods/show/qrcode")
                .setLifecycleOwner(lifecycleOwner)
                .setListener {
                    handleQrCodeResult(listener, it)
                }.build()
    }

    fun fetchUserGoodsSetting(
        lifecycleOwner: LifecycleOwner,
        uid: Long,
        gender: Int,
        listener: OnGetUserGoodsSetting,
    ) {
        // The uid and gender are sent as parameters, so the server answers with that user's goods.
        HttpTaskBuilder("/cottage/goods/show/getcoin")
            .putParam("uid", uid)
            .putParam("gender", gender)
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                handleUserGoodsSettingResult(listener, it)
            }.build()
    }

    /**
     * Every id is copied into a JSONArray sent as "gids"; an empty list sends an empty array.
     */
    fun buyGoods(lifecycleOwner: LifecycleOwner, goodsIds: ArrayList<Long>, listener: OnSetUserGoodsSetting) {
        val array = JSONArray()
        for (id in goodsIds) {
            array.put(id)
        }
        HttpTaskBuilder("/cottage/goods/buycoin")
                .setLifecycleOwner(lifecycleOwner)
                .putParam("gids", array)
                .setListener {
                    handleSetUserGoodsResult(listener, it)
                }.build()
    }

    interface OnSetUserGoodsSetting {
        fun onSetSucceeded()
        fun onSetFailed(msg: String)
    }

    interface OnGetLeftStarCount {

    }

    interface OnGetUserGoodsSetting {
        fun onGoodsLoaded(goods: ArrayList<Goods>)
        fun onGoodsLoadFailed(errorMessage: String)
    }

    interface OnGerQrCode {

        fun onQrCodeLoaded(url: String)

        fun onQrCodeFailed(errorMessage: String)
    }

    /**
     * On success, the URL is read from data.ent.url and passed on unchanged.
     */
    private fun handleQrCodeResult(listener: OnGerQrCode, task: HttpTask?) {
        if (task?.result?.success == true) {
            val url = task.result.data.optJSONObject("ent").optString("url")
            listener.onQrCodeLoaded(url)
        } else {
            listener.onQrCodeFailed(task?.result?.errorMessage ?: "")
        }
    }

    private fun handleUserGoodsSettingResult(listener: OnGetUserGoodsSetting, task: HttpTask?) {
        // If ent or items is missing, the safe-call chain leaves the list empty and onGoodsLoaded
        // still runs with that empty list.
        if (task?.result?.success == true) {
            val list = ArrayList<Goods>()
            val array = task.result?.data?.optJSONObject("ent")?.optJSONArray("items")
            array?.let {
                for (i in 0 until array.length()) {
                    Goods.fromJson(array.optJSONObject(i))?.let {
                        // Every item the server returns here is taken as in use, so isUsing is set
                        // to true for all of them.
                        it.isUsing = true
                        list.add(it)
                    }
                }
            }
            listener.onGoodsLoaded(list)
        } else {
            listener.onGoodsLoadFailed(task?.result?.errorMessage ?: "")
        }
    }

    /**
     * The purchase response carries no data that is read; only the success flag decides which
     * callback runs.
     */
    private fun handleSetUserGoodsResult(listener: OnSetUserGoodsSetting, task: HttpTask?) {
        if (task?.result?.success == true) {
            listener.onSetSucceeded()
        } else {
            listener.onSetFailed(task?.result?.errorMessage ?: "")
        }
    }
}
