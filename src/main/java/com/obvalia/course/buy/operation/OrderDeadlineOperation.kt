/*
 * Fetches order deadlines per ssid from "/ugc/curriculum/order/deadline" and memoises them in
 * memory. loadDeadlines answers from the map when possible and otherwise issues a request, and the
 * response handler fills the map. clear empties the map so the next load goes to the network.
 */
package com.obvalia.course.buy.operation

import android.content.Context
import androidx.databinding.ObservableArrayList
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object OrderDeadlineOperation {
    /**
     * This map is public and mutable, and only non-empty results are ever put into it.
     */
    val deadlinesBySsid = mutableMapOf<String, ObservableArrayList<OrderDealine>>()

    fun loadDeadlines(
        context: Context,
        ssid: String,
        callback: (List<OrderDealine>?) -> Unit
    ) {

        // On a cache hit the callback runs synchronously and no request is sent.
        if (deadlinesBySsid.containsKey(ssid)) {
            callback.invoke(deadlinesBySsid[ssid])
            return
        }

        HttpTaskBuilder("/ugc/curriculum/order/deadline")
            .setOwner(HttpTaskBuilder.ownerOf(context))
            .addParam("ssid", ssid)
            .setListener { onDeadlineResponse(callback, ssid, it) }
            .execute()
    }

    private fun onDeadlineResponse(
        callback: (List<OrderDealine>?) -> Unit,
        ssid: String,
        it: HttpTask
    ) {

        if (it.result.success) {
            val deadlines = OrderDealine.parseList(it.result.data)
            // Empty results are not cached, so the same ssid will be requested again next time.
            if (deadlines.isNotEmpty()) {
                deadlinesBySsid[ssid] = deadlines
            }
            callback.invoke(deadlines)
        } else {
            // On failure the callback receives null and nothing is cached.
            callback.invoke(null)
        }
    }

    fun clear() {
        deadlinesBySsid.clear()
    }
}
