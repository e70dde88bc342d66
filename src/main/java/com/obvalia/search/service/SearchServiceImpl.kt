/*
 * Registered with ARouter under the path "/search/service", this implements SearchService. Its
 * adapter factory wraps the query list in a SearchGroupAdapter and passes it the analytics key and
 * tag through setQuery.
 */
package com.obvalia.search.service

import android.content.Context
import cn.cydevex.ui.BaseListAdapter
import cn.weldalor.im.base.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.search.SearchGroupAdapter
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.baseservice.service.SearchService

@Route(path = "/search/service")
class SearchServiceImpl : SearchService {

    /**
     * Does nothing, so the service needs no setup before createSearchAdapter.
     */
    override fun init(context: Context?) {
    }

    override fun createSearchAdapter(
        context: Context,
        list: QueryList<*>,
        uMAnalyticsKey: String,
        uMAnalyticsTag: String,
    )
            : BaseListAdapter<*> {
        return SearchGroupAdapter(context, list).apply {
            setQuery(uMAnalyticsKey, uMAnalyticsTag)
        }
    }
}
