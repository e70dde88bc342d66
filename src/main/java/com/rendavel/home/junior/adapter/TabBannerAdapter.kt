/*
 * Binds tab banner posters, each shown either as a looping Lottie animation or as a static image,
 * always with its title. bindBannerItem handles two binding classes, the default and the global
 * layout, with the same steps, since both expose lottie, imageView and titleText. onPostBind runs
 * that per position, and bindItem passes the poster and itemClickPresenter to the layout.
 */
package com.rendavel.home.junior.adapter

import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.rendavel.home.BR
import com.rendavel.home.databinding.JuniorHomeItemTabBannerBinding
import com.rendavel.home.databinding.JuniorHomeItemTabBannerGlobalBinding
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.ext.playLottieFromUrl

class TabBannerAdapter protected constructor() :
    MultiTypeAdapter<Poster>(null, null) {

    private fun bindBannerItem(holder: BindingViewHolder, position: Int) {
        val binding = holder.binding
        // getItem may yield null; a null poster is treated as a static image with no URL and no
        // title.
        val poster = getItem(position)
        if (binding is JuniorHomeItemTabBannerBinding) {
            // Only a non-null poster with isLottie set takes the animation branch.
            if (poster != null && poster.isLottie) {
                binding.apply {
                    lottie.playLottieFromUrl(poster.getImageUrl())
                    titleText.text = poster.title
                    lottie.repeatCount = LottieDrawable.INFINITE
                    // Both views' visibility is set each time, so a reused holder switching
                    // between animated and static posters drops the previous view.
                    lottie.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                }
            } else {
                binding.apply {
                    ImageLoadUtil.getImageLoader().displayImage(poster?.imageUrl, imageView)
                    titleText.text = poster?.title
                    lottie.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                }
            }
        } else if (binding is JuniorHomeItemTabBannerGlobalBinding) {
            if (poster != null && poster.isLottie) {
                binding.apply {
                    lottie.playLottieFromUrl(poster.getImageUrl())
                    titleText.text = poster.title
                    lottie.repeatCount = LottieDrawable.INFINITE
                    lottie.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                }
            } else {
                binding.apply {
                    ImageLoadUtil.getImageLoader().displayImage(poster?.imageUrl, imageView)
                    titleText.text = poster?.title
                    lottie.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onPostBind(holder: BindingViewHolder, position: Int, viewType: Int): Boolean {
        bindBannerItem(holder, position)
        return true
    }

    override fun bindItem(holder: BindingViewHolder, item: Poster?) {
        holder.getBinding().setVariable(BR.c, item)
        holder.getBinding().setVariable(BR.d, itemClickPresenter)
    }
}
