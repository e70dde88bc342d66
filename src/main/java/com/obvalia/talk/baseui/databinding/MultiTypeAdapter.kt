/*
 * RecyclerView adapter over an observable list that maps each item to a view type and a registered
 * layout, and can put a header, a footer and an empty placeholder row around the items. A
 * list-change callback keeps the viewTypes cache in step with the list and forwards changes to
 * RecyclerView, so getItemViewType can read types by index. Subclasses register a layout for every
 * view type before rows are created, pick a type per item in getViewType, and fill rows in
 * bindItem and onPostBind. When an empty view is set and the list is empty, the rows become a
 * fixed header, empty, footer sequence.
 */
package com.obvalia.talk.baseui.databinding

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.talk.baselogic.databinding.ViewListEmptyBinding
import com.obvalia.talk.baselogic.databinding.ViewListFooterBinding
import com.obvalia.talk.baselogic.databinding.ViewListHeaderBinding

/**
 * 多类型列表的基类
 */
abstract class MultiTypeAdapter<T>(private val context: Context?, private val list: ObservableArrayList<T>) :
    RecyclerView.Adapter<BindingViewHolder<*>>() {

    /**
     * Subclass view types must differ from these values, or their rows are treated as header,
     * footer or empty rows and left unbound.
     */
    companion object {

        // view types reserved for the header, footer and empty placeholder rows
        private const val HEADER_VIEW_TYPE = 0x10000111
        private const val FOOTER_VIEW_TYPE = 0x10000222
        private const val EMPTY_VIEW_TYPE = 0x10000333
    }

    /**
     * Needs a non-null context, because LayoutInflater.from reads the inflater service from it
     * during construction.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * 头部视图
     */
    private var headerView: View? = null
    /**
     * 尾部视图
     */
    private var footerView: View? = null
    /**
     * 当列表为空时的默认占位视图
     */
    private var emptyView: View? = null
    /**
     * 列表为 empty 时，是否显示头部
     */
    private var headerOnEmpty: Boolean = true
    /**
     * 列表为 empty 时，是否显示尾部
     */
    private var footerOnEmpty: Boolean = true

    /**
     * item viewType
     */
    private val viewTypes: MutableList<Int> = mutableListOf()

    /**
     * 头部是否占用一行
     */
    private var headerSpanFull: Boolean = false
    /**
     * 尾部是否占用一行
     */
    private var footerSpanFull: Boolean = false
    /**
     * Layout resource for each view type, filled by registerLayout; the header, footer and empty
     * types need entries too, since onCreateViewHolder inflates them through getLayoutId.
     */
    private val layoutIds = ArrayMap<Int?, Int?>()

    /**
     * item 点击事件回调
     */
    private var itemClickPresenter: ItemClickPresenter<*>? = null

    init {
        /**
         * 防数据变更时，Adapter 数据没刷新
         */
        this.list.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<T>?>() {
            override fun onChanged(sender: ObservableList<T>?) {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) {
                this@MultiTypeAdapter.notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeInserted(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) {
                if (sender == null) {
                    return
                }
                // update data structure first
                for (position in positionStart until positionStart + itemCount) {
                    // Inserting at the same index keeps viewTypes[i] matched to list[i], and it
                    // must happen before notifying, because RecyclerView then calls
                    // getItemViewType, which reads this cache.
                    viewTypes.add(position, getViewType(sender[position]))
                }
                // if all data has been updated, just notifyDataSetChanged
                if (positionStart == 0 && itemCount == getList().size) {
                    notifyDataSetChanged()
                } else {
                    this@MultiTypeAdapter.notifyItemRangeInserted(positionStart, itemCount)
                }
            }

            override fun onItemRangeMoved(
                sender: ObservableList<T>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {
                this@MultiTypeAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onItemRangeRemoved(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) {
                val endPositionStart = positionStart + itemCount - 1
                // Removing from the highest index down keeps lower indexes from shifting: for
                // positionStart 2 and itemCount 3 it removes 4, then 3, then 2. The size check
                // skips indexes the cache does not hold.
                for (position in endPositionStart downTo positionStart) {
                    if (viewTypes.size > position) {
                        viewTypes.removeAt(position)
                    }
                }
                // An emptied list can switch the adapter into empty mode, which changes the whole
                // row layout, so a full refresh is used instead of a range removal.
                if (sender.isNullOrEmpty()) {
                    notifyDataSetChanged()
                } else {
                    this@MultiTypeAdapter.notifyItemRangeRemoved(positionStart, itemCount)
                }
            }
        })

        // Seeds the cache for items present at construction; later changes reach it only through
        // the callback above.
        for (item in list) {
            viewTypes.add(getViewType(item))
        }
    }

    /**
     * Throws Resources.NotFoundException when no layout was registered for the type, for example a
     * type returned by getViewType without a matching registerLayout call.
     */
    protected fun getLayoutId(viewType: Int): Int {
        return layoutIds[viewType]
            ?: throw Resources.NotFoundException("$viewType has not registered")
    }


    /**
     * Returns the live cache, so changes made through it alter what getItemViewType returns.
     */
    protected fun getViewTypes(): MutableList<Int> {
        return viewTypes
    }

    fun getList() = list

    fun getContext() = context

    protected open fun getDataCount(): Int = list.size

    /**
     * A later call with the same view type replaces the earlier layout.
     */
    fun registerLayout(viewType: Int?, layoutId: Int?) {
        layoutIds.put(viewType, layoutId)
    }

    /**
     * By default every item gets type 0, so a single-layout adapter only has to register a layout
     * for 0.
     */
    open fun getViewType(item: T): Int = 0

    /**
     * by [recyclerView.ViewHolder.itemViewType]
     */
    private fun isSpecialViewType(viewType: Int?): Boolean {
        // Header, footer and empty rows hold views added when their holder is created, and
        // onBindViewHolder skips them.
        return (viewType != null && viewType == HEADER_VIEW_TYPE)
                || (viewType != null && viewType == FOOTER_VIEW_TYPE)
                || (viewType != null && viewType == EMPTY_VIEW_TYPE)
    }

    /**
     * Needs an empty view as well as an empty list; without one, an empty list shows just the
     * header and footer rows, if they are set.
     */
    fun isEmptyMode(): Boolean {
        if (emptyView == null) {
            return false
        }
        return list.isEmpty()
    }

    fun hasFooter(): Boolean {
        return footerView != null
    }

    fun hasHeader(): Boolean {
        return headerView != null
    }

    fun isFooterSpanFull() = footerSpanFull

    fun isHeaderSpanFull() = headerSpanFull

    private fun getFooterCount(): Int {
        return if (hasFooter()) 1 else 0
    }


    private fun getHeaderCount(): Int {
        return if (hasHeader()) 1 else 0
    }

    /**
     * Hook that runs after each item row is bound, given the position within the list rather than
     * the adapter position.
     */
    open fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        return false
    }

    open fun bindItem(holder: BindingViewHolder<*>, item: T?) {

    }

    /**
     * Takes a list index, not an adapter position; an index out of range throws from the list.
     */
    fun getItem(position: Int): T? {
        return list[position]
    }

    fun setItemClickPresenter(itemClickPresenter: ItemClickPresenter<*>?) {
        this.itemClickPresenter = itemClickPresenter
    }

    fun getItemClickPresenter() = itemClickPresenter

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        // Special rows already hold their view from creation, so there is nothing to bind.
        if (isSpecialViewType(holder.itemViewType)) {
            return
        }

        // Adapter positions count the header row, so one is subtracted: with a header, position 3
        // binds list item 2.
        bindItem(holder, getItem(position - getHeaderCount()))

        // Applies the binding now rather than on the next frame, so a recycled row does not show
        // the previous item's data and onPostBind sees the bound views.
        holder.getBinding().executePendingBindings()

        onPostBind(holder, position - getHeaderCount(), getItemViewType(position))
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<*> {

        // Each special row inflates the layout registered under its reserved type, which must be
        // the matching header, footer or empty layout or the cast fails, and then hosts the
        // supplied view inside its container.
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    getLayoutId(viewType), parent, false
                )

                val headerBinding = binding as ViewListHeaderBinding
                val parent = headerView?.parent

                // A view can have only one parent, so it is detached from any earlier holder
                // first; otherwise addView throws when a holder is created again.
                if (parent is ViewGroup) {
                    parent.removeView(headerView)
                }
                headerBinding.headerContainer.addView(headerView)

                BindingViewHolder(headerBinding)
            }
            FOOTER_VIEW_TYPE -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    getLayoutId(viewType), parent, false
                )

                val footerBinding = binding as ViewListFooterBinding
                val parent = footerView?.parent

                if (parent is ViewGroup) {
                    parent.removeView(footerView)
                }
                footerBinding.footerContainer.addView(footerView)

                BindingViewHolder(footerBinding)
            }
            EMPTY_VIEW_TYPE -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    getLayoutId(viewType), parent, false
                )

                val emptyBinding = binding as ViewListEmptyBinding

                val parent = emptyView?.parent
                if (parent is ViewGroup) {
                    parent.removeView(emptyView)
                }
                emptyBinding.emptyContainer.addView(emptyView)

                BindingViewHolder(emptyBinding)
            }
            else -> {
                // Ordinary rows inflate the layout registered for their type.
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    getLayoutId(viewType), parent, false
                )
                BindingViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (isEmptyMode()) {
            // Empty mode shows one placeholder row, plus the header and the footer when they are
            // allowed; with both shown the count is 3.
            var count = 1
            if (headerOnEmpty && hasHeader()) {
                count++
            }
            if (footerOnEmpty && hasFooter()) {
                count++
            }
            count
        } else {
            // For example, a header, 4 items and a footer give 1 + 4 + 1 = 6 rows.
            getHeaderCount() + getDataCount() + getFooterCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isEmptyMode()) {
            // empty mode
            val showHeader = headerOnEmpty && hasHeader()
            // Empty-mode order is header, empty, footer, with absent rows closing up: without a
            // header, position 0 is the empty row and position 1 the footer.
            when (position) {
                0 -> {
                    if (showHeader) HEADER_VIEW_TYPE else EMPTY_VIEW_TYPE
                }
                1 -> {
                    if (showHeader) EMPTY_VIEW_TYPE else FOOTER_VIEW_TYPE
                }
                2 -> {
                    FOOTER_VIEW_TYPE
                }
                else -> {
                    EMPTY_VIEW_TYPE
                }
            }
        } else {
            when {
                hasHeader() && position == 0 -> {
                    HEADER_VIEW_TYPE
                }
                // The footer follows the last item: with a header and 3 items it sits at position
                // 4.
                hasFooter() && position == list.size + getHeaderCount() -> {
                    FOOTER_VIEW_TYPE
                }
                else -> {
                    if (position < list.size + getHeaderCount()) {
                        // Item rows read the cached type shifted past the header: with a header,
                        // position 2 reads viewTypes[1].
                        viewTypes[position - getHeaderCount()]
                    } else {
                        FOOTER_VIEW_TYPE
                    }
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only grid layouts need span sizes; other layout managers are left unchanged.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            // The previous lookup is kept for sizing ordinary rows, so any span rule already set
            // on the grid still applies to items.
            val spanSizeLookup = gridLayoutManager.spanSizeLookup
            gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

                override fun getSpanSize(position: Int): Int {
                    val viewType = getItemViewType(position)
                    return when {
                        viewType == HEADER_VIEW_TYPE && isHeaderSpanFull() -> {
                            1
                        }
                        viewType == FOOTER_VIEW_TYPE && isFooterSpanFull() -> {
                            1
                        }
                        // Otherwise special rows span every column of the grid.
                        isSpecialViewType(viewType) -> {
                            gridLayoutManager.spanCount
                        }
                        else -> {
                            spanSizeLookup.getSpanSize(position)
                        }
                    }
                }
            })
        }
    }

}
