/*
 * Holds nullable references to one row's views for the bind functions in this package. Each field
 * starts as null and is filled only by its setter, so callers must set the views before a bind
 * call. Most binder calls use ?., so a view left unset is mostly skipped rather than failing. The
 * same instance is passed to bindGroupBuyView, bindMinorCourse and resetLayout, which is why each
 * binder resets visibilities and listeners before filling.
 */
package com.obvalia.course.buy.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.baselogic.widgets.StatusView

/**
 * Not a RecyclerView.ViewHolder: it has no constructor arguments and no itemView, only one
 * settable slot per view.
 */
class ViewHolder {
    private var recyclerView: RecyclerView? = null
    /**
     * Its layout params are rewritten by applyConstrainedLayout and resetLayout, so it must sit
     * directly inside a ConstraintLayout for those changes to apply.
     */
    private var contentView: View? = null
    /**
     * Both binders make this view visible, and both constraint functions move it, anchoring its
     * top below u3.
     */
    private var highlightView: View? = null

    fun setStatusView(statusView: StatusView?) {
        this.statusView = statusView
    }

    /**
     * Typed with the fully qualified StatusView name, which is the same class imported at the top.
     */
    private var statusView: com.obvalia.baselogic.widgets.StatusView? = null

    fun setActionText(actionText: TextView?) {
        this.actionText = actionText
    }

    fun setTitle(title: TextView?) {
        this.title = title
    }

    fun setDescriptionText(descriptionText: TextView?) {
        this.descriptionText = descriptionText
    }

    fun setDiscountText(discountText: TextView?) {
        this.discountText = discountText
    }

    fun setOriginalPriceText(originalPriceText: TextView?) {
        this.originalPriceText = originalPriceText
    }

    fun setTypeLabel(typeLabel: TextView?) {
        this.typeLabel = typeLabel
    }

    fun setLessonCount(lessonCount: TextView?) {
        this.lessonCount = lessonCount
    }

    fun setActionContainer(actionContainer: ViewGroup?) {
        this.actionContainer = actionContainer
    }

    fun setContentView(contentView: View?) {
        this.contentView = contentView
    }

    fun setHighlightView(highlightView: View?) {
        this.highlightView = highlightView
    }

    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    private var footerView: View? = null
    private var avatarImage: ImageView? = null
    private var actionText: TextView? = null
    private var title: TextView? = null
    private var descriptionText: TextView? = null
    private var discountText: TextView? = null
    private var originalPriceText: TextView? = null
    private var typeLabel: TextView? = null
    private var lessonCount: TextView? = null
    private var actionContainer: ViewGroup? = null


    /**
     * The group-buy binder clears this image and the minor-course binder sets a drawable into it.
     */
    private var iconImage: ImageView? = null
    private var badgeImage: ImageView? = null
    private var bottomBar: View? = null
    /**
     * Only bindGroupBuyView attaches a click listener here; bindMinorCourse neither sets nor
     * clears one.
     */
    private  var joinButton: View? = null
    private  var secondaryView: View? = null

    fun getIconImage(): ImageView? {
        return iconImage
    }

    fun getBadgeImage(): ImageView? {
        return badgeImage
    }

    fun getBottomBar(): View? {
        return bottomBar
    }

    fun setIconImage(iconImage: ImageView?) {
        this.iconImage = iconImage
    }

    fun setBadgeImage(badgeImage: ImageView?) {
        this.badgeImage = badgeImage
    }

    fun setBottomBar(bottomBar: View?) {
        this.bottomBar = bottomBar
    }

    fun getSecondaryView(): View? {
        return secondaryView
    }


    fun getAvatarImage(): ImageView? {
        return avatarImage
    }

    fun getJoinButton(): View? {
        return joinButton
    }

    fun setSecondaryView(secondaryView: View?) {
        this.secondaryView = secondaryView
    }

    fun setAvatarImage(avatarImage: ImageView?) {
        this.avatarImage = avatarImage
    }

    fun setJoinButton(joinButton: View?) {
        this.joinButton = joinButton
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    /**
     * Returns whatever reference the last setRecyclerView call stored, or null if it was never
     * called.
     */
    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getStatusView(): com.obvalia.baselogic.widgets.StatusView? {
        return statusView
    }

    fun getActionText(): TextView? {
        return actionText
    }

    fun getTitle(): TextView? {
        return title
    }

    fun getDescriptionText(): TextView? {
        return descriptionText
    }

    fun getDiscountText(): TextView? {
        return discountText
    }

    fun getOriginalPriceText(): TextView? {
        return originalPriceText
    }

    fun getTypeLabel(): TextView? {
        return typeLabel
    }

    fun getLessonCount(): TextView? {
        return lessonCount
    }

    fun getActionContainer(): ViewGroup? {
        return actionContainer
    }

    fun getContentView(): View? {
        return contentView
    }

    fun getHighlightView(): View? {
        return highlightView
    }

    fun getFooterView(): View? {
        return footerView
    }
}
