/*
 * Shows the order list for one owner and a voice player for the recording a row asks to play.
 * initData builds a CustomerOrderList from the "owner_id" argument, and initViews binds that list
 * to queryListView with an adapter whose callback opens the player. playingVoiceUrl remembers the
 * last URL shown, so rebuilt views bring the player back while VoicePlayer still holds that path.
 * orderList stays null until initData runs. Event-bus events either remove a deleted order or
 * scroll the list back to the top.
 */
package cn.obvalia.customer.afterclass.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.obvalia.customer.afterclass.order.model.CustomerOrderList
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.FragmentCustomerOrdersBinding
import com.alvevel.reading.product.model.EventType
import com.rendavel.rating.model.Order
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.Event

class CustomerAllOrderFragment : BaseFragment<FragmentCustomerOrdersBinding>() {
    companion object {
        /**
         * Stores ownerId under "owner_id", the same key that initData reads back.
         */
        fun newInstance(
            ownerId: Long
        ): CustomerAllOrderFragment {
            val fragment = CustomerAllOrderFragment()
            val bundle = Bundle()
            bundle.putLong("owner_id", ownerId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sentinel for "no owner"; it is widened with toLong() before each comparison with the Long
     * argument.
     */
    private val noOwnerId = -1
    private var orderList: CustomerOrderList? = null
    private var playingVoiceUrl: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_customer_orders
    }

    override fun initData(): Boolean {
        // A missing key yields -1, which selects the single-argument list; null arguments yield 0L
        // instead, which is not the sentinel, so CustomerOrderList(0, 0) is built.
        val ownerId =
            arguments?.getLong("owner_id", noOwnerId.toLong()) ?: 0L
        orderList = if (ownerId == noOwnerId.toLong()) {
            CustomerOrderList(0)
        } else {
            CustomerOrderList(0, ownerId)
        }
        return super.initData()
    }

    override fun initViews() {
        // The adapter hands back a voice URL, which showVoiceData displays and records.
        val adapter = CustomerAllOrderAdapter(context, orderList) {
            showVoiceData(this, it)
        }
        dataBindingView.queryListView.setQuery(orderList, adapter)
        dataBindingView.queryListView.scrollToTop()
        // The player is restored only if VoicePlayer's path is non-empty and equals the saved URL;
        // while playingVoiceUrl is still "", the isEmpty check keeps it hidden.
        if (!TextUtils.isEmpty(VoicePlayer.getInstance().currentPath) &&
            VoicePlayer.getInstance().currentPath == playingVoiceUrl
        ) {
            dataBindingView.voicePlayViewController.visibility = View.VISIBLE
            dataBindingView.voicePlayViewController.setData(playingVoiceUrl)
        }
        dataBindingView.queryListView.setEmptyText(
            getString(R.string.order_list_empty),
            resources.getColor(R.color.empty_text)
        )
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // The safe cast ignores delete events whose data is not an Order; removal relies on
        // initData having already set orderList.
        if (OrderEventType.kDelete == event.type) {
            (event.data as? Order)?.run {
                orderList!!.removeOrder(this)
            }
        } else if (OrderEventType.kCommit == event.type
            || EventType.kEventPublishSuccess == event.type
        ) {
            dataBindingView.queryListView.scrollToTop()
        }
    }

    /**
     * Besides showing the player, this records the URL that initViews compares against when the
     * views are rebuilt.
     */
    private fun showVoiceData(fragment: CustomerAllOrderFragment, voiceUrl: String) {
        fragment.dataBindingView.voicePlayViewController.visibility = View.VISIBLE;
        fragment.dataBindingView.voicePlayViewController.setData(voiceUrl);
        fragment.playingVoiceUrl = voiceUrl;
    }

}
