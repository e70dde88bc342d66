/*
 * Exposes the single-class cancel guide page's card, message text, confirm view and back image as
 * typed fields. The subclass finds them in the inflated tree and passes them once through the
 * constructor.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding of layout fragment_guide_cancel_single_class (a cancel guide page). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class FragmentGuideCancelSingleClassBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout cardLayout;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final ImageView backButton;

    /**
     * The order must match slots 1 to 4 in the subclass. messageText and confirmButton are both
     * TextViews, so exchanging them would not cause a compile error.
     */
    protected FragmentGuideCancelSingleClassBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout cardLayout
        , TextView messageText
        , TextView confirmButton
        , ImageView backButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardLayout = cardLayout;
        this.messageText = messageText;
        this.confirmButton = confirmButton;
        this.backButton = backButton;
    }
}
