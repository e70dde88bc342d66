/*
 * Abstract binding for the forbidden-appointment dialog. The constructor receives the confirm
 * button, privacy checkbox and content text but keeps none of them as fields.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogForbiddenAppointmentBinding extends ViewDataBinding {

    protected AppointmentDialogForbiddenAppointmentBinding(Object bindingComponent, View root, int localFieldCount,
            TextView btnConfirm, CheckBox radioPrivacyPolicy, TextView tvContent) {
        super(bindingComponent, root, localFieldCount);
    }
}
