package cn.obvalia.junior.afterclass.order

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import cn.cydevex.ui.BaseListAdapter2
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBinding
import cn.obvalia.junior.afterclass.order.items.JuniorOrderItemHolder
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter

/** The order cards of the course tab's order page, as the order-card tests reach them. */
internal class OrderCards(private val host: StartHost) {
    fun tagged(view: View): JuniorOrderItemHolder? = view.tag as? JuniorOrderItemHolder
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tagged(g.getChildAt(it)) } }

    /** The first order card of the course tab's order page: its order and its views. */
    fun firstCard(): Pair<JuniorOrder, Any> {
        val list = orderList()
        val adapter = list.adapter as BaseListAdapter2<*, *>
        host.waitUntil(15000) { adapter.getItem(0) is JuniorOrder && tagged(list) != null }
        val holder = tagged(list)!!
        val order = holder.javaClass.getDeclaredField("order").apply { isAccessible = true }.get(holder) as JuniorOrder
        val views = holder.javaClass.getDeclaredField("viewHolder").apply { isAccessible = true }.get(holder)
        return order to views
    }

    /** The card of order [orderId] on the course tab's order page (scrolled to): its order and its views. */
    fun card(orderId: Long): Pair<JuniorOrder, Any> {
        val list = orderList()
        val adapter = list.adapter as BaseListAdapter2<*, *>
        val index = { generateSequence(0) { it + 1 }.map { adapter.getItem(it) as JuniorOrder? }.takeWhile { it != null }
            .indexOfFirst { it!!.orderId == orderId } }
        host.waitUntil(15000) { index() >= 0 }
        list.scrollToPosition(minOf(index() + 1, adapter.itemCount - 1))
        var found: Pair<JuniorOrder, Any>? = null
        host.waitUntil(10000) {
            found = holders(list).map { orderOf(it) to it }.firstOrNull { it.first.orderId == orderId }
                ?.let { (order, holder) -> order to holder.javaClass.getDeclaredField("viewHolder").apply { isAccessible = true }.get(holder) }
            found != null
        }
        return found!!
    }

    /**
     * The course tab's order page from its route, held at STARTED as the course tab's pager holds a page
     * that is not the current one: its order list.
     */
    private fun orderList() = (ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
        .withBoolean("fragmentIsChild", true).navigation() as Fragment).let { page ->
        val activity = host.launch(FragmentActivity::class.java) as FragmentActivity
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page)
            .setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        DataBindingUtil.getBinding<ViewJuniorOrderFragmentBinding>(page.requireView())!!.orderListView.refreshableView
    }

    private fun holders(view: View): List<JuniorOrderItemHolder> =
        listOfNotNull(view.tag as? JuniorOrderItemHolder) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { holders(g.getChildAt(it)) } } ?: emptyList())

    private fun orderOf(holder: JuniorOrderItemHolder): JuniorOrder =
        holder.javaClass.getDeclaredField("order").apply { isAccessible = true }.get(holder) as JuniorOrder

    fun view(views: Any, name: String): View =
        views.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(views) as View
}
