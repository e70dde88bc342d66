/*
 * Holds the six views of the appointment-success dialog as public final fields that callers can
 * reach directly. The subclass locates the views and passes them in. The constructor hands the
 * component, root and field count to ViewDataBinding and then stores each view.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AppointmentDialogFixAppointmentSuccessBinding extends ViewDataBinding {

    public final TextView btnCancel;

    public final TextView btnConfirm;

    public final ImageView ivClose;

    public final TextView tvContent1;

    public final TextView tvContent2;

    public final TextView tvTitle;

    /**
     * The parameter order is a contract with the subclass, which passes slot 5 first as btnCancel
     * and slot 2 last as tvTitle.
     */
    protected AppointmentDialogFixAppointmentSuccessBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView btnCancel
        , TextView btnConfirm
        , ImageView ivClose
        , TextView tvContent1
        , TextView tvContent2
        , TextView tvTitle
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.ivClose = ivClose;
        this.tvContent1 = tvContent1;
        this.tvContent2 = tvContent2;
        this.tvTitle = tvTitle;
    }

}
