/*
 * Shows a BaseList in a RecyclerView and can add a header row, a footer row and an empty row
 * around the data rows. Each of these rows is one lazily created container that holds all the
 * views added to it. Adding the first child inserts the row, and removing the last child removes
 * it. Adapter positions become data indices by subtracting the header count before onBindItem and
 * the click callbacks. The adapter registers with the list when it is built, refreshes every row
 * on each list update, and stops only when clear() unregisters it.
 */
package cn.cydevex.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.network.data.list.BaseList

abstract class BaseListAdapter2<VH, T>(
    @JvmField val context: Context, @JvmField val mList: BaseList<*>
) : RecyclerView.Adapter<BaseListAdapter2.ViewHolder<VH>>(), BaseList.OnListUpdateListener,
    Clearable {
    /**
     * Each container is created on first add, so hasHeaderView, hasFooterView and
     * isEmptyLayoutShown check isInitialized first. onCreateViewHolder relies on getItemViewType
     * returning these row types only for rows that exist.
     */
    private lateinit var mHeaderLayout: LinearLayout
    private lateinit var mFooterLayout: LinearLayout
    private lateinit var mEmptyLayout: FrameLayout

    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null

    var isHeaderFullSpan = false
        private set
    var isFooterFullSpan = false
        private set
    /**
     * Kept as the last footer child, so addFooterView puts later footers in front of it.
     */
    private var loadingView: View? = null

    @JvmField
    protected var analyticsKey = ""

    @JvmField
    protected var analyticsTag = ""

    private val clearables = HashSet<Clearable>()
    /**
     * Called after every refresh caused by the list. Because this is a HashSet, a listener added
     * twice is called once, and the call order is unspecified.
     */
    private val updateListeners =
        HashSet<BaseList.OnListUpdateListener>()
    /**
     * headerEnabled and footerEnabled are read only while the empty row is shown, where they
     * decide whether header and footer rows sit around it. hideEmptyView, showEmptyView and
     * setEmptyView toggle emptyEnabled.
     */
    private var headerEnabled = true
    private var footerEnabled = true
    private var emptyEnabled = true

    /**
     * data is fixed when the holder is created, so a recycled holder carries the same object to
     * every position it is bound to.
     */
    class ViewHolder<VH>(view: View, val data: Any?) : RecyclerView.ViewHolder(view)

    init {
        mList.registerOnListUpdateListener(this)
    }

    /**
     * If the returned view's tag is a VH, it becomes the holder data later passed to onBindItem.
     */
    protected abstract fun onCreateItemView(viewType: Int, parent: ViewGroup): View
    protected abstract fun onBindItem(position: Int, model: VH?)

    fun setAnalyticsKeys(uMAnalyticsKey: String, uMAnalyticsTag: String) {
        analyticsKey = uMAnalyticsKey
        analyticsTag = uMAnalyticsTag
    }

    /**
     * The view goes through addFooterView before it is recorded, so it is appended after all
     * existing footers.
     */
    fun setLoadingView(view: View) {
        addFooterView(view)
        this.loadingView = view
    }

    /**
     * After this call the adapter no longer reacts to list changes.
     */
    override fun clear() {
        for (clearable in clearables) {
            clearable.clear()
        }
        clearables.clear()
        mList.unregisterOnListUpdateListener(this)
    }

    /**
     * Counts the header whenever it has children, whatever headerEnabled is. Used to turn adapter
     * positions into data indices.
     */
    private fun getHeaderItemCount(): Int {
        return if (hasHeaderView) 1 else 0
    }

    // Position of the footer item, -1 when it is not shown
    private fun getFooterViewPosition(): Int {
        // With a header, the empty-mode rows are header, empty, footer, so the footer is at 2;
        // without a header it is at 1. With a header and 3 items in normal mode, it is at 1 + 3 =
        // 4.
        if (isEmptyLayoutShown()) {
            var position = 1
            if (headerEnabled && hasHeaderView) {
                ++position
            }
            return if (footerEnabled) position else -1
        }
        return getHeaderItemCount() + mList.itemCount()
    }

    /**
     * Is -1 only while the empty row is shown with headers disabled, in which case header add and
     * remove send no notification.
     */
    private val headerIndex: Int
        get() = if (isEmptyLayoutShown()) {
            if (headerEnabled) 0 else -1
        } else 0

    private val footerItemCount: Int
        get() = if (hasFooterView) 1 else 0

    fun isEmptyLayoutShown(): Boolean {
        return if (!::mEmptyLayout.isInitialized || mEmptyLayout.childCount == 0) {
            false
        } else if (!emptyEnabled) {
            false
        } else {
            mList.itemCount() == 0
        }
    }

    val hasFooterView: Boolean
        get() = if (!::mFooterLayout.isInitialized) {
            false
        } else mFooterLayout.childCount > 0

    val hasHeaderView: Boolean
        get() = if (!::mHeaderLayout.isInitialized) {
            false
        } else mHeaderLayout.childCount > 0

    private val hasLoadingView: Boolean
        get() = loadingView != null

    /**
     * A header, 3 items and a footer give 1 + 3 + 1 = 5 rows. With no items and an empty view set,
     * the same header and footer give 1 + 1 + 1 = 3 rows.
     */
    override fun getItemCount(): Int {
        return if (isEmptyLayoutShown()) {
            var itemCount = 1
            if (headerEnabled && hasHeaderView) {
                ++itemCount
            }
            if (footerEnabled && hasFooterView) {
                ++itemCount
            }
            itemCount
        } else {
            getHeaderItemCount() + dataCount + footerItemCount
        }
    }

    /**
     * With a header and 3 items, position 4 maps to data index 3. That is not below 3, so it falls
     * through to the footer type. In empty mode without a header, position 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (isEmptyLayoutShown()) {
            var n = 0
            val enableHeaderView = headerEnabled && hasHeaderView
            if (enableHeaderView) {
                n++
            }
            return when (position) {
                0 -> if (n != 0) ITEM_TYPE_HEADER_VIEW else ITEM_TYPE_EMPTY_VIEW
                1 -> if (n != 0) ITEM_TYPE_EMPTY_VIEW else ITEM_TYPE_FOOTER_VIEW
                2 -> ITEM_TYPE_FOOTER_VIEW
                else -> ITEM_TYPE_EMPTY_VIEW
            }
        } else {
            val hasHeaderView = this.hasHeaderView
            if (hasHeaderView && position == headerIndex) {
                return ITEM_TYPE_HEADER_VIEW
            }
            val adapterItemPosition = if (hasHeaderView) position - 1 else position
            if (adapterItemPosition < mList.itemCount()) {
                return getDataItemType(adapterItemPosition)
            }
        }
        return ITEM_TYPE_FOOTER_VIEW
    }

    /**
     * Used by getItemCount only; getItemViewType and getFooterViewPosition read mList.itemCount()
     * directly.
     */
    protected open val dataCount: Int
        protected get() = mList.itemCount()

    /**
     * Receives the data index. RecyclerView's default returns 0. Overrides must not return the
     * three companion values, or those rows are treated as header, footer or empty rows: they are
     * never bound and get a full span.
     */
    protected open fun getDataItemType(position: Int): Int {
        return super.getItemViewType(position)
    }

    private fun isSpecialType(type: Int): Boolean {
        return type == ITEM_TYPE_EMPTY_VIEW ||
                type == ITEM_TYPE_HEADER_VIEW ||
                type == ITEM_TYPE_FOOTER_VIEW
    }

    /**
     * Header, footer and empty rows show their container as it is, so only data rows are bound.
     */
    override fun onBindViewHolder(holder: ViewHolder<VH>, position: Int) {
        if (isSpecialType(holder.itemViewType)) {
            return  // do nothing
        }
        @Suppress("UNCHECKED_CAST")
        onBindItem(position - getHeaderItemCount(), holder.data as VH?)
    }

    /**
     * Header, footer and empty rows reuse their single container. It is first detached from any
     * current parent, because a View can have only one parent and otherwise could not be attached
     * under a new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<VH> {
        val holder: ViewHolder<VH>
        when (viewType) {
            ITEM_TYPE_HEADER_VIEW -> {
                val parentView = mHeaderLayout.parent
                if (parentView is ViewGroup) {
                    parentView.removeView(mHeaderLayout)
                }
                holder = ViewHolder(mHeaderLayout, null)
            }
            ITEM_TYPE_EMPTY_VIEW -> {
                val parentView = mEmptyLayout.parent
                if (parentView is ViewGroup) {
                    parentView.removeView(mEmptyLayout)
                }
                holder = ViewHolder(mEmptyLayout, null)
            }
            ITEM_TYPE_FOOTER_VIEW -> {
                val parentView = mFooterLayout.parent
                if (parentView is ViewGroup) {
                    parentView.removeView(mFooterLayout)
                }
                holder = ViewHolder(mFooterLayout, null)
            }
            else -> {
                val itemView = onCreateItemView(viewType, parent)
                val data = itemView.tag as? VH
                holder = ViewHolder(itemView, data)
                // Click listeners are attached to data rows only, and only if the adapter's
                // listener was already set when this holder was created.
                bindClickListeners(holder)
            }
        }
        return holder
    }

    private fun bindClickListeners(holder: ViewHolder<VH>) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener { v -> handleItemClick(holder, v) }
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener { v -> handleItemLongClick(holder, v) }
        }
    }

    private fun handleItemClick(holder: ViewHolder<VH>, view: View) {
        // The position is read at click time, so a row shifted by later inserts reports its
        // current index. NO_POSITION, which occurs while the row is being removed or before
        // pending updates are laid out, is ignored.
        val adapterPosition = holder.getAdapterPosition()
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        val position = adapterPosition - getHeaderItemCount()
        onItemClick(view, position)
    }

    private fun handleItemLongClick(holder: ViewHolder<VH>, view: View): Boolean {
        val adapterPosition = holder.getAdapterPosition()
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false
        }
        val position = adapterPosition - getHeaderItemCount()
        return onItemLongClick(view, position)
    }

    /**
     * Appends to a vertical container and returns the child's index. Only the first child inserts
     * the header row; later children make the existing row grow.
     */
    fun addHeaderView(view: View): Int {
        if (!::mHeaderLayout.isInitialized) {
            mHeaderLayout = LinearLayout(view.context).apply {
                orientation = LinearLayout.VERTICAL
            }
            mHeaderLayout.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        val index = mHeaderLayout.childCount
        mHeaderLayout.addView(view, index)
        if (mHeaderLayout.childCount == 1) {
            val position = headerIndex
            if (position != -1) {
                notifyItemInserted(position)
            }
        }
        return index
    }

    /**
     * orientation applies only when this call creates the container and is ignored once a header
     * exists. A horizontal container gets wrap-content width and match-parent height.
     */
    fun addHeaderView(view: View, orientation: Int): Int {
        if (!::mHeaderLayout.isInitialized) {
            mHeaderLayout = LinearLayout(view.context).apply {
                this.orientation = orientation
            }
            mHeaderLayout.layoutParams = if (orientation == LinearLayout.VERTICAL) {
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            } else {
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
            }
        }
        val index = mHeaderLayout.childCount
        mHeaderLayout.addView(view, index)
        if (mHeaderLayout.childCount == 1) {
            val position = headerIndex
            if (position != -1) {
                notifyItemInserted(position)
            }
        }
        return index
    }

    /**
     * The header row disappears, with a notification, only when its last child is removed.
     */
    fun removeHeaderView(header: View) {
        if (!hasHeaderView) {
            return
        }
        mHeaderLayout.removeView(header)
        if (mHeaderLayout.childCount == 0) {
            val position = headerIndex
            if (position != -1) {
                notifyItemRemoved(position)
            }
        }
    }

    fun addFooterView(view: View): Int {
        if (!::mFooterLayout.isInitialized) {
            mFooterLayout = LinearLayout(view.context).apply {
                orientation = LinearLayout.VERTICAL
            }
            mFooterLayout.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        // With footers [A, loading], adding B uses index 2 - 1 = 1, which gives [A, B, loading].
        val index = if (hasLoadingView) {
            mFooterLayout.childCount - 1
        } else {
            mFooterLayout.childCount
        }
        mFooterLayout.addView(view, index)
        if (mFooterLayout.childCount == 1) {
            val position = getFooterViewPosition()
            if (position != -1) {
                notifyItemInserted(position)
            }
        }
        return index
    }

    /**
     * Copies the empty view's width and height onto the container, using match-parent both ways if
     * the view has no params. Replaces any earlier empty view and re-enables the empty row.
     */
    fun setEmptyView(emptyView: View) {
        // Read before the container exists, so the check below can tell whether rows were added.
        val oldItemCount = itemCount
        val isLayoutExist = ::mEmptyLayout.isInitialized
        if (!::mEmptyLayout.isInitialized) {
            mEmptyLayout = FrameLayout(emptyView.context)
            val lp = emptyView.layoutParams
            mEmptyLayout.layoutParams = if (lp != null) {
                ViewGroup.LayoutParams(lp.width, lp.height)
            } else {
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        } else {
            val lp = emptyView.layoutParams
            if (lp != null) {
                val vlp = mEmptyLayout.layoutParams
                vlp.width = lp.width
                vlp.height = lp.height
                mEmptyLayout.layoutParams = vlp
            }
        }
        mEmptyLayout.removeAllViews()
        mEmptyLayout.addView(emptyView)
        emptyEnabled = true

        //如果是新创建的
        if (!isLayoutExist && isEmptyLayoutShown()) {
            val index: Int = if (headerEnabled && hasHeaderView) {
                1
            } else 0
            // With a header and an empty list, there is 1 row before and 2 after, so the empty row
            // is inserted at index 1.
            if (itemCount > oldItemCount) {
                notifyItemInserted(index)
            } else {
                notifyDataSetChanged()
            }
        } else if (itemCount != oldItemCount) {
            notifyDataSetChanged()
        }
    }

    /**
     * The empty row stays hidden until an empty view is set again.
     */
    fun hideEmptyView() {
        emptyEnabled = false
        notifyDataSetChanged()
    }

    /** The empty row shows again when the list is empty. */
    fun showEmptyView() {
        emptyEnabled = true
        notifyDataSetChanged()
    }

    /**
     * Every row is refreshed before the adapter's own listeners are told, so they see the updated
     * adapter.
     */
    override fun onListUpdate() {
        notifyDataSetChanged()
        notifyUpdateListeners()
    }

    private fun notifyUpdateListeners() {
        for (listener in updateListeners) {
            listener.onListUpdate()
        }
    }

    protected open fun onItemClick(v: View, position: Int) {
        itemClickListener?.onItemClick(this, v, position)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    protected open fun onItemLongClick(v: View, position: Int): Boolean {
        return itemLongClickListener?.onItemLongClick(this, v, position) ?: false
    }

    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener?) {
        itemLongClickListener = onItemLongClickListener
    }

    /**
     * Takes a data index, not an adapter position; the click callbacks already pass data indices.
     */
    fun getItem(position: Int): Any? {
        return mList.itemAt(position)
    }

    fun addUpdateListener(listener: BaseList.OnListUpdateListener) {
        updateListeners.add(listener)
    }

    fun removeUpdateListener(listener: BaseList.OnListUpdateListener) {
        updateListeners.remove(listener)
    }

    /**
     * For a GridLayoutManager, wraps the span lookup present at attach time. Header, footer and
     * empty rows span every column unless isHeaderFullSpan or isFooterFullSpan is set, which gives
     * that row one column. Data rows keep the original lookup's answer for their adapter position.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            val originalSpanSizeLookup = gridLayoutManager.spanSizeLookup
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getItemViewType(position)
                    if (type == ITEM_TYPE_HEADER_VIEW && isHeaderFullSpan) {
                        return 1
                    }
                    if (type == ITEM_TYPE_FOOTER_VIEW && isFooterFullSpan) {
                        return 1
                    }
                    return if (isSpecialType(type)) {
                        gridLayoutManager.spanCount
                    } else originalSpanSizeLookup.getSpanSize(position)
                }
            }
        }
    }

    companion object {
        private const val ITEM_TYPE_HEADER_VIEW = 0x10000111
        private const val ITEM_TYPE_FOOTER_VIEW = 0x10000222
        private const val ITEM_TYPE_EMPTY_VIEW = 0x10000333
    }
}
