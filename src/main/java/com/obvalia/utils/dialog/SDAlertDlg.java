/*
 * A full-screen alert overlay. It inflates a layout with a title, a message, an optional icon, an
 * optional check box and confirm/cancel buttons, and adds itself to the root view group of an
 * activity instead of using a window. Visibility is the showing state: GONE means not added, and
 * VISIBLE means added to parentView. The factory methods keep a static weak reference to the
 * latest dialog, and opening a new one dismisses the old one. Button clicks and touches outside
 * the dialog frame report through SDAlertDlgClickListener, with a positive result only for the
 * confirm button.
 */
package com.obvalia.utils.dialog;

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

import com.rendavel.baselib.R;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.Util;

import java.lang.ref.WeakReference;

public class SDAlertDlg extends FrameLayout implements View.OnClickListener {
    private ViewGroup parentView;
    private View dialogView;
    private LinearLayout buttonContainer;
    private TextView titleView;
    private TextView messageView;
    private SDAlertDlgClickListener clickListener;
    private ImageView iconView;
    private OnBlankClickedListener blankClickListener;

    /**
     * Only the factory methods set this reference, and only onDetachedFromWindow clears it. Being
     * weak, it does not keep a dialog or its activity from being collected.
     */
    private static WeakReference currentDialog = null;

    /**
     * When false, touches outside the dialog frame are consumed but do nothing.
     */
    private boolean cancelOnBlankTouch = true;

    /**
     * When false, button clicks and dismissCurrent still notify the listener but leave the dialog
     * on screen.
     */
    private boolean cancelable = true;
    private CheckBox checkBox;

    public void setBlankClickListener(OnBlankClickedListener listener) {
        this.blankClickListener = listener;
    }

    public SDAlertDlg(CharSequence title, CharSequence message, Activity context, SDAlertDlgClickListener listener) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_alert_dlg, this);

        // Starting as GONE lets show() pass its check and add the view once; the constructor
        // itself never attaches the view.
        this.setVisibility(View.GONE);
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // This is not null-checked here; the factory methods do that check before they construct.
        this.parentView = (ViewGroup) Util.getRootView(context);
        this.dialogView = findViewById(R.id.alert_dlg_frame);
        this.buttonContainer = (LinearLayout) findViewById(com.rendavel.baselib.R.id.buttons_container);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(com.rendavel.baselib.R.id.tv_message);
        this.iconView = (ImageView) findViewById(R.id.iv_icon);
        this.checkBox = (CheckBox) findViewById(R.id.check_box);
        this.checkBox.setVisibility(View.GONE);
        // Lets links inside the check box text respond to taps.
        this.checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.bn_confirm).setOnClickListener(this);
        findViewById(R.id.bn_cancel).setOnClickListener(this);
        this.clickListener = listener;

        this.messageView.setText(message);
        // A null or empty title falls back to the default title string resource.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        } else {
            this.titleView.setText(getResources().getString(R.string.alert_dlg_default_title));
        }
    }

    /**
     * Only the globally tracked dialog is checked, whatever activity is passed.
     */
    public static boolean isDialogShowing(Activity activity) {
        SDAlertDlg dlg = null;
        if (currentDialog != null) {
            dlg = (SDAlertDlg)currentDialog.get();
        }
        if (dlg != null && dlg.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the tracked dialog was showing, and reports a negative result even
     * when a non-cancelable dialog stays visible.
     */
    public static boolean dismissCurrent(Activity activity) {
        SDAlertDlg dlg = null;
        if (currentDialog != null) {
            dlg = (SDAlertDlg)currentDialog.get();
        }
        if (dlg != null && dlg.isShowing()) {
            if (dlg.cancelable) {
                dlg.dismiss();
            }
            if (dlg.clickListener != null) {
                dlg.clickListener.onResult(false);
            }
            return true;
        } else {
            return false;
        }
    }

    public static SDAlertDlg showMessageDialog(CharSequence msg, Activity activity, SDAlertDlgClickListener listener) {
        return createAndShow(null, msg, activity, listener);
    }

    public static SDAlertDlg createAndShow(CharSequence title, CharSequence msg, Activity context,
                                           SDAlertDlgClickListener listener) {
        // The root activity replaces the given one, so the dialog attaches to the root activity's
        // view tree.
        context = Util.getRootActivity(context);

        ViewGroup parent = Util.getRootView(context);
        if (parent == null) {
            LogEx.debug("getRootView failed: " + context.getLocalClassName());
            return null;
        }

        SDAlertDlg currentDialog = null;
        if (SDAlertDlg.currentDialog != null) {
            currentDialog = (SDAlertDlg)SDAlertDlg.currentDialog.get();
        }

        // The previous dialog is removed without notifying its listener, which keeps at most one
        // tracked dialog visible.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        SDAlertDlg dlg = new SDAlertDlg(title, msg, context, listener);
        SDAlertDlg.currentDialog = new WeakReference(dlg);
        dlg.show();
        return dlg;
    }

    public static SDAlertDlg showNonCancelable(CharSequence title, CharSequence msg, Activity context,
                                               SDAlertDlgClickListener listener) {
        context = Util.getRootActivity(context);

        ViewGroup parent = Util.getRootView(context);
        if (parent == null) {
            LogEx.debug("getRootView failed: " + context.getLocalClassName());
            return null;
        }

        SDAlertDlg currentDialog = null;
        if (SDAlertDlg.currentDialog != null) {
            currentDialog = (SDAlertDlg)SDAlertDlg.currentDialog.get();
        }

        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        SDAlertDlg dlg = new SDAlertDlg(title, msg, context, listener);
        SDAlertDlg.currentDialog = new WeakReference(dlg);
        // Outside touches are ignored, the cancel button is hidden and clicks don't dismiss, so
        // only a direct dismiss() call removes this dialog.
        dlg.setCancelOnBlankTouch(false);
        dlg.setCancelVisible(false);
        dlg.setCanCancel(false);
        dlg.show();
        return dlg;
    }

    public void dismiss() {
        // The visibility guard makes repeated calls harmless: a second dismiss finds GONE and
        // returns.
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            this.parentView.removeView(this);
        }
    }

    public boolean isShowing() {
        return View.VISIBLE == getVisibility();
    }

    public SDAlertDlg setCancelVisible(boolean visible) {
        if (!visible) {
            // Only hides the cancel button; passing true does not bring back a button that was
            // already hidden.
            findViewById(R.id.bn_cancel).setVisibility(View.GONE);
            findViewById(R.id.cancel_divider).setVisibility(View.GONE);
        }
        return this;
    }

    public SDAlertDlg setCancelText(String text) {
        TextView tv = (TextView) findViewById(R.id.bn_cancel);
        tv.setText(text);
        return this;
    }

    public SDAlertDlg setCancelTextColor(int color) {
        TextView tv = (TextView) findViewById(R.id.bn_cancel);
        // The argument is a color resource id that is resolved here, not an ARGB value.
        tv.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    public SDAlertDlg setCancelOnBlankTouch(boolean cancelOnBlankTouch) {
        this.cancelOnBlankTouch = cancelOnBlankTouch;
        return this;
    }

    public SDAlertDlg setConfirmText(String text) {
        TextView tv = (TextView) findViewById(R.id.bn_confirm);
        tv.setText(text);
        return this;
    }

    /** style: a Typeface style (1 is bold) for the confirm button's text */
    public SDAlertDlg setConfirmTextStyle(int style) {
        TextView tv = (TextView) findViewById(R.id.bn_confirm);
        tv.setTypeface(tv.getTypeface(), style);
        return this;
    }

    public SDAlertDlg setConfirmTextColor(int color) {
        TextView tv = (TextView) findViewById(R.id.bn_confirm);
        tv.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    public SDAlertDlg setMessageGravity(int gravity) {
        this.messageView.setGravity(gravity);
        return this;
    }

    public SDAlertDlg setTitleGravity(int gravity) {
        this.titleView.setGravity(gravity);
        return this;
    }

    public SDAlertDlg setIcon(Drawable icon) {
        if (icon != null) {
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setImageDrawable(icon);
        } else {
            this.iconView.setVisibility(View.GONE);
        }

        return this;
    }

    public SDAlertDlg setButtonGravity(int gravity) {
        // Vertical centering is always added, so Gravity.RIGHT becomes right-aligned and
        // vertically centered.
        this.buttonContainer.setGravity(gravity | Gravity.CENTER_VERTICAL);
        return this;
    }

    public void setCanCancel(boolean canCancel) {
        cancelable = canCancel;
    }

    public void show() {
        // 8 is View.GONE, so show() acts only from the GONE state, not from INVISIBLE.
        if (8 == getVisibility()) {
            this.setVisibility(View.VISIBLE);
            this.parentView.addView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // When cancelable, the dialog is removed before the listener runs, so the listener sees
        // isShowing() as false.
        if (cancelable) {
            dismiss();
        }

        if (this.clickListener != null) {
            int btnId = v.getId();
            // Any view id other than bn_confirm, including bn_cancel, gives a negative result.
            clickListener.onResult(btnId == R.id.bn_confirm);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Marking the view GONE when it is detached by other means lets a later show() add it
        // again. The static reference is cleared only if it points to this dialog.
        this.setVisibility(View.GONE);

        SDAlertDlg dlg = null;
        if (SDAlertDlg.currentDialog != null) {
            dlg = (SDAlertDlg)SDAlertDlg.currentDialog.get();
        }
        if (dlg == this) {
            SDAlertDlg.currentDialog.clear();
            SDAlertDlg.currentDialog = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested. Raw screen coordinates are compared with the frame's global
        // visible rect: for a frame spanning x 100 to 980, a touch at x 50 lies outside and
        // cancels the dialog.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            Rect rect = new Rect();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            this.dialogView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                if (cancelOnBlankTouch) {
                    dismiss();
                    // The blank listener takes precedence; the click listener gets false only when
                    // no blank listener is set, so the two never both fire.
                    if (blankClickListener != null) {
                        blankClickListener.onBlankClick();
                    } else if (clickListener != null) {
                        clickListener.onResult(false);
                    }
                }
            }
        }

        // Every touch is consumed, so views under the overlay never receive touches while it is
        // shown.
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        View blank = findViewById(R.id.alert_dlg_bg);

        blank.setBackgroundColor(color);
    }

    /**
     * Package-level access lets the helper listeners in this package reach the check box.
     */
    static CheckBox getCheckBox(SDAlertDlg dlg) {
        return dlg.checkBox;
    }

    public interface SDAlertDlgClickListener {
        void onResult(boolean bPositive);
    }

    public interface OnBlankClickedListener {
        void onBlankClick();
    }
}
