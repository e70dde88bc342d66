/*
 * Binds teacher credential and badge items into square image cells whose side is computed from the
 * container width, then loads each item's picture as a rounded image. The base adapter's bind runs
 * first. This class then resizes the image view, sets its margins by position and picks the URL by
 * the item's runtime type. onBindItem hands the item and the event handler to the layout's binding
 * variables.
 */
package cn.obvalia.talk.module.profile

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.BR
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewItemTeacherCertificationBinding
import cn.obvalia.talk.module.my.model.TeacherCertification
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * 导师页 老师资质
 */
class TeacherAchieveMentAdapter(context: Context, list: ObservableArrayList<Any?>, private val containerWidth: Float) : MultiTypeAdapter<Any?>(context, list) {

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        super.onBindViewHolder(holder, position)
        val space = ResourcesUtils.getDimension(context, R.dimen.space_5).toInt()
        // The width left after two gaps is split three ways: a containerWidth of 330 and a space
        // of 5 give (330 - 10) / 3 = 106 pixels per side.
        val itemSize = ((containerWidth - space * 2) / 3).toInt()
        var imgUrl: String? = null
        val binding: ViewItemTeacherCertificationBinding = holder.binding as ViewItemTeacherCertificationBinding
        // If the view has no layout params yet, new ones are created and attached; otherwise the
        // existing object is edited in place.
        var layoutParams = binding.imgCertification.getLayoutParams() as ViewGroup.MarginLayoutParams?
        if (layoutParams == null) {
            layoutParams = ViewGroup.MarginLayoutParams(itemSize, itemSize)
            binding.imgCertification.setLayoutParams(layoutParams)
        } else {
            layoutParams.width = itemSize
            layoutParams.height = itemSize
        }
        // Only position 0 gets a zero left margin; every other position gets space on the left,
        // and the right margin is 0 in both cases.
        if (position == 0) {
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
        } else {
            layoutParams.leftMargin = space
            layoutParams.rightMargin = 0
        }
        // An item that is neither a Badge nor a TeacherCertification leaves imgUrl null, and null
        // is passed to the image loader as is.
        if (getItem(position) is Badge) {
            imgUrl = (getItem(position) as Badge).iconUrl
        } else if (getItem(position) is TeacherCertification) {
            imgUrl = (getItem(position) as TeacherCertification).pictureUrl
        }
        // Setting the params again after editing them in place makes the view pick up the new size
        // and margins.
        binding.imgCertification.setLayoutParams(layoutParams)
        ImageLoaderImpl.getInstance().displayRoundedImage(imgUrl, binding.imgCertification, space)
    }

    override fun onBindItem(holder: BindingViewHolder<out ViewDataBinding>, t: Any?) {
        holder.binding.setVariable(BR.item, t)
        holder.binding.setVariable(BR.itemEventHandler, itemEventHandler)
    }

    init {
        addItemType(0, R.layout.view_item_teacher_certification)
    }
}
