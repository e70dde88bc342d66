package com.obvalia.talk.baseservice.data

import org.json.JSONObject

interface LiveCastListOperator {
    /**
     * @param query 查询内容
     */
    fun setQuery(query: String?)

    /**
     * addItems accepts null page data. getCount reports the number of items currently held.
     */
    fun hasMore(): Boolean

    /**
     * 添加分页数据
     *
     * @param pageDate 分页数据
     */
    fun addItems(pageDate: JSONObject?)

    /**
     * 当前数据容量
     */
    fun getCount(): Int

    fun clear()
}
