/*
 * Binds service posters into item views: in onPostBind each row shows either a looping Lottie
 * animation or a rounded static image, always with the poster title, chosen by the poster's
 * isLottie flag. bindItem separately hands the poster and the adapter's itemClickPresenter to the
 * data-binding layout.
 */
package com.rendavel.home.junior.adapter

import android.view.View
import cn.cydevex.ResourcesUtils
import com.airbnb.lottie.LottieDrawable
import com.rendavel.home.BR
import com.rendavel.home.R
import com.rendavel.home.databinding.JuniorHomeItemServiceBinding
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.ext.playLottieFromUrl

class JuniorHomeServiceAdapter constructor() :
    MultiTypeAdapter<Poster>(null, null) {

    private fun bindServiceItem(holder: BindingViewHolder, position: Int) {
        val binding = holder.binding
        val poster = getItem(position)
        if (binding is JuniorHomeItemServiceBinding) {
            // A null poster falls to the image branch, which then loads a null URL and clears the
            // title.
            if (poster != null && poster.isLottie) {
                binding.apply {
                    titleText.text = poster.title
                    lottie.playLottieFromUrl(poster.getImageUrl())
                    // INFINITE makes the animation loop rather than play once.
                    lottie.repeatCount = LottieDrawable.INFINITE
                    // Each branch sets both views' visibility, so a holder rebound from an
                    // animated poster to a static one, or back, never shows the old view.
                    lottie.visibility = View.VISIBLE
                    cornerImage.visibility = View.GONE
                }
            } else {
                // Pixel value of the dimension, truncated by toInt(); used for all four corners.
                val cornerRadius =
                    ResourcesUtils.getDimension(context, R.dimen.j).toInt()
                binding.apply {
                    cornerImage.setCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                    ImageLoadUtil.getImageLoader().displayImage(poster?.imageUrl, cornerImage)
                    titleText.text = poster?.title
                    lottie.visibility = View.GONE
                    cornerImage.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onPostBind(holder: BindingViewHolder, position: Int, viewType: Int): Boolean {
        bindServiceItem(holder, position)
        return true
    }

    override fun bindItem(holder: BindingViewHolder, item: Poster?) {
        holder.getBinding().setVariable(BR.c, item)
        holder.getBinding().setVariable(BR.d, itemClickPresenter)
    }
}
