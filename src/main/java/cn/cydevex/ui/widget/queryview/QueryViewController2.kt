/*
 * Connects a paging query (IQueryList) and a list adapter to a refresh view. A pull calls refresh,
 * load-more calls queryMore, and each finished query ends the spinners, sets load-more from
 * hasMore and shows a toast on failure. Binding a new query unregisters and cancels the old one
 * first, and clearAdapter releases both the query and the adapter.
 */
package cn.cydevex.ui.widget.queryview

import android.content.Context
import android.text.TextUtils

import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView
import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView

import com.obvalia.network.data.list.BaseList
import com.obvalia.network.data.list.IQueryList
import com.obvalia.utils.toast.ToastUtil

class QueryViewController2<T : BaseRecycleView>(
    private val context: Context, private val baseRefresh: BaseRefreshRecyclerView<T>
) : IQueryList.OnQueryFinishListener, IQueryList.OnClearListener, BaseList.OnListUpdateListener {
    /**
     * The adapter this controller has added itself to as an update listener, or null.
     */
    private var adapter: BaseListAdapter2<*, *>? = null
    private var queryList: IQueryList? = null
    /**
     * Guards against adding the refresh listener to the view more than once.
     */
    private var refreshListenerSet = false
    /**
     * Cancels the running query before unregistering, so no more results reach this controller.
     */
    private fun unbindQuery() {
        queryList?.apply {
            cancelQuery()
            unregisterOnQueryFinishedListener(this@QueryViewController2)
            unregisterOnClearListener(this@QueryViewController2)
            unregisterOnListUpdateListener(this@QueryViewController2)
            queryList = null
        }
    }

    private fun setQueryList(list: IQueryList?) {
        // Passing the same instance again is a no-op, and the spinners are left as they are.
        if (queryList === list) {
            return
        }
        unbindQuery()
        queryList = list
        queryList?.registerOnQueryFinishListener(this)
        queryList?.registerOnClearListener(this)
        // Spinners from the old query are ended, since its results will no longer arrive.
        baseRefresh.refreshView.finishRefresh()
        baseRefresh.refreshView.finishLoadMore()
    }

    /**
     * Clearing the list ends only the pull-down spinner.
     */
    override fun onClear() {
        baseRefresh.refreshView.finishRefresh()
    }

    fun clearAdapter() {
        unbindQuery()
        adapter?.apply {
            clear()
            removeUpdateListener(this@QueryViewController2)
            adapter = null
        }
    }

    fun disableRefresh() {
        baseRefresh.refreshView.setEnableLoadMore(false)
        baseRefresh.refreshView.setEnableRefresh(false)
    }

    fun enableRefresh() {
        baseRefresh.refreshView.setEnableLoadMore(true)
        baseRefresh.refreshView.setEnableRefresh(true)
    }

    fun bindQuery(query: IQueryList?, adapter: BaseListAdapter2<*, *>?) {
        //监听加载监听器
        setRefreshListener()
        setQueryList(query)
        // The old adapter is detached before it is replaced, so it stops calling this controller.
        this.adapter?.removeUpdateListener(this)
        this.adapter = adapter
        baseRefresh.setAdapter(adapter)
        this@QueryViewController2.adapter?.addUpdateListener(this)
    }

    /**
     * Only ends both spinners; no query is started.
     */
    fun refreshData() {
        baseRefresh.refreshView.finishRefresh()
        baseRefresh.refreshView.finishLoadMore()
    }

    fun autoRefresh() {
        baseRefresh.refreshView.autoRefresh()
    }

    // 设置刷新监听
    fun setRefreshListener() {
        // The view keeps every listener it is given, and this one reads queryList at each pull,
        // so it is added once.
        if (refreshListenerSet) {
            return
        }
        refreshListenerSet = true
        // The listener reads queryList at each pull, so a query bound later is still used, and a
        // null query makes the pull do nothing.
        baseRefresh.setOnRefreshListener(object : BaseRefreshRecyclerView.OnRefreshListener<T> {
            override fun onRefresh(view: BaseRefreshRecyclerView<T>) {
                //下拉刷新
                queryList?.refresh()
            }

            override fun onLoadMore(view: BaseRefreshRecyclerView<T>) {
                //加载更多
                queryList?.queryMore()
            }
        })
    }

    // 设置 加载更多开关是否有效
    fun setLoadMoreEnabled(enabled: Boolean) {
        baseRefresh.refreshView.setEnableAutoLoadMore(enabled)
    }

    override fun onListUpdate() {}

    // 分页回调
    override fun onQueryFinish(success: Boolean, isRefresh: Boolean, errorMsg: String?) {
        baseRefresh.refreshView.finishRefresh()
        baseRefresh.refreshView.finishLoadMore()
        // With no query, load-more stays enabled; otherwise it follows hasMore, so a last page
        // turns load-more off.
        baseRefresh.refreshView.setEnableLoadMore(if (null == queryList) true else queryList!!.hasMore())
        // A failure with a null or empty message shows no toast.
        if (!success && !TextUtils.isEmpty(errorMsg)) {
            errorMsg?.run {
                ToastUtil.showToast(this)
            }
        }
    }
}
