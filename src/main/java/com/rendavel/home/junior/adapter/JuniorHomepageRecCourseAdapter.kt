/*
 * Binds recommended-course posters: onPostBind loads each poster's image or animation into a
 * rounded image view and draws a matching rounded shadow behind the item, while bindItem passes
 * the poster and itemClickPresenter to the layout. clickListener is the hook
 * CourseItemClickPresenter calls after opening a poster's route.
 */
package com.rendavel.home.junior.adapter

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.BR
import com.rendavel.home.R
import com.rendavel.home.databinding.ViewItemJuniorHomepageRecCourseBinding
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class JuniorHomepageRecCourseAdapter protected constructor() :
    MultiTypeAdapter<Poster>(null, null) {
    /**
     * Receives the tapped index and poster; null means taps only open the route.
     */
    var clickListener: ((Int, Poster)->(Unit))? = null

    override fun onPostBind(holder: BindingViewHolder, position: Int, viewType: Int): Boolean {
        val binding = holder.binding
        if (binding is ViewItemJuniorHomepageRecCourseBinding) {
            val cornerRadius =
                ResourcesUtils.getDimension(context, R.dimen.j).toInt()
            // Reads list directly, so position must be within list's bounds.
            binding.imageView.loadImage(
                list[position].isLottie,
                list[position].imageUrl
            )
            binding.imageView.setCorner(cornerRadius)
            // Shares cornerRadius with the image so the shadow's rounded outline matches the image
            // corners.
            ShadowDrawable.Builder(binding.rootLayout)
                .setColor(ResourcesUtils.getColor(context, R.color.z))
                .setShadowColor(ResourcesUtils.getColor(context, R.color.c))
                .setShadowRadius(ResourcesUtils.getDimension(context, R.dimen.N).toInt())
                .setCornerRadius(cornerRadius)
                .apply()
        }
        return true
    }

    override fun bindItem(holder: BindingViewHolder, item: Poster?) {
        holder.getBinding().setVariable(BR.c, item)
        holder.getBinding().setVariable(BR.d, itemClickPresenter)
    }
}
