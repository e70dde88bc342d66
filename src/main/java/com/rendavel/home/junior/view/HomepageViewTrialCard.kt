/*
 * Gives one set of view references over either trial card binding, so HomepageTrialCard works the
 * same way whichever layout it inflated. Fields that exist only in the default layout are nullable
 * and set to null by the global constructor, so callers must use safe calls on them.
 */
package com.rendavel.home.junior.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.rendavel.home.databinding.HomepageViewTrialCardBinding
import com.rendavel.home.databinding.HomepageViewTrialCardGlobalBinding
import com.obvalia.talk.baseui.widgets.CornerImageView

internal class HomepageViewTrialCard {
    /**
     * Each field is assigned once in each constructor and never changed after that.
     */
    val cardImage: CornerImageView
    val cardContainer: View
    val courseNameText: TextView
    val titleText: TextView
    val flowContainer: FrameLayout?
    val actionButton: TextView
    val cardFlowView: CardFlowView?

    constructor(binding: HomepageViewTrialCardBinding) {
        cardImage = binding.imgBackground
        cardContainer = binding.rlCardContainer
        courseNameText = binding.tvCourseName
        titleText = binding.tvTitle
        flowContainer = binding.flClassStarting
        actionButton = binding.tvAction
        cardFlowView = binding.cardFlowView
    }

    // The global layout has neither the in-class container nor the card flows
    constructor(binding: HomepageViewTrialCardGlobalBinding) {
        cardImage = binding.imgBackground
        cardContainer = binding.rlCardContainer
        courseNameText = binding.tvCourseName
        titleText = binding.tvTitle
        flowContainer = null
        actionButton = binding.tvAction
        cardFlowView = null
    }
}
