/*
 * Mirrors the paged list into LiveData and, after each load, updates a weakly held
 * SmartRefreshLayout. The layout calls happen only if bindRefreshLayout ran before the result
 * arrived. The weak reference does not keep the layout alive, and once it is collected only the
 * LiveData is updated.
 */
package com.obvalia.compose.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.ref.WeakReference

abstract class SmartRefreshDataListViewModel<T> : DataListViewModel<T>() {
    private var layoutRef: WeakReference<SmartRefreshLayout>? = null
    private val mutableItems = MutableLiveData<ArrayList<T>>()
    val items: LiveData<ArrayList<T>> = mutableItems

    fun bindRefreshLayout(refreshLayout: SmartRefreshLayout) {
        layoutRef = WeakReference(refreshLayout)
    }

    override fun onDataUpdated() {
        mutableItems.value = listFlow.value.items

        layoutRef?.get()?.let { refreshLayout ->
            refreshLayout.p()
            refreshLayout.u()
            refreshLayout.b(listFlow.value.hasMore)
        }
    }

}
