/*
 * Gives the fixed-class cancel guide page direct, typed access to its card, avatar, texts,
 * study-plan button and back button. The subclass resolves each view from the inflated tree and
 * passes them once through the constructor, and the public final fields then stay fixed for the
 * life of the binding.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding of layout fragment_guide_cancel_fixed_class (a cancel guide page). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class FragmentGuideCancelFixedClassBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout cardLayout;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView courseNameText;
    @NonNull
    public final TextView fixedTimeText;
    @NonNull
    public final TextView studyPlanButton;
    @NonNull
    public final ImageView backButton;

    /**
     * Arguments follow the subclass's slot order 1 to 6. The two ImageViews come first and last,
     * so swapping them would compile without any error.
     */
    protected FragmentGuideCancelFixedClassBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout cardLayout
        , ImageView avatarImage
        , TextView courseNameText
        , TextView fixedTimeText
        , TextView studyPlanButton
        , ImageView backButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardLayout = cardLayout;
        this.avatarImage = avatarImage;
        this.courseNameText = courseNameText;
        this.fixedTimeText = fixedTimeText;
        this.studyPlanButton = studyPlanButton;
        this.backButton = backButton;
    }
}
