/*
 * Shows the user's course orders on a pad as a horizontal list. The list is refreshed on every
 * resume, and a pad header is added only when the result is empty. loadData builds the order query
 * for the current account, registers this fragment as its finish listener and binds it to the list
 * view with a compact adapter. Each refresh shows an animated frame until onQueryFinish hides it
 * again. onQueryFinish then rebuilds the header state from the student check.
 */
package cn.obvalia.junior.afterclass.order

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.FragmentJuniorPadOrdersBinding
import cn.obvalia.junior.afterclass.order.model.JuniorOrderListNew
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.network.data.list.IQueryList

@Route(path = "/junior_afterclass/pad/fragment/mycourse")
class JuniorPadOrderFragment : BaseFragment<FragmentJuniorPadOrdersBinding>(),
    IQueryList.OnQueryFinishListener {
    /**
     * This is created in loadData. onResume, onQueryFinish and onDestroy all use it, so they rely
     * on loadData having already run.
     */
    private lateinit var mOrderList: JuniorOrderListNew
    private lateinit var adapter: JuniorOrderAdapter
    /**
     * This stays null if there was no context in initViews. In that case, empty results show no
     * header.
     */
    private var headerView: JuniorPadOrderListHeader? = null

    private fun showListView() {
        dataBindingView.frameLayout.visibility = View.VISIBLE
        // The frame and its animation are shown during each refresh and hidden in onQueryFinish,
        // whether the query succeeded or failed.
        dataBindingView.animationView.playDelayed()
    }

    private fun hideListView() {
        dataBindingView.frameLayout.visibility = View.GONE
        dataBindingView.animationView.stopAnimation()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_junior_pad_orders
    }

    override fun initViews() {
        context?.run {
            headerView = JuniorPadOrderListHeader(this)
        }
    }

    override fun loadData() {
        mOrderList = JuniorOrderListNew(AccountImpl.getImpl().accountIdNumber)
        mOrderList.registerOnQueryFinishListener(this)
        adapter = JuniorOrderAdapter(activity, mOrderList)

        adapter.setCompactMode(true)
        adapter.setAnalyticsKeys("order_list", "点击_待评分")
        dataBindingView.ordersListView.setOrientation(LinearLayoutCompat.HORIZONTAL)
        dataBindingView.ordersListView.bindQuery(mOrderList, adapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment unregisters from the long-lived query so it stops receiving callbacks after
        // it is gone.
        mOrderList.unregisterOnQueryFinishedListener(this)
    }

    override fun onQueryFinish(success: Boolean, hasMore: Boolean, message: String?) {
        hideListView()
        adapter.setRemark(mOrderList.mABTest)

        headerView?.run {
            // The header is removed before it may be re-added, so repeated refreshes never add it
            // twice. A non-empty list leaves it removed.
            adapter.removeHeaderView(this)
            if (mOrderList.itemCount() == 0) {
                // The header is added only once the asynchronous student check answers. Its result
                // decides whether the student layout or the non-student layout is shown.
                SSLevelStudentChecker.checkStudent({
                    adapter.addHeaderView(this, 0)
                    this.updateStatusVisibility(it)
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showListView()
        mOrderList.refresh()
    }
}
