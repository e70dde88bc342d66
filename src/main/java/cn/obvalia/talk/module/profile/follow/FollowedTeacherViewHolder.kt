/*
 * Holds a row view with its avatar, title, description and container children, so an adapter can
 * keep it in the view's tag instead of repeated lookups.
 */
package cn.obvalia.talk.module.profile.follow

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.obvalia.talk.baseui.widgets.CornerImageView

internal class FollowedTeacherViewHolder(var teacherView: View,
                                         var imgAvatar: CornerImageView,
                                         var textTitle: TextView,
                                         var textDesc: TextView,
                                         var layoutContainer: LinearLayout
)
