/*
 * Wraps RecyclerView so header, footer and empty views and item listeners can be handed to the
 * view and passed on to a BaseListAdapter2 adapter. Headers, footers and the empty view given
 * before such an adapter exists are kept in fields, and setAdapter replays them onto it. Once that
 * adapter is set, they go straight to it.
 */
package cn.cydevex.ui.widget.queryview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.OnItemClickListener
import cn.cydevex.ui.OnItemLongClickListener

open class BaseRecycleView(
    context: Context,
    attrs: AttributeSet?
) :
    RecyclerView(context, attrs) {
    /**
     * These buffers are never cleared, so each later setAdapter replays the same headers and
     * footers onto the new adapter as well.
     */
    private val headerViews = ArrayList<View>(2)
    private val footerViews = ArrayList<View>(1)
    private var emptyView: View? = null
    private var footerView: View? = null

    open fun addFooterView(v: View?) {
        if (null == v) {
            return
        }
        baseAdapter?.let {
            it.addFooterView(v)
        } ?: let {
            footerViews.add(v)
        }
    }

    open fun addHeaderView(v: View?) {
        if (null == v) {
            return
        }
        baseAdapter?.let {
            it.addHeaderView(v)
        } ?: let {
            headerViews.add(v)
        }
    }

    /**
     * Removes from both the adapter and the buffer, since the view may have reached either one.
     */
    open fun removeHeaderView(view: View?) {
        if (view != null) {
            baseAdapter?.let {
                it.removeHeaderView(view)
            }
            headerViews.remove(view)
        }
    }

    /**
     * Null when no adapter is set or the adapter is not a BaseListAdapter2, and then calls here
     * are buffered or ignored.
     */
    val baseAdapter: BaseListAdapter2<*, *>?
        get() {
            return adapter as? BaseListAdapter2<*, *>
        }

    /**
     * Super runs first so that baseAdapter already returns the new adapter when the buffered views
     * are replayed.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        for (headerView in headerViews) {
            baseAdapter?.addHeaderView(headerView)
        }
        for (footerView in footerViews) {
            baseAdapter?.addFooterView(footerView)
        }
        footerView?.let {
            baseAdapter?.setLoadingView(it)
        }
        emptyView?.let { setEmptyView(it) }
    }

    fun setEmptyView(view: View?) {
        view ?: return
        baseAdapter?.let {
            it.setEmptyView(view)
        } ?: let {
            emptyView = view
        }
    }

    /**
     * Listeners are not buffered: if no BaseListAdapter2 adapter is set yet, the listener is
     * dropped.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        listener ?: return
        baseAdapter?.let {
            it.setOnItemClickListener(listener)
        }
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        listener ?: return
        baseAdapter?.let {
            it.setOnItemLongClickListener(listener)
        }
    }
}
