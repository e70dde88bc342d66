package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of layout item_pad_appointment_get (the pad no-lesson card). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class ItemPadAppointmentGetBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvGetAppointment;

    protected ItemPadAppointmentGetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvGetAppointment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvGetAppointment = tvGetAppointment;
    }
}
