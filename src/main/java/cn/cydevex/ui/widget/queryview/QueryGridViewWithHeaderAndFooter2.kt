/*
 * Grid list with pull-to-refresh that exposes only the load-more switch and clearing, both
 * delegated to a QueryViewController2.
 */
package cn.cydevex.ui.widget.queryview

import android.content.Context
import android.util.AttributeSet

import cn.cydevex.ui.Clearable
import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView
import cn.cydevex.ui.widget.queryview.view.GridRecycleView

class QueryGridViewWithHeaderAndFooter2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRefreshRecyclerView<GridRecycleView>(context, attrs), Clearable {
    /**
     * No bindQuery is offered here, so the controller gets no query or adapter through this class.
     */
    private val controller = QueryViewController2<GridRecycleView>(context, this)

    override fun createRecycleView(context: Context): GridRecycleView {
        return GridRecycleView(context)
    }

    /**
     * 设置是否开启统一加载更多触发条件的配置
     * @param enabled true 则开启 加载更多开关，反之关闭
     */
    fun setLoadMoreOnLastItemVisible(enabled: Boolean) {
        controller.setLoadMoreEnabled(enabled)
    }

    override fun clear() {
        controller.clearAdapter()
    }
}
