/*
 * Base type for the approach-confirm dialog binding. Its constructor takes the dialog's eight
 * views in a fixed order, which the subclass must follow when casting its slots, and passes the
 * component, root and field count to ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogFixApproachConfirmBinding extends ViewDataBinding {

    protected AppointmentDialogFixApproachConfirmBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView btnCancel
        , TextView btnConfirm
        , ConstraintLayout ivRendavelTips
        , ImageView ivTip
        , TextView tvAppontmentTime
        , TextView tvContent1
        , TextView tvContent2
        , TextView tvContent3
        ) {
        super(bindingComponent, root_, localFieldCount);
    }

}
