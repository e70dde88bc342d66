/*
 * Provides an in-window alert dialog: a full-screen FrameLayout, inflated from the alert layout,
 * that is added to the activity's root view on display and removed on dismiss. The static show
 * methods resolve the activity, look up any dialog already under that root by its view id, dismiss
 * it, then build and display a new one. The confirm and cancel buttons, plus touches outside the
 * dialog frame, report to SDAlertDlgClickListener as positive or negative. Visibility also marks
 * attachment: display adds the view only while GONE, and dismiss removes it only while VISIBLE.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.common_lib.R;
import cn.cydevex.ui.UiUtil;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.utils.LogEx;

public class SDAlertDlg extends FrameLayout implements View.OnClickListener {

    private LinearLayout titleBar;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    /**
     * Package-private so the check-change listener in this package can set it directly.
     */
    CheckBox checkBox;
    private SDAlertDlgClickListener clickListener;
    private ViewGroup rootContainer;
    private View dialogFrame;
    /**
     * When true, a press outside the dialog frame dismisses the dialog and reports it as blank or
     * negative.
     */
    private boolean blankCancelable = true;
    private OnBlankClickedListener blankClickListener;
    /**
     * When false, button clicks and the static dismiss still notify the listener but leave the
     * dialog on screen.
     */
    private boolean cancelable = true;

    /**
     * Captures the activity's root container here, so dismiss later removes the view from the same
     * container that display added it to.
     */
    public SDAlertDlg(CharSequence title, CharSequence message, Activity activity, SDAlertDlgClickListener
            clickListener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_alert_dlg, this);
        // This id is what findDialog searches for under the root view.
        setId(R.id.view_alert_dlg);
        // Must start GONE, because display only attaches the view while it is GONE.
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer = UiUtil.getRootView(activity);
        dialogFrame = findViewById(R.id.alertDlgFrame);
        titleBar = findViewById(R.id.vgTitle);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.textMessage);
        iconView = findViewById(R.id.imvTitleIcon);
        checkBox = findViewById(R.id.checkBox);
        checkBox.setVisibility(View.GONE);
        // Lets links in the check box text respond to taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.bnConfirm).setOnClickListener(this);
        findViewById(R.id.bnCancel).setOnClickListener(this);
        this.clickListener = clickListener;

        messageView.setText(message);
        // A null or empty title falls back to the default title string.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(R.string.alert_dlg_default_title));
        }
    }

    public static SDAlertDlg showMessage(CharSequence message, Activity activity, SDAlertDlgClickListener
            clickListener) {
        // The null title makes the dialog show the default title.
        return show(null, message, activity, clickListener);
    }

    /**
     * Returns null when the activity has no root view; otherwise returns the first view under the
     * root with the dialog id, or null.
     */
    private static SDAlertDlg findDialog(Activity activity) {
        View root = UiUtil.getRootView(UiUtil.resolveActivity(activity));
        if (root == null) {
            return null;
        }
        return root.findViewById(R.id.view_alert_dlg);
    }

    /**
     * Returns null and logs when the root view can't be found, so callers must handle a null
     * result.
     */
    public static SDAlertDlg show(CharSequence title, CharSequence message, Activity activity,
                                  SDAlertDlgClickListener clickListener) {
        activity = UiUtil.resolveActivity(activity);
        if (UiUtil.getRootView(activity) == null) {
            LogEx.log("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        SDAlertDlg dialog = SDAlertDlg.findDialog(activity);
        if (dialog != null) {
            // Dismissing the old dialog keeps only one of these dialogs attached to the root.
            dialog.dismiss();
        }
        dialog = new SDAlertDlg(title, message, activity, clickListener);
        dialog.display();
        return dialog;
    }

    /**
     * Ignores outside presses, hides the cancel button and divider, and keeps the dialog open
     * after a button click, so the caller must dismiss it.
     */
    public static SDAlertDlg showNonCancelable(CharSequence title, CharSequence message,
                                               Activity activity, SDAlertDlgClickListener clickListener) {
        activity = UiUtil.resolveActivity(activity);
        if (UiUtil.getRootView(activity) == null) {
            LogEx.log("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        SDAlertDlg dialog = SDAlertDlg.findDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new SDAlertDlg(title, message, activity, clickListener);
        dialog.setBlankCancelable(false);
        dialog.setCancelVisible(false);
        dialog.setCanCancel(false);
        dialog.display();
        return dialog;
    }

    /**
     * The visibility check makes repeated calls harmless; no listener is notified here.
     */
    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            rootContainer.removeView(this);
        }
    }

    /**
     * Returns true whenever a showing dialog is found, and reports a negative answer even when the
     * dialog is non-cancelable and stays open.
     */
    public static boolean dismiss(Activity activity) {
        SDAlertDlg dialog = findDialog(UiUtil.resolveActivity(activity));
        if (dialog != null && dialog.isShowing()) {
            if (dialog.cancelable) {
                dialog.dismiss();
            }
            if (dialog.clickListener != null) {
                dialog.clickListener.onButtonClicked(false);
            }
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public static boolean isShowing(Activity activity) {
        SDAlertDlg dialog = findDialog(activity);
        return dialog != null && dialog.isShowing();
    }

    /**
     * Passing true changes nothing; it does not bring back a button that was already hidden.
     */
    public SDAlertDlg setCancelVisible(boolean show) {
        if (!show) {
            findViewById(R.id.bnCancel).setVisibility(GONE);
            findViewById(R.id.viewButtonDivider).setVisibility(GONE);
        }
        return this;
    }

    public SDAlertDlg setCancelText(String text) {
        ((TextView) findViewById(R.id.bnCancel)).setText(text);
        return this;
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public SDAlertDlg setCancelTextColor(int id) {
        ((TextView) findViewById(R.id.bnCancel)).setTextColor(getContext().getResources().getColor(id));
        return this;
    }

    public SDAlertDlg setBlankCancelable(boolean cancelable) {
        this.blankCancelable = cancelable;
        return this;
    }

    public SDAlertDlg setConfirmText(String text) {
        ((TextView) findViewById(R.id.bnConfirm)).setText(text);
        return this;
    }

    public SDAlertDlg setConfirmTextColor(int id) {
        ((TextView) findViewById(R.id.bnConfirm)).setTextColor(getContext().getResources().getColor(id));
        return this;
    }

    public SDAlertDlg setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public SDAlertDlg setIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(GONE);
        }
        return this;
    }

    public SDAlertDlg setTitleGravity(int gravity) {
        // Vertical centering is always kept; the caller supplies the horizontal part.
        titleBar.setGravity(Gravity.CENTER_VERTICAL | gravity);
        return this;
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClicked(v);
        // The dismiss comes before the listener call, so the listener runs after the view is
        // removed.
        if (cancelable) {
            dismiss();
        }
        if (clickListener != null) {
            // Only the confirm button counts as positive; any other view id reports false.
            clickListener.onButtonClicked(v.getId() == R.id.bnConfirm);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface SDAlertDlgClickListener {
        public void onButtonClicked(boolean isPositive);
    }

    /**
     * Only ACTION_DOWN is checked, by comparing the raw screen point with the frame's on-screen
     * rectangle. Returning true for every event stops touches from reaching views behind the
     * overlay. A blank listener, if set, takes the place of the negative click report.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect dialogRect = new Rect();
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(dialogRect);
            if (!dialogRect.contains(x, y)) {
                if (blankCancelable) {
                    dismiss();
                    if (blankClickListener != null) {
                        blankClickListener.onBlankClicked();
                    } else if (clickListener != null) {
                        clickListener.onButtonClicked(false);
                    }
                }
            }
        }
        return true;
    }

    public void display() {
        // Guards against adding the view to the container twice.
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            rootContainer.addView(this);
        }
    }

    public interface OnBlankClickedListener {
        void onBlankClicked();
    }

    /**
     * Colors the inner root view from the layout rather than this frame.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }

    public void setBlankClickListener(OnBlankClickedListener listener) {
        blankClickListener = listener;
    }

    public void setCanCancel(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
