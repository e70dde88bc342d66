/*
 * Exposes the global lesson list header's views as public final fields, set once by the subclass
 * constructor. They are an ImageView, two plain Views, four TextViews, and in c the binding of the
 * included course-plan row rather than a view.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_appointment_list_header_junior_global (the global lesson list header). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentAppointmentListHeaderJuniorGlobalBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView a;

    @NonNull
    public final android.view.View b;

    /**
     * Holds the included layout's binding rather than a view, so the row's own views are reached
     * through it and not through this class.
     */
    @NonNull
    public final AppointmentListHeaderCoursePlanBinding c;

    @NonNull
    public final android.view.View d;

    @NonNull
    public final android.widget.TextView e;

    @NonNull
    public final android.widget.TextView f;

    @NonNull
    public final android.widget.TextView g;

    @NonNull
    public final android.widget.TextView h;

    /**
     * _localFieldCount is handed to ViewDataBinding, which uses it to size its tracking of
     * observed fields.
     */
    protected AppointmentAppointmentListHeaderJuniorGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView a
        , android.view.View b
        , AppointmentListHeaderCoursePlanBinding c
        , android.view.View d
        , android.widget.TextView e
        , android.widget.TextView f
        , android.widget.TextView g
        , android.widget.TextView h) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
