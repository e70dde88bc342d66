/*
 * Puts a subclass-created BaseRecycleView inside a SmartRefreshLayout, which sits inside this
 * FrameLayout, and fans the layout's refresh and load-more events out to registered listeners. The
 * refresh layout calls back into this object, which loops over its listener list. Adapter, click
 * and scroll calls are passed straight to the inner list.
 */
package cn.cydevex.ui.widget.queryview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseRefreshRecyclerView<T : BaseRecycleView>(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), OnRefreshLoadMoreListener {
    private val refreshListeners = ArrayList<OnRefreshListener<T>>()
    var refreshView = SmartRefreshLayout(context)
    var refreshableView: T

    /**
     * createRecycleView runs during this class's init, before any subclass property initializers,
     * so it must not rely on them. The -1 size arguments mean MATCH_PARENT.
     */
    init {
        refreshableView = createRecycleView(context) as T
        addView(refreshView, -1, -1)
        refreshView.addView(refreshableView, -1, -1)
        refreshView.setOnRefreshLoadMoreListener(this)
    }

    abstract fun createRecycleView(context: Context): BaseRecycleView


    /**
     * Listeners run in the order they were registered, and with none registered the event does
     * nothing.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        for (listener in refreshListeners) {
            listener.onRefresh(this)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        for (listener in refreshListeners) {
            listener.onLoadMore(this)
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        refreshableView.adapter = adapter
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        refreshableView.setOnItemClickListener(listener)
    }

    /**
     * Adds rather than replaces, so calling this twice registers two listeners.
     */
    fun setOnRefreshListener(listener: OnRefreshListener<T>) {
        refreshListeners.add(listener)
    }

    fun setOnScrollListener(listener: RecyclerView.OnScrollListener) {
        refreshableView.addOnScrollListener(listener)
    }

    interface OnRefreshListener<T : BaseRecycleView> {
        fun onRefresh(refreshView: BaseRefreshRecyclerView<T>)
        fun onLoadMore(refreshView: BaseRefreshRecyclerView<T>)
    }
}
