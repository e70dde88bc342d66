/*
 * Carries ten final view references for the training course-plan row, filled once by the
 * constructor from the subclass's slots 1 to 10 and public so callers read them directly.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_list_header_course_plan_training (the training lesson list header's course-plan row). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentListHeaderCoursePlanTrainingBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View a;

    @NonNull
    public final android.view.View g;

    @NonNull
    public final android.view.View i;

    @NonNull
    public final android.widget.LinearLayout j;

    @NonNull
    public final android.widget.LinearLayout k;

    @NonNull
    public final android.widget.TextView l;

    @NonNull
    public final android.widget.TextView n;

    @NonNull
    public final android.widget.TextView o;

    @NonNull
    public final android.widget.TextView p;

    @NonNull
    public final android.widget.TextView q;

    /**
     * Order is fixed: a, g and i take slots 1 to 3 as plain Views, j and k take slots 4 and 5 as
     * LinearLayouts, and l, n, o, p, q take slots 6 to 10 as TextViews; changing either side alone
     * shifts every later view.
     */
    protected AppointmentListHeaderCoursePlanTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View a
        , android.view.View g
        , android.view.View i
        , android.widget.LinearLayout j
        , android.widget.LinearLayout k
        , android.widget.TextView l
        , android.widget.TextView n
        , android.widget.TextView o
        , android.widget.TextView p
        , android.widget.TextView q) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.g = g;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
    }
}
