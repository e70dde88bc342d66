/*
 * Exposes the sinology lesson list header's ten views as public final fields, each assigned once
 * by the constructor from arguments the subclass supplies. They are three LinearLayout containers,
 * four views typed only as View, and three TextViews; no included binding is among them.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_appointment_list_header_junior_sinology (the sinology lesson list header). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentAppointmentListHeaderJuniorSinologyBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout coursePlanActions;

    @NonNull
    public final android.widget.LinearLayout coursePlanContainer;

    @NonNull
    public final android.widget.LinearLayout emptyContainer;

    /**
     * Typed as plain View, so without a cast callers get only View's API, such as visibility and
     * click listeners.
     */
    @NonNull
    public final android.view.View myCourse;

    @NonNull
    public final android.view.View scheduleRecord;

    @NonNull
    public final android.view.View singleClassAppointment;

    @NonNull
    public final android.view.View studyPlanAppointment;

    @NonNull
    public final android.widget.TextView tvEmptyAction;

    @NonNull
    public final android.widget.TextView tvEmptyTitle;

    @NonNull
    public final android.widget.TextView tvHeaderText;

    /**
     * Arguments arrive in the alphabetical order of the fields. A subclass must pass its found
     * views in this same order, because swapping two arguments of the same type would still
     * compile.
     */
    protected AppointmentAppointmentListHeaderJuniorSinologyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout coursePlanActions
        , android.widget.LinearLayout coursePlanContainer
        , android.widget.LinearLayout emptyContainer
        , android.view.View myCourse
        , android.view.View scheduleRecord
        , android.view.View singleClassAppointment
        , android.view.View studyPlanAppointment
        , android.widget.TextView tvEmptyAction
        , android.widget.TextView tvEmptyTitle
        , android.widget.TextView tvHeaderText) {
        // _localFieldCount sizes ViewDataBinding's tracking of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.coursePlanActions = coursePlanActions;
        this.coursePlanContainer = coursePlanContainer;
        this.emptyContainer = emptyContainer;
        this.myCourse = myCourse;
        this.scheduleRecord = scheduleRecord;
        this.singleClassAppointment = singleClassAppointment;
        this.studyPlanAppointment = studyPlanAppointment;
        this.tvEmptyAction = tvEmptyAction;
        this.tvEmptyTitle = tvEmptyTitle;
        this.tvHeaderText = tvHeaderText;
    }
}
