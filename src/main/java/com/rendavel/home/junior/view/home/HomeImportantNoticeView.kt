/*
 * Shows the important-notice widget when the bound list has posters and hides it otherwise. The
 * binding is inflated lazily on first use and is not attached to parent, and bind hands the whole
 * poster list to the notice view's setData.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeImportantNoticeViewBinding
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.talk.baseservice.service.Poster

/**
 * 首页重要通知view
 */
internal class HomeImportantNoticeView(
    val context: Context,
    val parent: ViewGroup
) : IHomeView<HomeListData<Poster>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeImportantNoticeViewBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_important_notice_view,
            parent,
            false
        )!!
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<Poster>?) {
        // Both a null data object and a null or empty list take this branch.
        if (data?.list.isNullOrEmpty()) {
            binding.importantNoticeView.visibility = View.GONE
            return
        }

        binding.importantNoticeView.visibility = View.VISIBLE
        binding.importantNoticeView.setData(data?.list)
    }
}
