package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_appointment_list_header_junior_singapore (the math lesson list header). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentAppointmentListHeaderJuniorSingaporeBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View applyFreeTrial;

    @NonNull
    public final AppointmentListHeaderCoursePlanBinding coursePlan;

    @NonNull
    public final android.widget.LinearLayout emptyContainer;

    @NonNull
    public final android.view.View singleClassAppointment;

    @NonNull
    public final android.widget.TextView tvHeaderText;

    protected AppointmentAppointmentListHeaderJuniorSingaporeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View applyFreeTrial
        , AppointmentListHeaderCoursePlanBinding coursePlan
        , android.widget.LinearLayout emptyContainer
        , android.view.View singleClassAppointment
        , android.widget.TextView tvHeaderText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.applyFreeTrial = applyFreeTrial;
        this.coursePlan = coursePlan;
        this.emptyContainer = emptyContainer;
        this.singleClassAppointment = singleClassAppointment;
        this.tvHeaderText = tvHeaderText;
    }
}
