/*
 * Grid list with pull-to-refresh that hands all query binding, refresh switches and adapter
 * clearing to a QueryViewController2. The controller registers for query results and ends the
 * refresh layout's spinners when they arrive.
 */
package cn.cydevex.ui.widget.queryview

import android.content.Context
import android.util.AttributeSet

import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.Clearable
import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView
import cn.cydevex.ui.widget.queryview.view.GridRecycleView

import com.obvalia.network.data.list.IQueryList

class QueryGridView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRefreshRecyclerView<GridRecycleView>(context, attrs), Clearable {

    /**
     * Built in the initializer, so it reads this view's refreshView when each call is made rather
     * than when it is created.
     */
    private val controller = QueryViewController2<GridRecycleView>(context, this)

    override fun createRecycleView(context: Context): GridRecycleView {
        return GridRecycleView(context)
    }

    override fun clear() {
        controller.clearAdapter()
    }

    fun disableRefresh() {
        controller.disableRefresh()
    }

    /**
     * 设置下拉刷新的监听
     * @param adapter adapter
     */
    fun bindQuery(query: IQueryList?, adapter: BaseListAdapter2<*, *>?) {
        controller.bindQuery(query, adapter)
    }

    /** Jumps to the first cell and starts a refresh, as the list view's scrollToTop does. */
    fun scrollToTop() {
        refreshableView.layoutManager?.scrollToPosition(0)
        // autoRefresh asks the refresh layout to begin a refresh as if the user had pulled it.
        controller.autoRefresh()
    }

    /**
     * 设置是否开启统一加载更多触发条件的配置
     * @param enabled true 则开启 加载更多开关，反之关闭
     */
    fun setLoadMoreOnLastItemVisible(enabled: Boolean) {
        controller.setLoadMoreEnabled(enabled)
    }
}
