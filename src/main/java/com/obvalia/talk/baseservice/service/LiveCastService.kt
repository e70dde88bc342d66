package com.obvalia.talk.baseservice.service

import android.content.Context
import android.widget.AbsListView

import cn.cydevex.ui.widget.queryview.QueryGridView2
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView
import cn.weldalor.im.chat.ChatMessage

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator
import com.obvalia.talk.baseservice.data.LiveCastListOperator
import com.obvalia.talk.baseservice.query.QueryList

import org.json.JSONObject

/**
 * ARouter provider that parses live-cast data and builds its list operators.
 */
interface LiveCastService: IProvider {
    /**
     * Whether a live cast is going on now.
     */
    fun isLiveCasting(): Boolean

    /**
     * 根据json解析Live info
     */
    fun parseLiveCastInfo(avInfo: Any?): LiveCastInfoOperator?


    /**
     * 根据json,map创建live info
     */
    fun createLiveCastInfo(info: JSONObject, option: Map<String, Any?>): LiveCastInfoOperator?

    /**
     * 创建Live list operator
     */
    fun createLiveCastListOperator(context: Context, listviews: BaseRecycleView, source: String, coursetype: String, action: String): LiveCastListOperator

    /**
     * 创建Live list operator
     */
    fun createLiveCastListOperatorForGrid(context: Context, listviews: QueryGridView2, source: String, coursetype: String, action: String, onAudioClicklistener: ((item: Any) -> Unit?)?): LiveCastListOperator
    
    /**
     *  处理live消息
     */
    fun handleLiveCastMessage(message: ChatMessage)
    

    /**
     *  创建LiveCast QueryList
     */
    fun createLiveCastQueryList(context: Context, listview: AbsListView?, classtyoe: Long, pageSize: Int, onAudioClick: (((item: Any) -> Unit?)?)): QueryList<*>?

    /**
     *  A teacher's own live casts (at most pageSize); onNextTime hears the next cast's start time in seconds
     */
    fun getTeacherLiveQuery(uid: String, pageSize: Int, onNextTime: (Long) -> Unit): QueryList<*>


}
