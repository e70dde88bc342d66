/*
 * Fetches order deadline lists from the /ugc/curriculum/order/deadline/v2 endpoint and keeps them
 * per ssid in one process-wide map. fetchDeadlines answers straight from the map when the ssid is
 * present. Otherwise its request listener hands the finished task to handleDeadlineResult, which
 * parses, caches and calls back. clearCache empties the map so later calls go back to the network.
 */
package com.obvalia.course.buy.viewmodel

import android.content.Context
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * 按 ssid 缓存订单截止信息
 */
object OrderDeadlineViewModel {

    private val deadlineCache: MutableMap<String, Collection<OrderDealine>> = LinkedHashMap()

    fun getDeadlineCache(): Map<String, Collection<OrderDealine>> {
        return deadlineCache
    }

    fun clearCache() {
        deadlineCache.clear()
    }

    fun fetchDeadlines(context: Context, ssid: String, kid: Long, k12Grade: Int, result: (Collection<OrderDealine>?) -> Unit) {
        if (deadlineCache.containsKey(ssid)) {
            result(deadlineCache[ssid])
            return
        }

        HttpTaskBuilder("/ugc/curriculum/order/deadline/v2")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .putParam("ssid", ssid)
            .putParam("kid", kid)
            .putParam("k12grade", k12Grade)
            .setListener {
                handleDeadlineResult(result, ssid, it)
            }.build()
    }

    private fun handleDeadlineResult(result: (Collection<OrderDealine>?) -> Unit, ssid: String, task: HttpTask) {
        val httpResult = task.result
        if (httpResult.success) {
            val orderDeadlines = OrderDealine.parse(httpResult.data)
            // Only non-empty parses are cached, so a null or empty list is requested again on the
            // next call for that ssid; a failed request reports null.
            if (!orderDeadlines.isNullOrEmpty()) {
                deadlineCache[ssid] = orderDeadlines
            }
            result(orderDeadlines)
        } else {
            result(null)
        }
    }
}
