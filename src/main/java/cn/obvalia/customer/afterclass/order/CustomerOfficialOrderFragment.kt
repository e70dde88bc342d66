/*
 * Shows the official order list for the logged-in account. onCreateView only locates qvOrders.
 * onViewCreated creates the JuniorOrderListNew, registers this fragment for query-finish
 * callbacks, builds the adapter, binds both to qvOrders and subscribes to EventBus. onDestroyView
 * undoes both registrations. mOrderList and adapter are lateinit and set only in onViewCreated, so
 * events or callbacks that arrive before it throw.
 */
package cn.obvalia.customer.afterclass.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.junior.afterclass.order.model.JuniorOrderListNew
import com.alvevel.reading.product.model.EventType
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.network.data.list.IQueryList
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class CustomerOfficialOrderFragment : Fragment(), IQueryList.OnQueryFinishListener {

    companion object {
        fun newInstance(): CustomerOfficialOrderFragment {
            return CustomerOfficialOrderFragment()
        }
    }

    private lateinit var mOrderList: JuniorOrderListNew
    private lateinit var adapter: CustomerOrderAdapter
    private lateinit var qvOrders: QueryListView

    /**
     * The isInitialized guard lets this run safely before onCreateView has found qvOrders.
     */
    private fun refreshList() {
        if (::qvOrders.isInitialized) {
            qvOrders.scrollToTop()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_customer_official_orders, container, false)
        qvOrders = v.findViewById<QueryListView>(R.id.qvOrders)!!
        return v
    }

    /**
     * Unregistering from both EventBus and the list stops events and query results from reaching a
     * fragment whose views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mOrderList.unregisterOnQueryFinishedListener(this)
    }

    /**
     * greenrobot EventBus finds this handler by its name and delivers events on the main thread.
     */
    fun onEventMainThread(event: Event) {
        if (OrderEventType.kDelete == event.type) {
            (event.data as JuniorOrder?)?.run {
                mOrderList.removeOrder(this)
            }
        } else if (OrderEventType.kCommit == event.type || EventType.kEventPublishSuccess == event.type) {
            qvOrders.scrollToTop()
        } else if (event.type == OrderEventType.kShareStar) {
            // On kShareStar the adapter is reset with "", false and 0.
            adapter.updateDisplay("", false, 0)
        }
    }

    override fun onQueryFinish(result: Boolean, isLoadAll: Boolean, newestVersion: String?) {
        // Only a successful, complete load counts; an empty result leaves the remark unset and
        // header refresh disabled.
        if (result && isLoadAll) {
            if (mOrderList.itemCount() != 0) {
                adapter.remark = mOrderList.mABTest
                qvOrders.enableHeaderRefresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mOrderList = JuniorOrderListNew(AccountImpl.getImpl().accountIdNumber)
        mOrderList.registerOnQueryFinishListener(this)
        adapter = CustomerOrderAdapter(activity, mOrderList)
        qvOrders.setQuery(mOrderList, adapter)
        qvOrders.setEmptyText(
            getString(R.string.order_list_empty),
            resources.getColor(R.color.empty_text)
        )
        refreshList()
        // The isRegistered check avoids a second registration when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
