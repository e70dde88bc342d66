/*
 * A full-screen dialog overlay with a title, a message and confirm and cancel buttons, built as a
 * plain view rather than a window. Its child views are wired up in onFinishInflate. Confirm,
 * cancel and taps outside the dialog frame all remove the overlay from its parent and then report
 * true or false to the ConfirmListener.
 */
package cn.obvalia.talk.utils.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;

public class AlertDlg extends FrameLayout implements View.OnClickListener {
    private boolean cancelOnTouchOutside = true;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * The visible dialog box. Touches that land outside its on-screen bounds count as a cancel.
     */
    private View dialogFrame;
    private ConfirmListener confirmListener;

    public AlertDlg(Context context) {
        this(context, null);
    }

    public AlertDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertDlg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dialogFrame = findViewById(AppResources.Id.alert_dialog_frame);
        titleView = (TextView) findViewById(AppResources.Id.text_title);
        messageView = (TextView) findViewById(AppResources.Id.text_message);
        cancelView = (TextView) findViewById(AppResources.Id.text_cancel);
        confirmView = (TextView) findViewById(AppResources.Id.text_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Removes itself from the parent only while it is visible; a hidden overlay stays attached.
     */
    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    private void setOnDialogConfirm(ConfirmListener confirm) {
        confirmListener = confirm;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) me.getRawX();
            int y = (int) me.getRawY();
            // Raw coordinates and the global visible rect are both measured on the screen, so the
            // two can be compared directly.
            dialogFrame.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)) {
                if (cancelOnTouchOutside) {
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onResult(false);
                    }
                }
            }
        }
        // Consumes every touch, inside or outside the frame, so nothing underneath the overlay
        // gets input while it is shown.
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.recordClick(view);
        int id = view.getId();
        // Dismisses before notifying, so the listener can show another dialog without this one
        // still being attached.
        if (AppResources.Id.text_confirm == id) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onResult(true);
            }
        } else if (AppResources.Id.text_cancel == id) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onResult(false);
            }
        }
    }

    public interface ConfirmListener {
        void onResult(boolean confirm);
    }

}
