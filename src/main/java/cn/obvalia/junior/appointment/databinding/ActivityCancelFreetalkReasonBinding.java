package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_cancel_freetalk_reason (the free-talk cancel reason page). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class ActivityCancelFreetalkReasonBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.CheckBox agreeCheckBox;

    @NonNull
    public final android.widget.EditText reasonEditText;

    @NonNull
    public final android.widget.TextView submitButton;

    protected ActivityCancelFreetalkReasonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox agreeCheckBox
        , android.widget.EditText reasonEditText
        , android.widget.TextView submitButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreeCheckBox = agreeCheckBox;
        this.reasonEditText = reasonEditText;
        this.submitButton = submitButton;
    }
}
