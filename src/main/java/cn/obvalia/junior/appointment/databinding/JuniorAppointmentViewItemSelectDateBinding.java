package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout junior_appointment_view_item_select_date (a date row with its time slots). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views that its code looks up.
 */
public abstract class JuniorAppointmentViewItemSelectDateBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView dateList;

    protected JuniorAppointmentViewItemSelectDateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , RecyclerView dateList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.dateList = dateList;
    }
}
