/*
 * Adapter for VideoCourseEntity cards. On each bind it draws the same shadowed card style as the
 * course list, sets the title and the cover image, and attaches a click that opens the entity's
 * pageUrl route. When the entity or its pageUrl is null, the route is an empty string.
 */
package com.rendavel.home.junior.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomepageVideoCourseBinding
import com.rendavel.home.junior.model.VideoCourseEntity
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import me.jessyan.autosize.utils.AutoSizeUtils

class HomepageVideoCourseAdapter(
    context: Context?, lists: ObservableArrayList<VideoCourseEntity>
) : MultiTypeAdapter<VideoCourseEntity>(context, lists) {

    init {
        // Only view type 0 is registered, which the binding cast in bindVideoCourseItem depends
        // on.
        registerLayout(0, com.rendavel.home.R.layout.item_junior_homepage_video_course)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, index: Int, viewType: Int): Boolean {
        bindVideoCourseItem(holder, index)

        return true
    }

    private fun bindVideoCourseItem(holder: BindingViewHolder<*>, index: Int) {
        // A null getContext() skips binding entirely.
        val itemContext = getContext() ?: return
        val binding = holder.getBinding() as ItemJuniorHomepageVideoCourseBinding
        // The shadow is rebuilt on every bind, with a 10 dp radius and 20 dp corners converted to
        // pixels.
        ShadowDrawable.Builder(binding.rootLayout)
            .setColor(ResourcesUtils.getColor(itemContext, R.color.main_color_ffff))
            .setShadowColor(ResourcesUtils.getColor(itemContext, R.color.main_color_1900))
            .setShadowRadius(AutoSizeUtils.dp2px(itemContext, 10F))
            .setCornerRadius(AutoSizeUtils.dp2px(itemContext, 20F))
            .apply()

        binding.subtitleText.text = getList()[index]?.title
        ImageLoadUtil.getImageLoader()
            .displayImage(getList()[index]?.imageUrl, binding.coverImage, R.drawable.junior_homepage_course_default_icon)

        binding.rootLayout.setOnClickListener {
            // The index is captured at bind time, but the list entry is read at click time.
            RouterConstants.openRoute(null, getList()[index]?.pageUrl ?: "")
        }
    }
}
