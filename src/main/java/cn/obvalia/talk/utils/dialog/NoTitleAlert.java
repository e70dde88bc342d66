/*
 * A message-only confirmation overlay that sits directly on an Activity's decor view. The static
 * show method reuses one instance per Activity, found by view id, or inflates and attaches a new
 * one. It then sets the message and the result listener and returns the alert so the button-text
 * setters can be chained. Every way the alert closes reports a ButtonType: the confirm and cancel
 * buttons, a tap outside the frame and dismissActive.
 */
package cn.obvalia.talk.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.res.LibResources;
import cn.obvalia.talk.AppResources;

public class NoTitleAlert extends FrameLayout implements View.OnClickListener {
    private boolean cancelOnTouchOutside = true;
    private TextView messageView;
    private View dialogFrame;
    private ResultListener resultListener;

    public NoTitleAlert(Context context) {
        this(context, null);
    }

    public NoTitleAlert(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoTitleAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * kClose marks a dismissal that came from no button: a tap outside the frame or dismissActive.
     */
    public enum ButtonType {
        kConfirm,
        kClose,
        kCancel
    }

    /**
     * Because of the id lookup, a second call while an alert is showing replaces its message and
     * listener instead of stacking a new alert. The previous listener is never called.
     */
    public static NoTitleAlert show(Activity activity, String msg, ResultListener resultListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        NoTitleAlert alert = (NoTitleAlert) decorView.findViewById(AppResources.Id.viewNoTitleAlert);
        if (alert == null) {
            // Inflating against decorView without attaching gives the root FrameLayout layout
            // params. It is then added as the decor view's last child, so it draws on top.
            alert = (NoTitleAlert) inflater.inflate(AppResources.Layout.dlg_no_title, decorView, false);
            decorView.addView(alert);
        }
        alert.setText(msg);
        alert.setOnNoTitleAlert(resultListener);
        return alert;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dialogFrame = findViewById(LibResources.Id.alertDlgFrame);
        messageView = (TextView) findViewById(LibResources.Id.textMessage);
        View confirmView = findViewById(LibResources.Id.bnConfirm);
        confirmView.setOnClickListener(this);
        findViewById(LibResources.Id.bnCancel).setOnClickListener(this);
    }

    /**
     * Returns true only if an alert was found and closed, and reports kClose to its listener.
     */
    public static boolean dismissActive(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        NoTitleAlert alert = (NoTitleAlert) decorView.findViewById(AppResources.Id.viewNoTitleAlert);
        boolean ret = false;
        if (alert != null) {
            ret = true;
            alert.dismiss();
            if (alert.resultListener != null) {
                alert.resultListener.onButtonClick(ButtonType.kClose);
            }
        }
        return ret;
    }

    /**
     * Detaching clears the overlay, so a later show call inflates a new instance.
     */
    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    public void setOnNoTitleAlert(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setText(String msg) {
        messageView.setText(msg);
    }

    public NoTitleAlert setConfirmText(String confirmString) {
        TextView textView = (TextView) findViewById(LibResources.Id.bnConfirm);
        textView.setText(confirmString);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value; it is resolved through the context's
     * resources.
     */
    public NoTitleAlert setConfirmTextColor(int resColor) {
        TextView textView = (TextView) findViewById(LibResources.Id.bnConfirm);
        textView.setTextColor(getContext().getResources().getColor(resColor));
        return this;
    }

    public NoTitleAlert setCancelText(String cancelText) {
        TextView textView = (TextView) findViewById(LibResources.Id.bnCancel);
        textView.setText(cancelText);
        return this;
    }

    /**
     * Only hides: passing true does not bring back a cancel button hidden earlier on a reused
     * instance. The divider is hidden along with it.
     */
    public NoTitleAlert showCancelButton(boolean showCancel) {
        if (!showCancel) {
            findViewById(LibResources.Id.bnCancel).setVisibility(GONE);
            findViewById(LibResources.Id.viewButtonDivider).setVisibility(GONE);
        }
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) me.getRawX();
            int y = (int) me.getRawY();
            dialogFrame.getGlobalVisibleRect(rect);

            // Dismisses and reports kClose only for a press that starts outside the frame; presses
            // inside are still consumed.
            if (!rect.contains(x, y)) {
                if (cancelOnTouchOutside) {
                    dismiss();
                    if (resultListener != null) {
                        resultListener.onButtonClick(ButtonType.kClose);
                    }
                }
            }
        }
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.recordClick(view);
        int id = view.getId();
        // Dismisses first and then reports kConfirm or kCancel, so the listener runs after the
        // overlay is gone.
        if (AppResources.Id.bnConfirm == id) {
            dismiss();
            if (resultListener != null) {
                resultListener.onButtonClick(ButtonType.kConfirm);
            }
        } else if (AppResources.Id.bnCancel == id) {
            dismiss();
            if (resultListener != null) {
                resultListener.onButtonClick(ButtonType.kCancel);
            }
        }
    }

    public interface ResultListener {
        void onButtonClick(ButtonType type);
    }
}
