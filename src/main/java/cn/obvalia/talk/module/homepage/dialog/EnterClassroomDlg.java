/*
 * Shows an overlay about entering a classroom, with text chosen from a timestamp, a confirm button
 * and a close icon. show() reuses an instance already found in the activity's decor view or
 * inflates and adds one, then sets its text and listener. Confirm reports true; the close icon, or
 * an outside tap while cancelable, reports false, each after the overlay is removed.
 */
package cn.obvalia.talk.module.homepage.dialog;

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
import cn.cydevex.util.DateFormatter;
import cn.obvalia.talk.R;

public class EnterClassroomDlg extends FrameLayout implements View.OnClickListener {

    public EnterClassroomDlg(Context context) {
        this(context, null);
    }

    public EnterClassroomDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterClassroomDlg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private EnterListener listener;
    private View frameView;
    private TextView contentText;

    private boolean cancelable = true;

    /**
     * When an overlay with this id is already in the decor view, it is updated instead of another
     * being added on top.
     */
    public static EnterClassroomDlg show(Activity activity, long l, EnterListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        EnterClassroomDlg dlg = decorView.findViewById(R.id.viewEnterClassroom);
        if (dlg == null) {
            // Inflating with attachToRoot false returns the dialog itself, with layout params made
            // for the decor view, and addView then attaches it.
            dlg = (EnterClassroomDlg) inflater.inflate(R.layout.dlg_enter_classroom, decorView, false);
            decorView.addView(dlg);
        }
        // Safe to call here because inflation has already run onFinishInflate and set contentText.
        dlg.setStamp(l);

        dlg.setOnEnter(listener);
        return dlg;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView = findViewById(R.id.alertDlgFrame);
        contentText = findViewById(R.id.tvContent);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.imvClose).setOnClickListener(this);
    }

    /**
     * Only a visible overlay is removed; a hidden one stays attached.
     */
    public void dismiss() {
        if (getVisibility() == View.VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    public void setOnEnter(EnterListener l) {
        this.listener = l;
    }

    private void setStamp(long stamp) {
        // A stamp at or before now gets the text without a time; a stamp one minute ahead takes
        // the else branch and has its formatted time inserted.
        if (stamp <= System.currentTimeMillis()) {
            contentText.setText(getContext().getString(R.string.enter_classroom_content_2));
        } else {
            contentText.setText(getContext().getString(R.string.enter_classroom_content,
                    DateFormatter.format(stamp)));
        }
    }

    /**
     * Returns this so it can be chained onto show(), for example show(...).setCancelable(false).
     */
    public EnterClassroomDlg setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            frameView.getGlobalVisibleRect(r);

            // When not cancelable, outside taps are ignored and only the confirm button or close
            // icon end the dialog.
            if (!r.contains(x, y) && cancelable) {
                dismiss();
                if (listener != null) {
                    listener.onEnter(false);
                }
            }
        }
        // Every event is consumed, so nothing beneath the overlay gets touches.
        return true;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onClick(v);
        int id = v.getId();
        if (R.id.btnConfirm == id) {
            dismiss();
            if (null != listener) {
                listener.onEnter(true);
            }
        } else if (id == R.id.imvClose){
            dismiss();
            if (null != listener) {
                listener.onEnter(false);
            }
        }
    }

    public interface EnterListener {
        void onEnter(boolean enter);
    }
}
