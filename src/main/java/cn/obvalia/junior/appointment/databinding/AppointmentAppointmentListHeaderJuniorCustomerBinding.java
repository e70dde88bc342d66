package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_appointment_list_header_junior_customer (the customer lesson list header). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentAppointmentListHeaderJuniorCustomerBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View b;

    @NonNull
    public final android.widget.TextView d;

    @NonNull
    public final android.widget.TextView e;

    @NonNull
    public final android.widget.TextView f;

    @NonNull
    public final android.widget.TextView g;

    protected AppointmentAppointmentListHeaderJuniorCustomerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View b
        , android.widget.TextView d
        , android.widget.TextView e
        , android.widget.TextView f
        , android.widget.TextView g) {
        super(_bindingComponent, _root, _localFieldCount);
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }
}
