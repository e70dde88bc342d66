package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;

/**
 * Binding of layout activity_cancel_single_class_reason_junior (the cancel screen). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class ActivityCancelSingleClassReasonJuniorBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout fragmentContainer;

    protected ActivityCancelSingleClassReasonJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
    }
}
