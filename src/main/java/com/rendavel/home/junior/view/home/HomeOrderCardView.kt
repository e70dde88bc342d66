/*
 * Binds the home order card, falling back to TopCardData.default when no entity is supplied. It
 * refreshes only for a full bind or a specific payload value.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeOrderCardBinding
import com.rendavel.home.junior.model.HomeEntityData
import com.rendavel.home.junior.model.TopCardData

class HomeOrderCardView(
    val context: Context,
    val parent: ViewGroup
) : IHomeView<HomeEntityData<TopCardData>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeOrderCardBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_order_card,
            parent,
            false
        )!!
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeEntityData<TopCardData>?) {
        // 数据为空时使用默认卡片数据
        if (data?.entity == null) {
            // Both branches set card data, so a null bind replaces any earlier entity with the
            // default.
            binding.orderCardView.setOrderCardData(TopCardData.default)
        } else {
            binding.orderCardView.setOrderCardData(data!!.entity)
        }
    }


    /**
     * The card is rebound only for a full bind (empty payloads) or when the first payload equals
     * 5; any other payload leaves the card unchanged. For example, payloads [5, 7] rebind the
     * card, but [7, 5] do not.
     */
    override fun bindWithPayloads(data: HomeEntityData<TopCardData>?, payloads: MutableList<Any>) {
        // payload为5或为空时刷新卡片
        if (payloads.isNotEmpty() && payloads[0] == 5) {
            bind(data)
        } else if (payloads.isEmpty()) {
            bind(data)
        }
    }
}
