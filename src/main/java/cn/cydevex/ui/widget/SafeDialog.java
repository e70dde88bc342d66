/*
 * Shows an AlertDialog built on the alert layout, with all setup done inside show(): the content
 * view, no cancelling by back or an outside touch, a hidden check box and a fixed title.
 */
package cn.cydevex.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.common_lib.R;

public class SafeDialog extends AlertDialog {

    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;

    public SafeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The button fields are only looked up in show(), so both listener setters work only after
     * show() has run.
     */
    public void setCancelListener (View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener (View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        setContentView(R.layout.view_alert_dlg);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title);
        cancelButton = findViewById(R.id.bnCancel);
        confirmButton = findViewById(R.id.bnConfirm);
        findViewById(R.id.checkBox).setVisibility(View.GONE);
        titleView.setText(R.string.delete_data);
    }
}
