/*
 * Shows a mixed list of followed-teacher rows in which each FollowedTeacherModel's type picks one
 * of three registered layouts. onPostBind then fills whichever binding that layout produced. Title
 * rows get their text and empty rows are left as they are. Teacher rows get a shadowed card, a
 * rounded avatar, a name, a second line that may be hidden, and a tap handler that opens the
 * member profile through a routed ProfileService.
 */
package com.rendavel.profile.follow.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.R
import com.rendavel.profile.databinding.FollowItemFollowedTeacherBinding
import com.rendavel.profile.databinding.ItemFollowedTeacherEmptyBinding
import com.rendavel.profile.databinding.ItemFollowedTeacherTitleBinding
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import me.jessyan.autosize.utils.AutoSizeUtils

class FollowedTeacherAdapter2(
    context: Context,
    list: ObservableArrayList<FollowedTeacherModel>,
) : MultiTypeAdapter<FollowedTeacherModel>(context, list) {
    companion object

    /**
     * Read once when the adapter is built, so every later bind uses this value.
     */
    private val hideStatus = InterStudentHelper.isInterStudent()

    /**
     * These keys must match the values stored in FollowedTeacherModel.type, because getViewType
     * returns that field unchanged.
     */
    init {
        registerLayout(0, R.layout.q)
        registerLayout(1, R.layout.r)
        registerLayout(2, R.layout.m)
    }

    override fun onPostBind(
        holder: BindingViewHolder<*>,
        position: Int,
        viewType: Int,
    ): Boolean {
        val model = getList()[position]
        // The branch is chosen by binding class rather than by viewType, so it follows whichever
        // layout was registered for the type.
        when (val binding = holder.getBinding()) {
            is ItemFollowedTeacherEmptyBinding -> {}
            is ItemFollowedTeacherTitleBinding -> {
                binding.titleText.text = model?.title
            }
            is FollowItemFollowedTeacherBinding -> {
                val m = model?.model
                // Shadow radius and corner radius are both 10dp, converted to pixels for the
                // current screen.
                ShadowDrawable.Builder(binding.containerView)
                        .setColor(ResourcesUtils.getColor(getContext(), R.color.j))
                        .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.c))
                        .setShadowRadius(
                                AutoSizeUtils.dp2px(
                                        getContext(),
                                        10f)
                        )
                        .setCornerRadius(
                                AutoSizeUtils.dp2px(
                                        getContext(),
                                        10f)
                        )
                        .apply()

                val left =
                        ResourcesUtils.getDimension(getContext(), R.dimen.a).toInt()
                // Passing the same dimension for all four corners rounds the avatar evenly.
                binding.avatarView.setCornerRadii(
                        left, left, left, left
                )
                ImageLoadUtil.imageLoader.displayImage(
                        m?.avatar, binding.avatarView
                )
                binding.titleView.text = m?.displayName
                // INVISIBLE rather than GONE keeps the line's space, so row height stays the same
                // either way.
                binding.nameView.visibility = if (hideStatus) View.INVISIBLE else View.VISIBLE
                binding.nameView.text = m?.title
                // The listener is set again on each bind, so a recycled row opens the profile of
                // its current item.
                binding.root.setOnClickListener {
                    val service = ARouter.getInstance()
                            .build("/app_common/service/profile").navigation();
                    // If the route yields anything other than a ProfileService, the tap does
                    // nothing.
                    if (service is ProfileService) {
                        service.openMemberProfile(getContext(), m)
                    }
                }
            }
        }
        return true
    }

    override fun getViewType(item: FollowedTeacherModel) = item.type
}
