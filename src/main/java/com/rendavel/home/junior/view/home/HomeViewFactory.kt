/*
 * Maps an integer view type to a new home section view, each built from the same context and
 * parent.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.ViewGroup

object HomeViewFactory {
    fun create(context: Context, parent: ViewGroup, viewType: Int): IHomeView<*> {
        // Types 0 to 8 each produce one view; any other number throws IllegalArgumentException, so
        // callers must pass only these codes.
        return when (viewType) {
            0 -> HomeBannerView(context, parent)
            1 -> HomeOrderCardView(context, parent)
            2 -> HomeLinearOperationView(context, parent)
            3 -> HomeFreeTrialGuideView(context, parent)
            4 -> HomeCourseCardView(context, parent)
            5 -> HomeTrialCardView(context, parent)
            6 -> HomeLinearAdvertiseView(context, parent)
            7 -> HomeServiceView(context, parent)
            8 -> HomeRecCourseView(context, parent)
            else -> throw IllegalArgumentException("viewType : $viewType no counterpart view")
        }
    }
}
