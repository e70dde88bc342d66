/*
 * Fills a two-slot horizontal banner from the first two posters of the bound list, and hides the
 * container when the list is null or empty. Each slot gets the poster's image, its title and a
 * click listener that opens the poster's link through the router. Any posters after the second are
 * ignored. Every bind writes both slots, so a view that showed two posters is reset when it is
 * later bound with one.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeHorAdvertiseBinding
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * 首页横向banner view
 */
internal class HomeLinearAdvertiseView(
    val context: Context,
    val parent: ViewGroup
) : IHomeView<HomeListData<Poster>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeHorAdvertiseBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_hor_advertise,
            parent,
            false
        )!!
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<Poster>?) {
        if (data?.list.isNullOrEmpty()) {
            binding.advertiseContainer.visibility = View.GONE
            return
        }

        binding.advertiseContainer.visibility = View.VISIBLE
        // 只展示前两个
        // 第一个
        var poster = data!!.list[0]
        val firstImageUrl = poster.imageUrl()
        val firstLinkUrl = poster.linkUrl()
        val firstTitle = poster.title()
        // The link is read into a local before the lambda, so the listener opens the URL taken at
        // bind time instead of re-reading the poster on click.
        binding.firstPosterLayout.setOnClickListener { linearAdvertiseOnFirstPosterClick(firstLinkUrl) }
        ImageLoadUtil.imageLoader().displayImage(firstImageUrl, binding.firstPosterImage)
        binding.firstPosterTitle.text = firstTitle
        // 第二个
        if (data.list.size > 1) {
            // The second slot is only filled when a second poster exists. With one poster, its
            // image, title and listener are cleared.
            poster = data.list[1]
            val secondImageUrl = poster.imageUrl()
            val secondLinkUrl = poster.linkUrl()
            val secondTitle = poster.title()
            binding.secondPosterLayout.setOnClickListener { linearAdvertiseOnSecondPosterClick(secondLinkUrl) }
            ImageLoadUtil.imageLoader().displayImage(secondImageUrl, binding.secondPosterImage)
            binding.secondPosterTitle.text = secondTitle
        } else {
            // Clearing the listener, image and title stops a reused view from still showing, or
            // still opening, a second poster from an earlier bind.
            binding.secondPosterLayout.setOnClickListener(null)
            binding.secondPosterImage.setImageDrawable(null)
            binding.secondPosterTitle.text = ""
        }
    }

    /**
     * Both click handlers route the given link with the context cast to Activity. The safe cast
     * yields null when the context is not an Activity.
     */
    private fun linearAdvertiseOnFirstPosterClick(linkUrl: String) {
        RouterConstants.openRoute(context as? Activity, linkUrl)
    }

    private fun linearAdvertiseOnSecondPosterClick(linkUrl: String) {
        RouterConstants.openRoute(context as? Activity, linkUrl)
    }

}
