/*
 * Contract for a list that runs a query, announces updates and its end, and takes a nullable
 * finish listener.
 */
package com.obvalia.talk.baseservice.query

interface CoroutineQueryList {

    /**
     * 开始查询
     * */
    fun startQuery()

    /**
     * 通知列表更新
     * */
    fun notifyQueryListUpdate()

    /**
     * 通知列表查询结束
     * */
    fun notifyQueryFinish()

    /**
     * 设置查询结束监听
     * @param -- listener: 监听回调
     * */
    fun setQueryFinishListener(listener: CoroutineQueryListener?)

}
