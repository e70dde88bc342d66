/*
 * Issues two HTTP requests tied to an optional LifecycleOwner and turns their JSON "ent" payloads
 * into listener callbacks. getTaskNum reports the "starcnt" value, or -1 when the request fails or
 * "ent" is absent. loadData always builds exactly three beans, from "place1", "place2" and
 * "place3" under ent.data, and returns null on failure. That lets callers tell a failed request
 * from missing places.
 */
package com.obvalia.junior.starcoin.model

import androidx.lifecycle.LifecycleOwner
import com.obvalia.junior.starcoin.bean.ShopMallBean
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * 商城 model
 */
class ShopMallModel {
    /**
     * 获取代办数量
     */
    fun getTaskNum(lifecycleOwner: LifecycleOwner?, listener: OnTaskNumResultListener) {
        HttpTaskBuilder("/cottage/todocenter/starcntcoin/v2")
                .setLifecycleOwner(lifecycleOwner)
                .setListener { httpTask ->
                    if (httpTask.result.success) {
                        // 获取该数据
                        val ent = httpTask.result.data.optJSONObject("ent")
                        // optInt returns 0 when "starcnt" is missing or not a number, so -1
                        // appears only when "ent" itself is absent or the request fails.
                        listener.onTaskNum(ent?.optInt("starcnt") ?: -1)
                    } else {
                        listener.onTaskNum(-1)
                    }
                }
                .build()
    }

    /**
     * 请求商城数据
     */
    fun loadData(lifecycleOwner: LifecycleOwner?, listener: OnModelResultListener) {
        HttpTaskBuilder("/financeklapi/shopmall/recmd/list")
            .setLifecycleOwner(lifecycleOwner)
            .setListener { httpTask ->
                if (httpTask.result.success) {
                    // The list always has three entries in place order, even when a place object
                    // is missing.
                    val resultList = ArrayList<ShopMallBean>()
                    val shopMallJson = httpTask.result.data.optJSONObject("ent")
                    val shopMallInfoJson = shopMallJson?.optJSONObject("data")
                    // A missing place object leaves all four fields null through the safe calls. A
                    // present object lacking one of the keys makes getString throw a
                    // JSONException.
                    var shopMallInfoSubJson = shopMallInfoJson?.optJSONObject("place1")
                    resultList.add(ShopMallBean().apply {
                        this.desc = shopMallInfoSubJson?.getString("desc")
                        this.pic = shopMallInfoSubJson?.getString("pic")
                        this.route = shopMallInfoSubJson?.getString("route")
                        this.price = shopMallInfoSubJson?.getString("price")
                    })
                    shopMallInfoSubJson = shopMallInfoJson?.optJSONObject("place2")
                    resultList.add(ShopMallBean().apply {
                        this.desc = shopMallInfoSubJson?.getString("desc")
                        this.pic = shopMallInfoSubJson?.getString("pic")
                        this.route = shopMallInfoSubJson?.getString("route")
                        this.price = shopMallInfoSubJson?.getString("price")
                    })
                    shopMallInfoSubJson = shopMallInfoJson?.optJSONObject("place3")
                    resultList.add(ShopMallBean().apply {
                        this.desc = shopMallInfoSubJson?.getString("desc")
                        this.pic = shopMallInfoSubJson?.getString("pic")
                        this.route = shopMallInfoSubJson?.getString("route")
                        this.price = shopMallInfoSubJson?.getString("price")
                    })

                    listener.onResult(resultList)
                } else {
                    // null marks a failed request, in contrast to the three-entry list on success.
                    listener.onResult(null)
                }
            }
            .build()
    }

    /**
     * 请求结果返回的结果
     */
    interface OnModelResultListener {
        fun onResult(data: List<ShopMallBean>?)
    }

    /**
     * 获取代办数量
     */
    interface OnTaskNumResultListener {
        /**
         * The model passes -1 for failure and never passes null, although the type allows it.
         */
        fun onTaskNum(taskNum: Int?)
    }
}
