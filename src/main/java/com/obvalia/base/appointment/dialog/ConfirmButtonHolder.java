/*
 * Wires a confirm button that dismisses the dialog and passes the TimeManagerDlg flags to the
 * listener. The listener field is captured once at bind time, so reassigning it later does not
 * affect a bound button; dlg must be set.
 */
package com.obvalia.base.appointment.dialog;

import android.view.View;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

class ConfirmButtonHolder extends RendaVelDialog.Companion.ViewHolder<NoShadowButton> {


    TimeManagerDlg.TimeManagerDlgClickListener listener;

    TimeManagerDlg dlg;

    @Override
    public void onGetView(RendaVelDialog dialog, NoShadowButton view) {
        TimeManagerDlg.TimeManagerDlgClickListener clickListener = listener;
        view.setOnClickListener(v -> {
            onButtonClick(clickListener, dialog, v);
        });
    }

    private void onButtonClick(TimeManagerDlg.TimeManagerDlgClickListener listener,
                               RendaVelDialog dialog, View v) {
        // With no listener the click does nothing at all, not even dismissing.
        if (listener != null) {
            if (null != dialog) {
                dialog.dismiss(true);
            }
            // The flags are read at click time, so they reflect the latest radio selection.
            listener.onConfirm(dlg.getApplyOnce(), dlg.getApplyEveryWeek());
        }
    }

    protected ConfirmButtonHolder() {
        super(0);
    }

}
