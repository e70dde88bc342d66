/*
 * Draws each course step as a card between two connector lines and styles it by the step's index
 * value. The caller passes a theme color string, which picks one of three ItemDescriptor palettes.
 * Those palettes supply the connector color and the images. The line at each outer end of the list
 * is hidden. Each bind also logs a display event. Cards with index 1, 2 or 3 send taps to
 * handleCardClick. That method calls the enterClass lambda for classroom steps and gives every
 * other route to the half-click listener.
 */
package com.obvalia.padmain.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.padmain.R
import com.obvalia.padmain.bean.CoursecardsBean
import com.obvalia.padmain.databinding.ItemItemCourseBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * backgroundColor is an int color used as the card fill for index 1 and 3; enterClass receives the
 * step's route.
 */
class ItemCourseAdapter(context: Context?, private val colorString: String, private val backgroundColor: Int, list: ObservableArrayList<CoursecardsBean.StepsBean?>, private val clickListener: AdapterHalfClickListener?, private val enterClass: (String) -> Unit) : MultiTypeAdapter<CoursecardsBean.StepsBean?>(context, list) {
    init {
        registerLayout(0, R.layout.m)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bind(holder, position)
        return true
    }

    private fun bind(holder: BindingViewHolder<*>, position: Int) {
        val binding: ViewDataBinding? = holder.getBinding()
        // If the item is null, the whole bind is skipped, so a recycled view keeps whatever it
        // showed before.
        val bean = getItem(position) as CoursecardsBean.StepsBean?
        if (binding is ItemItemCourseBinding && bean != null && getContext() != null) {
            //根据主题色选择样式
            var itemDescriptor: ItemDescriptor
            // Exact, case-sensitive string match; any other value, including the same hex written
            // in lowercase, falls through to the last descriptor.
            if ("#96DA14" == colorString) {
                itemDescriptor = ItemDescriptor(Color.parseColor("#EAF7D1"), R.mipmap.h, R.mipmap.k,
                        R.mipmap.e)
            } else {
                if ("#FF9B37" == colorString) {
                    itemDescriptor = ItemDescriptor(Color.parseColor("#FFECD9"), R.mipmap.i, R.mipmap.l,
                            R.mipmap.f)
                } else {
                    itemDescriptor = ItemDescriptor(Color.parseColor("#D7F5FF"), R.mipmap.g, R.mipmap.j,
                            R.mipmap.d)
                }
            }
            // Two drawables are needed because each line keeps its own corner layout; the eight
            // radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. So radii1
            // rounds only the bottom corners and radii2 only the top ones.
            val arc1 = GradientDrawable()
            val arc2 = GradientDrawable()
            val corner = getContext()!!.resources.getDimension(R.dimen.f)
            val radii1 = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
            val radii2 = floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f)
            arc1.cornerRadii = radii1
            arc1.setColor(itemDescriptor.lineColor)
            arc2.cornerRadii = radii2
            arc2.setColor(itemDescriptor.lineColor)
            val itemCourseBinding: ItemItemCourseBinding = binding
            itemCourseBinding.startLine.background = arc1
            itemCourseBinding.endLine.background = arc2
            // Both lines are reset to visible first because views are recycled. For three items,
            // position 0 hides the start line, position 2 hides the end line and position 1 shows
            // both; a single item hides both.
            itemCourseBinding.startLine.visibility = View.VISIBLE
            itemCourseBinding.endLine.visibility = View.VISIBLE
            if (position == 0) {
                itemCourseBinding.startLine.visibility = View.GONE
            }
            if (position == itemCount - 1) {
                itemCourseBinding.endLine.visibility = View.GONE
            }
            //加载图标
            if (bean.index == 0) {
                // Index 0 shows the gray icon; every other index, including values outside 0 to 3,
                // shows the normal icon.
                ImageLoadUtil.imageLoader.displayImage(bean.grayicon, itemCourseBinding.iconImage)
            } else {
                ImageLoadUtil.imageLoader.displayImage(bean.icon, itemCourseBinding.iconImage)

            }
            itemCourseBinding.titleText.text = bean.title
            //设置背景
            val background = GradientDrawable()
            // Built on each bind but only applied for index 1 and 3; index 0 and 2 set a drawable
            // resource on the card instead.
            background.cornerRadius = getContext()!!.resources.getDimension(R.dimen.c)
            background.setColor(backgroundColor)

            // Index 2 shows the check image and the selected circle, and index 3 adds the flag
            // view. Any index outside 0 to 3 leaves the card, circle, title and listener from the
            // previous bind.
            when (bean.index) {
                0 -> {
                    itemCourseBinding.cardLayout.setBackgroundResource(R.drawable.a)
                    itemCourseBinding.circleImage.setImageResource(itemDescriptor.circleMipmapUnsel)
                    itemCourseBinding.titleText.setTextColor(ResourcesUtils.getColor2(getContext(), R.color.c))
                    itemCourseBinding.checkView.visibility = View.GONE
                    itemCourseBinding.flagView.visibility = View.GONE
                    // The empty listener still replaces any listener left by an earlier bind, so
                    // tapping an index 0 card does nothing.
                    itemCourseBinding.cardLayout.setOnClickListener { view ->
                        //点击
                    }
                }
                1 -> {
                    background.setColor(backgroundColor)
                    itemCourseBinding.cardLayout.background = background
                    itemCourseBinding.circleImage.setImageResource(itemDescriptor.circleMipmapUnsel)
                    itemCourseBinding.titleText.isSelected = true
                    itemCourseBinding.checkView.visibility = View.GONE
                    itemCourseBinding.flagView.visibility = View.GONE
                    itemCourseBinding.cardLayout.setOnClickListener { view ->
                        //点击
                        handleCardClick(bean)
                    }
                }
                2 -> {
                    itemCourseBinding.cardLayout.setBackgroundResource(R.drawable.a)
                    itemCourseBinding.circleImage.setImageResource(itemDescriptor.circleMipmapsel)
                    itemCourseBinding.titleText.isSelected = false
                    itemCourseBinding.checkView.visibility = View.VISIBLE
                    itemCourseBinding.flagView.visibility = View.GONE
                    itemCourseBinding.checkView.setBackgroundResource(itemDescriptor.duiMipmap)
                    itemCourseBinding.cardLayout.setOnClickListener { view ->
                        //点击
                        handleCardClick(bean)
                    }
                }
                3 -> {
                    background.setColor(backgroundColor)
                    itemCourseBinding.cardLayout.background = background
                    itemCourseBinding.circleImage.setImageResource(itemDescriptor.circleMipmapUnsel)
                    itemCourseBinding.titleText.isSelected = true
                    itemCourseBinding.checkView.visibility = View.GONE
                    itemCourseBinding.flagView.visibility = View.VISIBLE
                    itemCourseBinding.cardLayout.setOnClickListener { view ->
                        //点击
                        handleCardClick(bean)
                    }
                }
                else -> {
                }
            }
            // Fires on every bind, so scrolling the same card back into view logs another display
            // event.
            UMAnalyticsHelper.onEvent(getContext(), "Pad", "pad-卡片-" + bean.title + "展示")
        }
    }

    /**
     * The step title is joined into the event name, so each card logs under its own name.
     */
    private fun handleCardClick(bean: CoursecardsBean.StepsBean) {
        UMAnalyticsHelper.onEvent(getContext(), "Pad", "pad-卡片-" + bean.title + "点击")
        // A route that contains "classroom" anywhere, or a title exactly equal to the literal,
        // goes to enterClass. Any other route goes to the listener with an empty label, and
        // nothing happens when there is no listener.
        if (bean.route.contains("classroom") || TextUtils.equals(bean.title, "进入教室")) {
            enterClass(bean.route)
        } else {
            clickListener?.onHalfClick(bean.route, Param(), "")
        }
    }
}
