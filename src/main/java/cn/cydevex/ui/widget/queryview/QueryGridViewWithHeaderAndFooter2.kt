package cn.cydevex.ui.widget.queryview

import android.content.Context

import cn.cydevex.ui.Clearable
import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView
import cn.cydevex.ui.widget.queryview.view.GridRecycleView

/**
 * The controller is lateinit and never assigned in this class, so it must be set before clear or
 * setLoadMoreOnLastItemVisible is called.
 */
class QueryGridViewWithHeaderAndFooter2 protected constructor() : BaseRefreshRecyclerView<GridRecycleView>(null,null), Clearable {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: QueryViewController2<GridRecycleView>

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
