/*
 * Keeps a sorted list of IHomeOrderData with one entry per dataId, tracked by a parallel id list,
 * and re-sorts after every insert or replace.
 */
package com.rendavel.home.junior.utils

import com.rendavel.home.junior.model.IHomeOrderData

class HomeOrderList {
    private var orders = ArrayList<IHomeOrderData>()
    private var dataIds = ArrayList<Int>()

    /**
     * 数据覆盖或追加
     * 规则:
     * 1. id相同, 覆盖
     * 2. 其它情况, 追加
     * 之后重新排序
     * @param data 要覆盖或追加的数据
     */
    fun addOrUpdate(data: IHomeOrderData) {
        if (this.dataIds.contains(data.dataId)) {
            run breaking@{
                orders.forEachIndexed { i, orderData ->
                   if (data.dataId == orderData.dataId) {
                       orders[i] = data
                       return@breaking
                   }
                }
            }
        } else {
            this.dataIds.add(data.dataId)
            this.orders.add(data)
        }

        // ArrayList.sort() uses natural ordering, so IHomeOrderData must be Comparable for this to
        // compile.
        orders.sort()
    }
}
