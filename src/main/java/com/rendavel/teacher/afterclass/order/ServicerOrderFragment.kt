/*
 * Shows one filtered order list, with filter 1 for waiting and 0 for all, and plays order
 * recordings. MyOrderList loads the orders into a QueryListView. Order changes come from an
 * OrderViewModel obtained with the activity, and each tab applies them with its own filter,
 * sliding removed rows out before dropping them. Delete events arrive over EventBus, registered
 * from onViewCreated to onDestroyView. The order last posted to currentOrderLiveData is fetched
 * again on the next resume, and the shared currentTag brings the player back when the view is
 * recreated.
 */
package com.rendavel.teacher.afterclass.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.queryview.QueryListView
import com.rendavel.rating.model.Order
import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.order.model.MyOrderList
import com.rendavel.teacher.afterclass.order.viewmodel.OrderViewModel
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class ServicerOrderFragment : Fragment() {
    private lateinit var queryList: QueryListView
    private var orderList: MyOrderList? = null
    private var adapter: OrderAdapter? = null
    private var viewModel: OrderViewModel? = null

    private lateinit var playController: VoicePlayViewController

    private var filter: Int = 0

    private var pendingOrder: Order? = null

    companion object {
        /**
         * Shared by all instances: the mp3 URL last started from any tab, compared with the voice
         * player's current path.
         */
        private var currentTag: String = ""

        /**
         * The filter is kept in arguments so it survives fragment recreation; onViewCreated reads
         * it back.
         */
        fun newInstance(filter: Int): ServicerOrderFragment {
            val fragment = ServicerOrderFragment()
            val bundle = Bundle()
            bundle.putSerializable("filter", filter)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_servicer_order_fragment, container, false)
        playController = view.findViewById<VoicePlayViewController>(R.id.vpcRecordPlayController)!!
        queryList = view.findViewById<QueryListView>(R.id.qvOrders)!!
        queryList.setEmptyText(getString(R.string.order_lesson_record_no_wait),
            ResourcesUtils.getColor(activity, R.color.text_color_92)
        )
        viewModel = RendaVelViewModel.get(
            requireActivity().application,
            requireActivity(),
            OrderViewModel::class.java,
            activity
        )
        // Observed on the view lifecycle; both tabs receive the same update and each applies it
        // with its own filter.
        viewModel?.orderLiveData?.observe(viewLifecycleOwner, Observer {
            // The callback receives a list position, and the row view is found relative to the
            // first visible row. For example, position 5 with first visible 3 gives child index 3.
            // The updated order is then passed to animateRemove.
            orderList?.updateOrder(filter, it) { position ->
                (queryList.refreshableView as ListView?)?.let { listView ->
                    val start = listView.firstVisiblePosition
                    // +1 skips the list header
                    (queryList.refreshableView as? ListView)
                        ?.getChildAt(position - start + 1)
                        ?.let { childAt ->
                            animateRemove(childAt, it)
                        }
                }
            }
        })
        // The order is only stored here; onResume fetches it once and clears it.
        viewModel?.currentOrderLiveData?.observe(viewLifecycleOwner, Observer {
            pendingOrder = it
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters only when registered, matching the guarded register in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus calls this on the main thread; a delete event removes its Order from this list, and
     * a null payload is ignored.
     */
    fun onEventMainThread(event: Event) {
        if (OrderEventType.kDelete == event.getType()) {
            (event.getData() as Order?)?.let {
                orderList?.removeOrder(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing pendingOrder after the fetch keeps later resumes from fetching the same order
        // again.
        pendingOrder?.let {
            viewModel?.fetchOrder(it.id())
            pendingOrder = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, filter 0 is used.
        filter = arguments?.getInt("filter") ?: 0
        orderList = MyOrderList(filter)
        // Starting a recording shows the player, loads the URL and stores it in currentTag so the
        // player can be restored later.
        adapter = OrderAdapter(activity, orderList, object : OrderRecordStartListener {
            override fun onRecordStart(mp3Url: String) {
                UMAnalyticsHelper.reportEvent(activity, "Schedule_Kid_Page", "听录音")
                playController.visibility = View.VISIBLE
                playController.setData(mp3Url)
                currentTag = mp3Url
            }
        })
        adapter?.setStatEvent("order_list", "点击_待评分")
        queryList.setQuery(orderList, adapter)
        // Shows the player again only if the voice player is still on the URL last started here,
        // for example after a tab's view is rebuilt.
        if (!TextUtils.isEmpty(VoicePlayer.getInstance().getCurrentPath())
            && VoicePlayer.getInstance().getCurrentPath().equals(currentTag)
        ) {
            playController.visibility = View.VISIBLE
            playController.setData(currentTag)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refreshList()
    }

    private fun refreshList() {
        // The guard prevents a refresh before onCreateView has set the list; clearing first makes
        // the refresh reload from an empty list.
        if (::queryList.isInitialized) {
            orderList?.clear()
            orderList?.refresh()
        }
    }

    private fun animateRemove(view: View?, order: Order) {
        view ?: return
        // Slides the row right by its own width over 500 ms. The offset is reset before the order
        // is removed, because ListView reuses row views and a reused row would otherwise stay
        // shifted.
        val valueAnimator = ValueAnimator.ofFloat(0f, view.width.toFloat())
        valueAnimator.duration = 500
        valueAnimator.repeatCount = 0
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.addUpdateListener {
            view.translationX = it.animatedValue as Float
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.translationX = 0f
                orderList?.removeOrder(order)
            }
        })
        valueAnimator.start()
    }

}
