/*
 * Holds one order's lesson and validity data, read from the "ent" array of a response. Because the
 * constructor is private, parse is the only way to build an entry.
 */
package com.obvalia.course.buy.model

import androidx.databinding.ObservableArrayList
import com.obvalia.compose.extension.forEachJsonItem
import org.json.JSONObject

data class OrderDealine private constructor(
    //订单id
    val orderId: Long,
    //购买时间
    val pt: Long,
    //开始时间戳（秒）
    val starttime: Long,
    //结束时间戳（秒）
    val endtime: Long,
    //状态 0: 进行中 1: 未开始 2: 已过期
    val status: Int,
    //剩余天数
    val days: Int,
    //保有课时
    val lessons: Int,
    //保有课时节数
    val leftsections: Int,
    //订单课时总数
    val total: Int,
    //订单课时总剩余
    val totalLeft: Int,
    //购买课时数
    val totalBought: Int,
    //购买课时剩余数
    val leftBought: Int,
    //赠送课时数
    val totalGift: Int,
    //赠送课时剩余
    val leftGift: Int,
    val sectiontype: Int
) {
    companion object {
        /**
         * A null json or a missing "ent" array yields an empty list rather than null.
         */
        fun parse(json: JSONObject?): ObservableArrayList<OrderDealine> {
            val list = ObservableArrayList<OrderDealine>()
            json?.optJSONArray("ent")?.forEachJsonItem {
                // Items that are not JSON objects are skipped silently.
                if (it is JSONObject) {
                    // Key names differ from fields: valueble fills totalBought and worthless fills
                    // totalGift. sectiontype defaults to 1 when absent, and every other field
                    // defaults to 0.
                    val deadline = OrderDealine(
                        it.optLong("orderid"), it.optLong("pt"), it.optLong("starttime"),
                        it.optLong("endtime"), it.optInt("status"), it.optInt("days"),
                        it.optInt("lessons"),it.optInt("leftsections"),it.optInt("total"),
                        it.optInt("left_total"),it.optInt("valueble"),
                        it.optInt("left_valueble"),it.optInt("worthless"),
                        it.optInt("left_worthless"),it.optInt("sectiontype",1)
                    )
                    // Entries keep the order of the JSON array.
                    list.add(deadline)
                }
            }
            return list
        }
    }
}
