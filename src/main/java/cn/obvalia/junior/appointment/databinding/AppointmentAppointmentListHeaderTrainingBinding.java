package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_appointment_list_header_training (the training lesson list header). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentAppointmentListHeaderTrainingBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView a;

    @NonNull
    public final AppointmentListHeaderCoursePlanTrainingBinding b;

    @NonNull
    public final android.view.View c;

    @NonNull
    public final android.widget.TextView d;

    @NonNull
    public final android.widget.TextView e;

    protected AppointmentAppointmentListHeaderTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView a
        , AppointmentListHeaderCoursePlanTrainingBinding b
        , android.view.View c
        , android.widget.TextView d
        , android.widget.TextView e) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
