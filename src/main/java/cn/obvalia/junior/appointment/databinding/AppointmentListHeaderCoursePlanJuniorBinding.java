package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_list_header_course_plan_junior (the junior lesson list header's course-plan row). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentListHeaderCoursePlanJuniorBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View a;

    @NonNull
    public final android.view.View g;

    @NonNull
    public final android.widget.LinearLayout i;

    @NonNull
    public final android.widget.LinearLayout j;

    @NonNull
    public final android.widget.TextView k;

    @NonNull
    public final android.widget.TextView m;

    @NonNull
    public final android.widget.TextView n;

    @NonNull
    public final android.widget.TextView p;

    protected AppointmentListHeaderCoursePlanJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View a
        , android.view.View g
        , android.widget.LinearLayout i
        , android.widget.LinearLayout j
        , android.widget.TextView k
        , android.widget.TextView m
        , android.widget.TextView n
        , android.widget.TextView p) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.g = g;
        this.i = i;
        this.j = j;
        this.k = k;
        this.m = m;
        this.n = n;
        this.p = p;
    }
}
