/*
 * Holds twelve typed view references for the course-plan row of the lesson list header, each set
 * once in the constructor and final afterwards. The values arrive from the subclass's mapBindings
 * array in slot order 1 to 12. The field list, the constructor's parameters and the subclass's
 * casts must therefore stay aligned.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout appointment_list_header_course_plan (the lesson list header's course-plan row). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; the views that its code reads.
 */
public abstract class AppointmentListHeaderCoursePlanBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View a;

    @NonNull
    public final android.widget.LinearLayout c;

    @NonNull
    public final android.widget.LinearLayout d;

    @NonNull
    public final android.widget.TextView e;

    @NonNull
    public final android.widget.TextView f;

    @NonNull
    public final android.widget.TextView g;

    @NonNull
    public final android.view.View scheduleSetting;

    /**
     * A ConstraintLayout Group: setting its visibility changes the visibility of the views it
     * references inside the constraint root rather than drawing anything of its own.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Group scheduleSettingGroup;

    @NonNull
    public final android.view.View singleClassAppointment;

    @NonNull
    public final android.view.View studyPlanAppointment;

    @NonNull
    public final android.widget.TextView tvAppointmentFavourite;

    @NonNull
    public final android.widget.TextView tvScheduleSetting;

    /**
     * Parameters come in the same order as the slot casts in the subclass, e.g. scheduleSetting is
     * slot 7 and tvScheduleSetting slot 12; the subclass passes 0 for _localFieldCount since
     * nothing is observed.
     */
    protected AppointmentListHeaderCoursePlanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View a
        , android.widget.LinearLayout c
        , android.widget.LinearLayout d
        , android.widget.TextView e
        , android.widget.TextView f
        , android.widget.TextView g
        , android.view.View scheduleSetting
        , androidx.constraintlayout.widget.Group scheduleSettingGroup
        , android.view.View singleClassAppointment
        , android.view.View studyPlanAppointment
        , android.widget.TextView tvAppointmentFavourite
        , android.widget.TextView tvScheduleSetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.scheduleSetting = scheduleSetting;
        this.scheduleSettingGroup = scheduleSettingGroup;
        this.singleClassAppointment = singleClassAppointment;
        this.studyPlanAppointment = studyPlanAppointment;
        this.tvAppointmentFavourite = tvAppointmentFavourite;
        this.tvScheduleSetting = tvScheduleSetting;
    }
}
