/*
 * Shows an input prompt as a full-screen overlay added to the Activity's root view rather than as
 * a system dialog. Static methods keep a weak reference to the latest dialog, so that showDialog
 * replaces it and dismissCurrent can cancel it, for example from a back press. The dialog starts
 * GONE, attachToParent adds it and opens the soft keyboard, and dismiss removes it. Confirm,
 * cancel and outside touches each report once to the listener.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendavel.businesslib.R;
import com.obvalia.utils.AndroidPlatformUtil;
import cn.cydevex.ui.UiUtil;

import java.lang.ref.WeakReference;

/**
 * 自定义的输入提示窗口
 */
public class SDInputAlertDlg extends FrameLayout implements View.OnClickListener {
    public interface SDAlertDlgClickListener{
        void onResult(boolean ok, String resultString);
    }

    private TextView titleView;
    private View dialogView;
    private EditText inputEdit;
    private ViewGroup parentView;
    private SDAlertDlgClickListener clickListener;
    private boolean cancelOnTouchOutside = true;
    /**
     * Weak, so a dialog that is no longer referenced elsewhere can still be collected; it is
     * cleared on dismiss.
     */
    private static WeakReference currentDlg = null;

    public SDInputAlertDlg(int layoutId, String title, String preText, Activity activity, SDAlertDlgClickListener listener) {
        super(activity);
        // A non-positive layoutId falls back to the default layout. A custom layout needs the same
        // view ids.
        if(layoutId <= 0) {
            layoutId = R.layout.h;
        }
        LayoutInflater.from(activity).inflate(layoutId, this);
        // Starts GONE because attachToParent only attaches from that state.
        this.setVisibility(View.GONE);
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parentView = UiUtil.getRootView(activity);
        dialogView = findViewById(R.id.a);
        titleView = (TextView) findViewById(R.id.v);
        inputEdit = (EditText) findViewById(R.id.e);
        findViewById(R.id.c).setOnClickListener(this);
        findViewById(R.id.b).setOnClickListener(this);
        clickListener = listener;
        titleView.setText(title);
        inputEdit.setText(preText);
    }

    /**
     * Returns true whenever a dialog is showing, even when cancelOnTouchOutside keeps it open, so
     * the caller treats the event as handled.
     */
    public static boolean dismissCurrent(Activity activity) {
        UiUtil.resolveActivity(activity);
        SDInputAlertDlg dlg = currentDlg != null ? (SDInputAlertDlg)currentDlg.get() : null;
        if (dlg != null && dlg.isShowing()) {
            if (dlg.cancelOnTouchOutside) {
                dlg.dismiss();
                if (dlg.clickListener != null) {
                    dlg.clickListener.onResult(false, null);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static SDInputAlertDlg showDialog(int layoutId, String title, String contentHint, Activity activity, SDAlertDlgClickListener listener) {
        Activity cxt = UiUtil.resolveActivity(activity);
        SDInputAlertDlg dlg = currentDlg != null ? (SDInputAlertDlg)currentDlg.get() : null;
        if (dlg != null) {
            dlg.dismiss();
        }

        dlg = new SDInputAlertDlg(layoutId, title, contentHint, cxt, listener);
        currentDlg = new WeakReference(dlg);
        dlg.attachToParent();
        return dlg;
    }

    public static SDInputAlertDlg show(String title, String contentHint, Activity activity, final SDAlertDlgClickListener listener) {
        return showDialog(0, title, contentHint, activity, listener);
    }

    public void dismiss(){
        // The visibility check makes repeated calls harmless, and parentView is only touched while
        // the dialog is attached.
        if(getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            parentView.removeView(this);
            currentDlg = null;
        }
    }

    public boolean isShowing(){
        return getVisibility() == View.VISIBLE;
    }

    public void attachToParent(){
        if(View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            parentView.addView(this);
            //show soft keyboard
            AndroidPlatformUtil.showSoftInput2(inputEdit,getContext());
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, button clicks do nothing, not even dismiss.
        if (clickListener != null) {
            dismiss();
            // ok is true only for the R.id.c button, the one that setConfirmTip labels; the text
            // is trimmed.
            clickListener.onResult(view.getId() == R.id.c, inputEdit.getText().toString().trim());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A DOWN event outside the dialog box's on-screen rectangle cancels it with (false, null).
        if(cancelOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogView.getGlobalVisibleRect(rect);
            if(!rect.contains(x, y)){
                dismiss();
                if(clickListener != null){
                    clickListener.onResult(false, null);
                }
            }
        }
        // Consumes every touch so that views under the overlay stay blocked.
        return true;
    }

    public void setCancelTip(String tip) {
        ((TextView)findViewById(R.id.b)).setText(tip);
    }

    public void setConfirmTip(String tip) {
        ((TextView)findViewById(R.id.c)).setText(tip);
    }

    public void setHint(String hint) {
        inputEdit.setHint(hint);
    }

    public void setInputType(int type) {
        inputEdit.setInputType(type);
    }

    public void setSingleLine(boolean singleLine) {
        inputEdit.setSingleLine(singleLine);
    }
}
