/*
 * Shows the TV section when the bound list has items and hides its container otherwise. For a
 * non-empty list, bind makes the container visible and passes the entire list to the inner view's
 * updateList. The binding is inflated lazily, without attaching to parent, on its first access
 * through getRootView or bind.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeRendavelTvBinding
import com.rendavel.home.junior.model.HomeListData
import com.rendavel.home.junior.model.HomepageThirdGroupData

/**
 * 首页Palfish TV
 */
internal class HomeRendavelTvView(
    val context: Context,
    val parent: ViewGroup
) :
    IHomeView<HomeListData<HomepageThirdGroupData>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeRendavelTvBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_rendavel_tv,
            parent,
            false
        )!!
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<HomepageThirdGroupData>?) {
        if (data?.list.isNullOrEmpty()) {
            binding.rendavelTvContainer.visibility = View.GONE
            return
        }

        binding.rendavelTvContainer.visibility = View.VISIBLE
        binding.rendavelTvView.updateList(data!!.list)
    }
}
