/*
 * Shows service posters in a horizontal list, opens a poster's route on tap and logs click and
 * per-position events. Each non-empty bind builds a fresh copy of the list, a new layout manager
 * and a new adapter whose click presenter reads that copy. The same bind passes an
 * OnChildAttachStateChangeListener to the recycler's j, and that listener checks positions against
 * the same copy.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeServiceBinding
import com.rendavel.home.junior.adapter.JuniorHomeServiceAdapter
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.ItemClickPresenter

class HomeServiceView(val context: Context, val parent: ViewGroup) :
    IHomeView<HomeListData<Poster>> {
    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeServiceBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_service, parent, false
        )
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<Poster>?) {
        if (data?.list == null || data.list.isEmpty()) {
            binding.serviceContainer.visibility = View.GONE
        } else {
            binding.serviceContainer.visibility = View.VISIBLE
            binding.serviceRecycler.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The elements are copied into a new list, so later changes to data.list do not shift
            // the positions checked below.
            val items = ObservableArrayList<Poster>()
            items.addAll(data.list)
            binding.serviceRecycler.adapter =
                JuniorHomeServiceAdapter(context, items, object : ItemClickPresenter<Poster> {
                    override fun onItemClick(v: View, item: Poster) {
                        // The value j0 returns for the clicked view is range-checked against
                        // items. With 3 items, 0 to 2 are logged as suffix 0, 1 or 2, while -1 or
                        // 3 skip the event; the route is opened either way.
                        val position = binding.serviceRecycler.j0(v)
                        // only positions inside the item list are reported
                        var safePosition: Int? = null
                        if (position in 0 until items.size) {
                            safePosition = position
                        }
                        safePosition?.let {
                            UMAnalyticsHelper.onEvent(
                                "Home_Kid_Page",
                                "星帆服务广告位点击_$it"
                            )
                        }
                        // A context that is not an Activity is passed as null through the safe
                        // cast.
                        RouterConstants.openUrl(context as? Activity, item.route)
                    }
                })
            binding.serviceRecycler.j(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun b(view: View) {}
                // Uses the same range check as the click path but logs the other label with the
                // position suffix; the empty b callback logs nothing.
                override fun d(view: View) {
                    val position = binding.serviceRecycler.j0(view)
                    // only positions inside the item list are reported
                    var safePosition: Int? = null
                    if (position in 0 until items.size) {
                        safePosition = position
                    }
                    safePosition?.let {
                        UMAnalyticsHelper.onEvent(
                            "Home_Kid_Page",
                            "星帆服务广告位曝光_$it"
                        )
                    }
                }
            })
        }
    }
}
