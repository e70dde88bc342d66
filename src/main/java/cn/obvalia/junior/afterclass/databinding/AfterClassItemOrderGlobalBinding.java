/*
 * Holds one fixed reference to each view of the global order-item layout, so callers read views as
 * fields instead of looking them up by id. A subclass finds the views once and hands them to the
 * protected constructor. That constructor passes the binding component, root and observed-field
 * count up to ViewDataBinding, then stores every view in its final field. The thirty-four view
 * parameters come in the same order as the subclass's slot table. Adding, removing or reordering a
 * view therefore means changing the field, the parameter and that table together.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.obvalia.talk.utils.widgets.CornerImageView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_order_global (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemOrderGlobalBinding extends ViewDataBinding {
    @NonNull
    public final View container;
    // Typed as the project's CornerImageView, so the view with this id in the layout must be that
    // class or a subclass, or building the binding fails on the cast.
    @NonNull
    public final CornerImageView cornerImage;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final TextView priceText;
    // Declared as ConstraintLayout rather than View, so callers can use its constraint-layout
    // methods without casting.
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final FrameLayout videoContainer;
    @NonNull
    public final TextView countText;
    @NonNull
    public final View spacer;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final LinearLayout tagLayout;
    @NonNull
    public final View separator;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView scoreText;
    @NonNull
    public final FrameLayout animationContainer;
    // A Lottie view held directly, so callers can start or stop its animation through this field.
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView descText;
    @NonNull
    public final View clickArea;
    @NonNull
    public final TextView actionText;
    // infoText and hintText exist here and in the Singapore binding but not in the pad binding, so
    // code written against the pad binding has no such fields.
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final View footerDivider;
    @NonNull
    public final TextView remarkText;
    @NonNull
    public final TextView extraText;

    // _localFieldCount is the number of observable fields the base class watches, and the subclass
    // passes 0. Each later parameter is assigned to the field of the same name. Swapping two
    // parameters of the same type, such as two TextViews, still compiles but puts the wrong view
    // in each field.
    protected AfterClassItemOrderGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount, View container, CornerImageView cornerImage, LinearLayout infoLayout, TextView titleText, ImageView statusIcon, ImageView arrowIcon, TextView priceText, ConstraintLayout contentLayout, TextView timeText, TextView dateText, LinearLayout actionLayout, View divider, TextView nameText, TextView levelText, View bottomDivider, FrameLayout videoContainer, TextView countText, View spacer, LinearLayout buttonLayout, LinearLayout tagLayout, View separator, TextView statusText, TextView durationText, TextView scoreText, FrameLayout animationContainer, LottieAnimationView lottieView, TextView descText, View clickArea, TextView actionText, TextView infoText, TextView hintText, View footerDivider, TextView remarkText, TextView extraText) {
        // The base class sizes its table of field listeners from _localFieldCount, so this count
        // must agree with what onFieldChange in the subclass handles.
        super(_bindingComponent, _root, _localFieldCount);
        // From here on, each assignment only copies the view it was given. No view is inflated,
        // searched for or checked here.
        this.container = container;
        this.cornerImage = cornerImage;
        this.infoLayout = infoLayout;
        this.titleText = titleText;
        this.statusIcon = statusIcon;
        this.arrowIcon = arrowIcon;
        this.priceText = priceText;
        this.contentLayout = contentLayout;
        this.timeText = timeText;
        this.dateText = dateText;
        this.actionLayout = actionLayout;
        this.divider = divider;
        this.nameText = nameText;
        this.levelText = levelText;
        this.bottomDivider = bottomDivider;
        this.videoContainer = videoContainer;
        this.countText = countText;
        this.spacer = spacer;
        this.buttonLayout = buttonLayout;
        this.tagLayout = tagLayout;
        this.separator = separator;
        this.statusText = statusText;
        this.durationText = durationText;
        this.scoreText = scoreText;
        this.animationContainer = animationContainer;
        this.lottieView = lottieView;
        this.descText = descText;
        this.clickArea = clickArea;
        this.actionText = actionText;
        this.infoText = infoText;
        this.hintText = hintText;
        this.footerDivider = footerDivider;
        this.remarkText = remarkText;
        this.extraText = extraText;
    }
}
