/*
 * Plain holder for one teacher card's root, avatar, title, description and container views, used
 * by both teacher adapters and kept in the root view's tag.
 */
package com.rendavel.profile.follow.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obvalia.talk.baseui.widgets.CornerImageView

class FollowedTeacherViewHolder(itemView: View, avatarView: CornerImageView, titleView: TextView, descView: TextView, containerView: LinearLayout) {
    val itemView = itemView
    val avatarView = avatarView
    val titleView = titleView
    val descView = descView
    val containerView = containerView
}
