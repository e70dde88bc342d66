/*
 * Vertical or horizontal list with pull-to-refresh and load-more. It delegates query binding and
 * refresh switches to a QueryViewController2 and talks to the refresh layout and list adapter
 * directly for the empty row and for ending spinners. setOrientation rebuilds the refresh layout
 * and the list for the chosen direction.
 */
package cn.cydevex.ui.widget.queryview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.Clearable
import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView

import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obvalia.network.data.list.IQueryList

class QueryListView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRefreshRecyclerView<LinearRecycleView>(context, attrs), Clearable {

    /**
     * Shared controller that owns the query, the adapter and the refresh listener binding for this
     * view.
     */
    private val controller = QueryViewController2<LinearRecycleView>(context, this)

    override fun createRecycleView(context: Context): LinearRecycleView {
        return LinearRecycleView(context)
    }

    override fun clear() {
        controller.clearAdapter()
    }

    /**
     * 禁止刷新
     */
    fun disableRefresh() {
        controller.disableRefresh()
    }

    /**
     * 开启刷新
     */
    fun enableRefresh() {
        controller.enableRefresh()
    }

    /**
     * 设置刷新的数据源
     * @param query 数据源
     * @param adapter 列表适配器
     */
    fun bindQuery(query: IQueryList?, adapter: BaseListAdapter2<*, *>?) {
        controller.bindQuery(query, adapter)
    }

    /**
     * 数据刷新
     */
    fun refreshData() {
        controller.refreshData()
    }

    /**
     * 把列表直接移动到顶端，并且刷新数据
     */
    /**
     * Hides the list's empty row (its adapter's) until an empty view is set again.
     */
    fun hideEmptyView() {
        // Does nothing when the list has no adapter.
        refreshableView.baseAdapter?.hideEmptyView()
    }

    /** Shows the list's empty row (its adapter's) again. */
    fun showEmptyView() {
        refreshableView.baseAdapter?.showEmptyView()
    }

    /** Ends a pull-down refresh or a load-more that the layout shows. */
    fun onRefreshComplete() {
        // Both are ended, because either a pull or a load-more may be running.
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
    }

    fun scrollToTop() {
        refreshableView.layoutManager?.scrollToPosition(0)
        controller.autoRefresh()
    }

    /**
     * 设置是否开启加载更多
     * @param enabled true 则开启 加载更多开关，反之关闭
     */
    fun setLoadMoreOnLastItemVisible(enabled: Boolean) {
        controller.setLoadMoreEnabled(enabled)
    }

    /**
     * 设置recyclerView为 LinearLayoutManager时 布局的水平和垂直方向参数
     * @param orientation  布局的填充方向 HORIZONTAL 水平布局
     *                                  VERTICAL 垂直布局
     */
    fun setOrientation(@OrientationMode orientation: Int) {
        // Any value other than HORIZONTAL gets the vertical layout.
        if (orientation == RecyclerView.HORIZONTAL) {
            // A new list and a new refresh layout are made; the horizontal case needs the
            // horizontal variant of the refresh layout.
            refreshableView = (
                LinearRecycleView(context).apply {
                    setOrientation(RecyclerView.HORIZONTAL)
                }
            )
            refreshView = SmartRefreshHorizontal(context)
        } else {
            refreshableView = (
                LinearRecycleView(context)
            )
            refreshView = SmartRefreshLayout(context)
        }
        // The old refresh layout is dropped from this view before the new one is added.
        removeAllViews()
        addView(
            refreshView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        //把列表放入到刷新控件里
        refreshView.addView(
            refreshableView,
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        //设置刷新监听
        refreshView.setOnRefreshLoadMoreListener(this)
    }

    /**
     * 布局方向参数的注解
     */
    @Retention(value = AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class OrientationMode {
        companion object
    }
}
