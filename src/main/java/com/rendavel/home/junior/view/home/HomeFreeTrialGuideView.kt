/*
 * Shows the free-trial entry only when the bound data carries a non-empty route string; a tap
 * opens that route and reports two analytics events. Each bind resets the visibility and replaces
 * the click listener, so the view can be rebound with new data.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeFreeTrialBinding
import com.rendavel.home.junior.model.HomeEntityData
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.Util

/**
 * 首页免费试听guide
 */
internal class HomeFreeTrialGuideView(
    val context: Context,
    val parent: ViewGroup
) : IHomeView<HomeEntityData<String>> {

    /**
     * The binding is inflated on its first access, which can come from either getRootView or bind.
     * With attachToRoot set to false, parent only supplies layout params, and the root has to be
     * added to a container by whoever calls getRootView.
     */
    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeFreeTrialBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_free_trial,
            parent,
            false
        )!!
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeEntityData<String>?) {
        if (data == null || TextUtils.isEmpty(data.entity)) {
            binding.freeTrialGuide.visibility = View.GONE
            return
        }

        binding.freeTrialGuide.visibility = View.VISIBLE
        // The listener captures this bind's data, so it opens the route that was present at bind
        // time until bind is called again.
        binding.freeTrialGuide.setOnClickListener { v ->
            val activity = context as? Activity
            val entity = data.entity!!
            RouterConstants.openRoute(
                activity,
                entity
            )

            UMAnalyticsHelper.onEvent("Home_Kid_Page", "首页点击申请试听")
            UMAnalyticsHelper.reportClickEvent(
                context, false, 2, Util.getEventParams(),
                "1.2_Homepage_page.2_Default_area.2_A512743_ele"
            )
        }
    }
}
