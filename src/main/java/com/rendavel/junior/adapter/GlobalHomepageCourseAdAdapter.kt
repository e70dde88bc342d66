/*
 * Shows each Poster as an image ad in a list and opens the poster's route when the row is clicked.
 * The click presenter is created once in init and given to every row's binding next to the poster.
 * Each row then loads its image, and once the bitmap arrives the image view's height is set so
 * that the picture keeps its aspect ratio at the view's measured width.
 */
package com.rendavel.junior.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import com.rendavel.junior.home.BR
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseAdBinding
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class GlobalHomepageCourseAdAdapter(
    context: Context,
    lists: ObservableArrayList<Poster>
) :
    MultiTypeAdapter<Poster>(context, lists) {
    /**
     * Every row uses the single view type 0 with the ad layout.
     */
    init {
        addViewType(0, R.layout.item_junior_homepage_course_ad)
        this.setItemPresenter(object : ItemClickPresenter<Poster> {
            override fun onItemClick(v: View, item: Poster) {
                // The cast gives null when the adapter's context is not an Activity, and that null
                // is passed to openRoute as it is.
                RouterConstants.openRoute(context as? Activity, item.route)
            }
        })
    }


    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding>, poster: Poster?) {
        holder.binding.setVariable(BR.item, poster)
        holder.binding.setVariable(BR.presenter, itemPresenter)
    }

    /**
     * The base binding runs first, and then the image load and corner rounding are added for the
     * ad layout.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, i: Int) {
        super.onBindViewHolder(holder, i)
        val viewBinding = holder.binding
        if (viewBinding is ItemJuniorHomepageCourseAdBinding) {
            ImageLoaderImpl.getInstance().displayImageWithCallback(
                items[i].imageUrl,
                viewBinding.avatarView
            ) { success: Boolean, bitmap: Bitmap?, url: String? ->
                // A holder rebound to another row while loading keeps the new row's height.
                if (holder.adapterPosition == i) {
                    adjustImageHeight(viewBinding, success, bitmap, url)
                }
            }
            // The same space_20 dimension is used as the radius of all four corners.
            val padding = ResourcesUtils.getDimension(context, R.dimen.space_20).toInt()
            viewBinding.avatarView.setCornerRadius(padding, padding, padding, padding)
        }
    }

    /**
     * Scales the height to the view's width. For example, a 600x300 bitmap in a view 1080 wide
     * gives 1080 * 300 / 600 = 540. Integer division drops any fraction, and a failed load leaves
     * the height as it was.
     */
    private fun adjustImageHeight(
        viewBinding: ViewDataBinding,
        isSuccess: Boolean,
        bitmap: Bitmap?,
        url: String?
    ) {
        if (isSuccess && bitmap != null) {
            val imageHeight = bitmap.height
            val imageWidth = bitmap.width
            val itemJuniorHomepageCourseAdBinding =
                viewBinding as ItemJuniorHomepageCourseAdBinding
            val screenWidth =
                itemJuniorHomepageCourseAdBinding.avatarView.measuredWidth
            // A zero here would divide by zero or set a zero height; measuredWidth is 0 until the
            // view has been measured.
            if (imageHeight == 0 || imageWidth == 0 || screenWidth == 0) {
                return
            }
            itemJuniorHomepageCourseAdBinding.avatarView.layoutParams.height =
                screenWidth * imageHeight / imageWidth
        }
    }
}
