/*
 * Contract for an order row: bind fills it from an order and its display flags, and getItemView
 * returns its view.
 */
package cn.obvalia.customer.afterclass.order

import android.view.View
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

interface CustomerOrderItemProvider {

    fun bind(
        order: JuniorOrder,
        hasVoiceRecord: Boolean,
        isStudentProvider: Boolean,
        remark: String,
        displayCount: Int,
        OrderTag: String
    )

    fun getItemView(): View
}
