/*
 * Collects the trial card's views behind one type, so HomepageTrialCard can bind data without
 * knowing which layout was inflated. Each constructor takes the regular or the global binding and
 * copies the same seven views from it.
 */
package com.rendavel.junior.view

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rendavel.junior.home.databinding.HomepageViewTrialCardBinding
import com.rendavel.junior.home.databinding.HomepageViewTrialCardGlobalBinding
import com.obvalia.talk.baseui.widgets.CornerImageView

/**
 * Both generated binding classes must expose these views with matching types for the two
 * constructors to compile.
 */
internal class HomepageViewTrialCard {
    val backgroundImage: CornerImageView
    val cardContainer: RelativeLayout
    val courseName: TextView
    //显示上课时间
    val title: TextView
    //进入教室的提示
    val enterClassRoom: FrameLayout
    //按钮文字
    val action: TextView
    /**
     * Made visible by bind only when the data asks for feedback, and hidden otherwise.
     */
    val feedbackContainer: RelativeLayout

    constructor(binding: HomepageViewTrialCardBinding) {
        backgroundImage = binding.imgBackground
        cardContainer = binding.rlCardContainer
        courseName = binding.tvCourseName
        title = binding.tvTitle
        enterClassRoom = binding.imgEnterClassRoom
        action = binding.tvAction
        feedbackContainer = binding.flTrialFeedBackContainer
    }

    constructor(binding: HomepageViewTrialCardGlobalBinding) {
        backgroundImage = binding.imgBackground
        cardContainer = binding.rlCardContainer
        courseName = binding.tvCourseName
        title = binding.tvTitle
        enterClassRoom = binding.imgEnterClassRoom
        action = binding.tvAction
        feedbackContainer = binding.flTrialFeedBackContainer
    }
}
