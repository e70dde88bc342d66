/*
 * Defines the contract for an order list row: it exposes its view, binds a JuniorOrder with
 * display flags and a position, and can toggle selectability.
 */
package cn.obvalia.junior.afterclass.order

import android.view.View
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

interface JuniorOrderItemProvider {
    fun getItemView(): View
    fun setSelectable(selectable: Boolean) {}
    fun bind(
        order: JuniorOrder,
        showDiaryCreateTip: Boolean,
        lastItemSpaceVisibility: Boolean,
        fromPage: String?,
        position: Int,
        pageTitle: String
    )
}
