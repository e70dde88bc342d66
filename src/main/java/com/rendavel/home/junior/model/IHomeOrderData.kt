/*
 * Home items sort in ascending orderValue, so an item with 3 comes before one with 5.
 */
package com.rendavel.home.junior.model

interface IHomeOrderData : Comparable<IHomeOrderData> {
    val dataId: Int

    val homeViewType: Int

    val orderValue: Int

    override fun compareTo(other: IHomeOrderData): Int {
        return orderValue - other.orderValue
    }
}
