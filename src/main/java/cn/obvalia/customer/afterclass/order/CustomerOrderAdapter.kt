package cn.obvalia.customer.afterclass.order

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.cydevex.ui.BaseListAdapter
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.network.data.list.BaseList

/**
 * Written (in no file): the official orders' list adapter, from its page (CustomerOfficialOrderFragment) and the rows
 * it makes (CustomerOrderItemType, CustomerOrderItemProvider). Each row is the provider of the order's type, kept as
 * its view's tag; every row is bound with the page's shared display values.
 */
class CustomerOrderAdapter(context: Context?, list: BaseList<JuniorOrder>) : BaseListAdapter<JuniorOrder>(context, list) {

    /** The list's A/B remark, set by the page once a load brings orders. */
    var remark: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var orderTag: String = ""
    private var hasVoiceRecord: Boolean = false
    private var isStudentProvider: Boolean = false
    private var displayCount: Int = 0

    fun updateDisplay(orderTag: String, hasVoiceRecord: Boolean, displayCount: Int) {
        this.orderTag = orderTag
        this.hasVoiceRecord = hasVoiceRecord
        this.displayCount = displayCount
        notifyDataSetChanged()
    }

    override fun getViewTypeCount(): Int {
        return CustomerOrderItemType.getItemTypeCount()
    }

    override fun getItemViewType(position: Int): Int {
        return CustomerOrderItemType.getItemType(list.itemAt(position) as JuniorOrder)
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val provider = convertView?.tag as? CustomerOrderItemProvider
            ?: CustomerOrderItemType.createHolder(getItemViewType(position), context, parent).also {
                it.getItemView().tag = it
            }
        provider.bind(list.itemAt(position) as JuniorOrder, hasVoiceRecord, isStudentProvider, remark, displayCount, orderTag)
        return provider.getItemView()
    }
}
