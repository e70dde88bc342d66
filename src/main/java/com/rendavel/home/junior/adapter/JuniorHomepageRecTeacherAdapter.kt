/*
 * Binds recommended-teacher profiles into one of two item layouts. getViewType picks the same type
 * for every item based on the global UI style, and bindTeacherItem then branches on which binding
 * class the holder actually has: the global layout gets a drop shadow, the other shows the profile
 * title. Both then load the avatar and display name into whichever views that layout provides.
 * bindItem hands the profile and itemClickPresenter to the layout.
 */
package com.rendavel.home.junior.adapter

import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.BR
import com.rendavel.home.R
import com.rendavel.home.databinding.ViewItemJuniorHomepageRecommendTeacherBinding
import com.rendavel.home.databinding.ViewItemJuniorHomepageRecommendTeacherGlobalBinding
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.widgets.CornerImageView

class JuniorHomepageRecTeacherAdapter protected constructor() :
    MultiTypeAdapter<ServicerProfile>(null, null) {

    private fun bindTeacherItem(holder: BindingViewHolder, position: Int) {
        // Declared without values; every when branch must assign both before they are read below.
        var cornerImageView: CornerImageView?
        var mTextViewDescribe: TextView?
        holder.binding.run {
            when (this) {
                is ViewItemJuniorHomepageRecommendTeacherGlobalBinding -> {
                    cornerImageView = cornerImage
                    mTextViewDescribe = titleText
                    // Shadow offset, radius and corners all come from dimension resources,
                    // converted to whole pixels.
                    ShadowDrawable.Builder(rootLayout)
                        .setColor(ResourcesUtils.getColor(context, R.color.z))
                        .setShadowDy(ResourcesUtils.getDimension(context, R.dimen.q).toInt())
                        .setShadowColor(ResourcesUtils.getColor(context, R.color.a))
                        .setShadowRadius(ResourcesUtils.getDimension(context, R.dimen.e).toInt())
                        .setCornerRadius(ResourcesUtils.getDimension(context, R.dimen.r).toInt())
                        .apply()
                }

                is ViewItemJuniorHomepageRecommendTeacherBinding -> {
                    cornerImageView = cornerImage
                    mTextViewDescribe = titleText
                    profileTitleText.text = list[position].title
                }

                else -> {
                    // An unknown binding leaves the text view null, so the display name below is
                    // not written.
                    cornerImageView = null
                    mTextViewDescribe = null
                }
            }
        }

        ImageLoadUtil.getImageLoader()
            .displayImage(list[position].origAvatar, cornerImageView)
        mTextViewDescribe?.text = list[position].getDisplayName()
    }

    override fun onPostBind(holder: BindingViewHolder, position: Int, viewType: Int): Boolean {
        bindTeacherItem(holder, position)
        return true
    }

    override fun getViewType(item: ServicerProfile): Int {
        // The result depends only on the style setting, not on item, so all rows share one view
        // type.
        return if (UIStyleController.isStyleOne()) {
            0
        } else {
            1
        }
    }

    override fun bindItem(holder: BindingViewHolder, item: ServicerProfile?) {
        holder.getBinding().setVariable(BR.c, item)
        holder.getBinding().setVariable(BR.d, itemClickPresenter)
    }

    companion object {
    }
}
