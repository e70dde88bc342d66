package com.obvalia.talk.baseui.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 通用服务
 **/
interface CommonService : IProvider {
    /**
     * @param context : Context
     * @param id : Long
     * @param type : Int
     */
    fun navigate(context: Context, id: Long, type: Int)
}
