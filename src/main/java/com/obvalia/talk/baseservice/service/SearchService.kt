/*
 * Declares an ARouter provider that builds a non-null search list adapter from a query list, a key
 * and placeholder text.
 */
package com.obvalia.talk.baseservice.service

import android.content.Context
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.query.QueryList

interface SearchService : IProvider {
    fun createSearchAdapter(
        context: Context, baseQueryList: QueryList<*>,
        key: String, placeHolder: String
    ): BaseListAdapter<*>
}
