package cn.obvalia.customer.afterclass.order

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.network.data.list.BaseList
import com.rendavel.rating.model.Order

/**
 * Written (in no file): the all-orders list adapter, from its page (CustomerAllOrderFragment) and its rows
 * (CustomerAllOrderItemHolder, kept as its view's tag). A row that starts a recording's playback hands the
 * recording's address to the page, which shows its shared player.
 */
class CustomerAllOrderAdapter(
    context: Context?, list: BaseList<*>?, private val recordStartListener: OrderRecordStartListener
) : BaseListAdapter<Order>(context, list) {

    fun interface OrderRecordStartListener {
        fun onRecordStart(url: String)
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = convertView?.tag as? CustomerAllOrderItemHolder
            ?: CustomerAllOrderItemHolder(context, prefixKey, prefixValue)
        holder.bindOrder(list.itemAt(position) as Order)
        holder.setRecordStartListener(recordStartListener)
        return holder.rootView
    }
}
