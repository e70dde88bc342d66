package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of layout item_pad_appointment_trial (the pad trial card). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class ItemPadAppointmentTrialBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTrialTitle;
    @NonNull
    public final TextView tvGetTrial;

    protected ItemPadAppointmentTrialBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvTrialTitle
        , TextView tvGetTrial) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTrialTitle = tvTrialTitle;
        this.tvGetTrial = tvGetTrial;
    }
}
