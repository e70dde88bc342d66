package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of layout junior_appointment_view_item_select_unit (a unit row). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views that its code looks up.
 */
public abstract class JuniorAppointmentViewItemSelectUnitBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final View selectedIndicator;

    protected JuniorAppointmentViewItemSelectUnitBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , View selectedIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.selectedIndicator = selectedIndicator;
    }
}
