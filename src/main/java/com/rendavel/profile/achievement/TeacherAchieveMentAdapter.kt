/*
 * Binds badges and teacher certifications into a single layout type and shows each one's image as
 * a rounded square. On every bind, bindItem puts the item and the click presenter into the
 * binding, then onPostBind sizes the image view and loads the picture from the item's URL. Items
 * that are neither type load with a null URL.
 */
package com.rendavel.profile.achievement

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import cn.cydevex.ResourcesUtils
import com.rendavel.profile.BR
import com.rendavel.profile.R
import com.rendavel.profile.databinding.ViewItemTeacherCertificationBinding
import com.rendavel.profile.model.TeacherCertification
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * width is the full row width and is split into three image columns; it must share the unit of the
 * dimension resource it is combined with.
 */
class TeacherAchieveMentAdapter(context: Context, list: ObservableArrayList<Any?>, private val width: Float) :
    MultiTypeAdapter<Any?>(context, list) {
    init {
        registerLayout(0, R.layout.C)
    }

    /**
     * set image size and load image
     */
    private fun layoutAndLoadImage(holder: BindingViewHolder<*>, position: Int) {
        val imageMargin = ResourcesUtils.getDimension(getContext(), R.dimen.b).toInt()
        // Two margins separate three images: with width 1000 and margin 20, each image is (1000 -
        // 40) / 3 = 320 square.
        val imageWidth = ((width - imageMargin * 2) / 3).toInt()
        val viewDataBinding = holder.getBinding()
        val binding = viewDataBinding as ViewItemTeacherCertificationBinding
        // Reuses the view's existing params when it has them, and only allocates new ones when
        // none are set.
        var lp = binding.certificationImage.layoutParams as ViewGroup.MarginLayoutParams?
        if (null == lp) {
            lp = ViewGroup.MarginLayoutParams(imageWidth, imageWidth)
            binding.certificationImage.layoutParams = lp
        } else {
            lp.width = imageWidth
            lp.height = imageWidth
        }
        // The first item has no left margin, so gaps fall only between images and the row starts
        // flush.
        if (position == 0) {
            lp.leftMargin = 0
            lp.rightMargin = 0
        } else {
            lp.leftMargin = imageMargin
            lp.rightMargin = 0
        }
        //load image
        val picUrl = if (getItem(position) is Badge) {
            val badge = getItem(position) as Badge
            badge.avatar
        } else if (getItem(position) is TeacherCertification) {
            val certification = getItem(position) as TeacherCertification
            certification.pictureUrl
        } else {
            null
        }
        // The params are assigned again after being changed so the view lays itself out with the
        // new size and margins.
        binding.certificationImage.layoutParams = lp
        // The same margin value is passed to the loader as the rounding amount.
        ImageLoadUtil.getImageLoader().displayRoundedBitmap(
            picUrl,
            binding.certificationImage,
            imageMargin
        )
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        layoutAndLoadImage(holder, position)
        return true
    }

    override fun bindItem(holder: BindingViewHolder<*>, item: Any?) {
        // The item goes in one binding variable and the shared click presenter in the other, so
        // every row reports clicks through the same presenter.
        holder.getBinding().setVariable(BR.INVITE_VARIABLE_ID, item)
        holder.getBinding().setVariable(BR.PROFILE_VARIABLE_ID, getItemClickPresenter())
    }

}
