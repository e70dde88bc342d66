/*
 * Binds the shared ViewHolder row for an add-on course. applyConstrainedLayout first re-anchors
 * the content and highlight views inside their ConstraintLayout. bindMinorCourse then fills the
 * title, lesson count and icon, and routes avatar and action taps through one listener. On a tap,
 * the listener shows a toast when no lessons remain. Otherwise it passes the course id and lesson
 * count to one of two caller-supplied callbacks, chosen by courseKind. resetLayout writes a
 * separate set of constraint values for the same two views.
 */
package com.obvalia.course.buy.views

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import com.obvalia.course.R
import com.obvalia.course.buy.model.MinorCourseInfo
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * Chains the content view between the top of k3 and the top of B3 with zero margin. Chain style 2
 * is ConstraintLayout's packed style, and a bias of 0.5 centers the chain. The highlight view goes
 * below u3 and is bottom-bound to k3. A view whose params are not ConstraintLayout.LayoutParams is
 * left unchanged.
 */
private fun applyConstrainedLayout(context: Context, holder: ViewHolder) {
    holder.getContentView()?.let { view ->
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.topToTop = R.id.k3
            params.bottomToTop = R.id.B3
            params.topMargin = 0
            params.verticalChainStyle = 2
            params.verticalBias = 0.5f
            // Assigning layoutParams back makes the view request a new layout; editing the params
            // object alone does not.
            view.layoutParams = params
        }
    }
    holder.getHighlightView()?.let { view ->
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.topToBottom = R.id.u3
            params.bottomToBottom = R.id.k3
            params.topMargin = context.resources.getDimensionPixelSize(R.dimen.b);
            view.layoutParams = params
        }
    }
}
/**
 * 加购服务的item布局
 */
fun bindMinorCourse(
    context: Context,
    minorCourseInfo: MinorCourseInfo,
    viceCourseAppoint: (Long, Int) -> Unit,
    readingCourseAppoint: (Long, Int) -> Unit,
    viewHolder: ViewHolder
) {
    // Constraints are applied before the fields are filled. Unlike the group-buy binding, this one
    // shows the lesson count and hides the type label.
    applyConstrainedLayout(context, viewHolder)
    viewHolder.getLessonCount()?.visibility = View.VISIBLE
    viewHolder.getOriginalPriceText()?.visibility = View.GONE
    viewHolder.getDiscountText()?.visibility = View.GONE
    viewHolder.getDescriptionText()?.visibility = View.GONE
    viewHolder.getTypeLabel()?.visibility = View.GONE
    viewHolder.getStatusView()?.visibility = View.GONE
    viewHolder.getBottomBar()?.visibility = View.GONE
    viewHolder.getSecondaryView()?.visibility = View.GONE
    viewHolder.getHighlightView()?.visibility = View.VISIBLE
    viewHolder.getAvatarImage()?.setOnClickListener(null)
    viewHolder.getTitle()?.text = minorCourseInfo.courseTitle
    viewHolder.getTitle()?.setTextColor(ResourcesUtils.getColor(context, R.color.j))
    // F1 is a format string that receives the available lesson count; a count of 3 fills its
    // placeholder with 3.
    viewHolder.getLessonCount()?.text = context.getString(
        R.string.F1,
        minorCourseInfo.availableLessonCount
    )
    viewHolder.getLessonCount()?.setTextColor(ResourcesUtils.getColor(context, R.color.h))
    viewHolder.getAvatarImage()?.let {
        ImageLoadUtil.getImageLoader().displayCircleImage(
            minorCourseInfo.iconUrl,
            it, R.drawable.B
        )
    }
    viewHolder.getActionContainer()?.visibility = View.VISIBLE
    viewHolder.getActionContainer()?.setBackgroundResource(R.drawable.z)
    viewHolder.getActionText()?.setTextColor(ResourcesUtils.getColor(context, R.color.g))
    viewHolder.getActionText()?.setText(R.string.t2)
    viewHolder.getIconImage()?.setImageResource(R.drawable.F)
    // One listener serves both the avatar and the action container, so the two taps behave the
    // same.
    val listener = View.OnClickListener {
        onMinorCourseClick(
            minorCourseInfo,
            context,
            viceCourseAppoint,
            readingCourseAppoint,
            it
        )
    }
    viewHolder.getAvatarImage()?.setOnClickListener(listener)
    viewHolder.getActionContainer()?.setOnClickListener(listener)
}

private fun onMinorCourseClick(
    info: MinorCourseInfo,
    context: Context,
    viceCourseAppoint: (Long, Int) -> Unit,
    readingCourseAppoint: (Long, Int) -> Unit,
    it: View
) {
    // Zero or negative counts stop here with a toast built from the course title, so the callbacks
    // receive only positive counts. For example, a count of 0 shows the toast and returns, while a
    // count of 2 goes on.
    if (info.availableLessonCount <= 0) {
        RendavelToastUtils.showShortToast(
            context.getString(
                R.string.G1,
                info.courseTitle
            )
        )
        return
    }

    // A courseKind of 1 goes to viceCourseAppoint; any other value, including 0, goes to
    // readingCourseAppoint.
    if (info.courseKind == 1) {
        viceCourseAppoint(info.courseId, info.availableLessonCount)
    } else {
        readingCourseAppoint(info.courseId, info.availableLessonCount)
    }
}

/**
 * Binds the content view's top to the parent (0 is ConstraintLayout's PARENT_ID), drops its bottom
 * anchor, and restores the R.dimen.a margin and the spread chain style (0). The highlight view
 * keeps its u3 top anchor and margin but loses its bottom constraint to k3.
 */
fun resetLayout(context: Context, viewHolder: ViewHolder) {
    viewHolder.getContentView()?.let { view ->
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.topToTop = 0
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            params.topMargin = context.resources.getDimensionPixelSize(R.dimen.a)
            params.verticalChainStyle = 0
            params.verticalBias = 0.5f
            view.layoutParams = params
        }
    }
    viewHolder.getHighlightView()?.let { view ->
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.topToBottom = R.id.u3
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topMargin = context.resources.getDimensionPixelSize(R.dimen.b);
            view.layoutParams = params
        }
    }
}
