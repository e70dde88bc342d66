/*
 * Adapter that shows Poster ads as cover images and opens each poster's route when it is tapped.
 * The init block registers one layout and a click presenter, and bindItem passes the item and that
 * presenter to the data-binding layout. onPostBind then sizes and loads the cover. With a positive
 * imageHeight every cover gets that fixed height. Otherwise Lottie posters load directly, and
 * bitmap posters are fetched first so the view height can follow the picture's aspect ratio.
 */
package com.rendavel.home.junior.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.databinding.ObservableArrayList
import com.rendavel.home.BR
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomepageCourseAdBinding
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class HomepageCourseAdAdapter(
    context: Context, list: ObservableArrayList<Poster>, private val imageHeight: Int,
    private val cornerRadius: Int, val onItemClick: ((index: Int, poster: Poster) -> Unit)?
) : MultiTypeAdapter<Poster>(context, list) {

    init {
        registerLayout(0, R.layout.item_junior_homepage_course_ad)

        setItemClickPresenter(object : ItemClickPresenter<Poster> {

            override fun onItemClick(v: View, item: Poster?) {
                // openRoute gets the context only when it is an Activity; in any other case it
                // receives null.
                RouterConstants.openRoute(context as? Activity, item!!.route)
                // The callback runs after the route is opened. indexOf matches by equality, so if
                // posters are duplicated the callback gets the first matching position.
                onItemClick?.invoke(getList().indexOf(item), item)
            }
        })
    }

    override fun bindItem(holder: BindingViewHolder<*>, t: Poster?) {
        holder.getBinding().setVariable(BR.item, t)
        holder.getBinding().setVariable(BR.presenter, getItemClickPresenter())
    }

    override fun onPostBind(holder: BindingViewHolder<*>, index: Int, viewType: Int): Boolean {
        val binding = holder.getBinding()
        val list = getList()
        if (binding is ItemJuniorHomepageCourseAdBinding) {
            if (imageHeight > 0) {
                binding.coverImage.layoutParams.height = imageHeight
                binding.coverImage.loadImage(list[index].isLottie, list[index].imageUrl)
                binding.coverImage.setCorner(cornerRadius)
            } else {
                if (list[index].isLottie) {
                    binding.coverImage.loadImage(true, list[index].imageUrl)
                } else {
                    // The bitmap is fetched only to read its size; the cover view then loads the
                    // same URL itself.
                    ImageLoadUtil.getImageLoader().loadImage(list[index].imageUrl) { success, bitmap, _ ->
                        // The holder was rebound to another row while the bitmap was loading.
                        if (holder.adapterPosition != index) {
                            return@loadImage
                        }
                        // 按图片宽高比调整高度
                        if (success && bitmap != null) {
                            val height = bitmap.height
                            val width = bitmap.width
                            val itemWidth = binding.coverImage.measuredWidth
                            // A zero dimension ends the callback before the cover is loaded, so
                            // the division below never divides by zero.
                            if (height == 0 || width == 0 || itemWidth == 0) {
                                return@loadImage
                            }
                            // Example: a view 1080 px wide and a 750×400 bitmap give 1080*400/750
                            // = 576 px. Integer division drops any fraction.
                            val itemHeight = (itemWidth * height) / width
                            binding.coverImage.layoutParams.height = itemHeight
                        }
                        // This is also reached when the fetch fails, and then the view keeps its
                        // current height.
                        binding.coverImage.loadImage(false, list[index].imageUrl)
                        binding.coverImage.setScaleType(ImageView.ScaleType.FIT_XY)
                        binding.coverImage.setCorner(cornerRadius)

                    }
                }
            }
        }

        return true
    }
}
