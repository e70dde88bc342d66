/*
 * Holds the pad plan card's views as final public fields, filled once by the constructor from
 * views a subclass has already found. Callers reach the schedule text and the groups for fixed,
 * single and adjusted appointments without a lookup of their own.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binding of layout item_pad_appointment_header (the pad plan card). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class ItemPadAppointmentHeaderBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout vgAdjustSchedule;
    @NonNull
    public final TextView tvScheduleRange;
    @NonNull
    public final TextView tvAdjustSchedule;
    @NonNull
    public final LinearLayout vgFixedAppointment;
    @NonNull
    public final LinearLayout vgSingleAppointment;

    /**
     * Parameters arrive in slot order 1 to 5 from the subclass, so reordering them here means
     * reordering the casts there too.
     */
    protected ItemPadAppointmentHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout vgAdjustSchedule
        , TextView tvScheduleRange
        , TextView tvAdjustSchedule
        , LinearLayout vgFixedAppointment
        , LinearLayout vgSingleAppointment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vgAdjustSchedule = vgAdjustSchedule;
        this.tvScheduleRange = tvScheduleRange;
        this.tvAdjustSchedule = tvAdjustSchedule;
        this.vgFixedAppointment = vgFixedAppointment;
        this.vgSingleAppointment = vgSingleAppointment;
    }
}
