/*
 * Holds the forbidden-appointment dialog's title text, checkbox and confirm text as public final
 * fields, set once by the Impl subclass through the protected constructor.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogForbiddenAppointmentBinding extends ViewDataBinding {

    public final TextView titleText;
    public final CheckBox forbidCheckBox;
    public final TextView confirmText;

    /**
     * The Impl passes slots 3, 2 and 1 to these three view parameters in order.
     */
    protected AppointmentDialogForbiddenAppointmentBinding(Object _bindingComponent, View _root,
                                         int _localFieldCount, TextView titleText,  CheckBox forbidCheckBox, TextView confirmText ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.forbidCheckBox = forbidCheckBox;
        this.confirmText = confirmText;
    }
}
