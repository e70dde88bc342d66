/*
 * Holds the views of one level item: the root view, its content container, a Lottie avatar, the
 * level text, and the up and down indicator images.
 */
package com.obvalia.intensive_reading.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView

class LevelViewHolder(
    val levelView: View,
    val csLevelContent: ConstraintLayout,
    // 头像
    val imgAvatar: LottieAnimationView,
    // 等级
    val textLevel: TextView,
    // 提升
    val imgWayUp: ImageView,
    // 降低
    val imgWayDown: ImageView
) : RecyclerView.ViewHolder(levelView)
