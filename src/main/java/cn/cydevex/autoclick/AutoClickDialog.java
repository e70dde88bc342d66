/*
 * Alert dialog that shows a scrollable block of small text above two buttons labelled for clearing
 * and copying. Its views are found only inside show(), so the three setters work only after show()
 * has run.
 */
package cn.cydevex.autoclick;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.common_lib.R;

public class AutoClickDialog extends AlertDialog {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;

    public AutoClickDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Throws a NullPointerException if called before show(), since the button and title fields are
     * assigned there.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelButton.setOnClickListener(cancelListener);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmButton.setOnClickListener(confirmListener);
    }

    public void setTitleText(String titleText) {
        this.titleView.setText(titleText);
    }

    @Override
    public void show() {
        super.show();
        // The content view is set after super.show(), and the findViewById calls below then bind
        // the fields the setters use.
        setContentView(R.layout.view_alert_dlg);
        setCanceledOnTouchOutside(false);
        CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
        checkBox.setVisibility(View.GONE);
        cancelButton = (TextView) findViewById(R.id.bn_cancel);
        confirmButton = (TextView) findViewById(R.id.bn_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Up to 15 lines are visible; longer text scrolls inside the view through the movement
        // method set below.
        titleView.setMaxLines(15);
        titleView.setVerticalScrollBarEnabled(true);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView.setTextSize(12);
        cancelButton.setText("清除");
        confirmButton.setText("复制");
    }
}
