package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of layout junior_appointment_view_item_item_select_date (a time slot of a date row). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views that its code looks up.
 */
public abstract class JuniorAppointmentViewItemItemSelectDateBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateText;

    protected JuniorAppointmentViewItemItemSelectDateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateText = dateText;
    }
}
