/*
 * Shows a full-screen overlay with a title, a message and a confirm button, and reports the choice
 * through ResultCallback.onResult. The class itself never makes the overlay visible or adds it to
 * a parent. The caller therefore has to add it to the activity's root view and set it VISIBLE, and
 * dismiss later removes it only while it is VISIBLE.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources.Id;
import cn.obvalia.talk.AppResources.Layout;

public class FreeTrialDialog extends FrameLayout implements View.OnClickListener {

    private ViewGroup parentView;
    private View dialogFrame;
    private Button confirmButton;
    private TextView titleView;
    private TextView messageView;
    private ResultCallback callback;

    public FreeTrialDialog(Context context) {
        super(context);
    }

    /**
     * Starts hidden. The title and message are set as given, and only the confirm button gets a
     * click listener.
     */
    public FreeTrialDialog(String title, String message, Activity activity, ResultCallback callback) {
        super(activity);
        LayoutInflater.from(activity).inflate(Layout.view_free_trial_dlg, this);
        setId(Id.view_free_trial_dlg);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // dismiss removes the overlay from this view.
        parentView = findRootView(activity);
        dialogFrame = findViewById(Id.alertDlgFrame);
        confirmButton = (Button) findViewById(Id.btnConfirm);
        titleView = (TextView) findViewById(Id.tvTitle);
        messageView = (TextView) findViewById(Id.tvMessage);

        titleView.setText(title);
        messageView.setText(message);
        confirmButton.setOnClickListener(this);
        this.callback = callback;
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(Id.rootView);
    }

    public void dismiss() {
        if (VISIBLE == getVisibility()) {
            setVisibility(GONE);
            parentView.removeView(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect voteListRect = new Rect();
            int ex = (int) event.getRawX();
            int ey = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(voteListRect);
            if (!voteListRect.contains(ex, ey)) {
                dismiss();
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        }

        return true;
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        int id = view.getId();

        if (Id.btnConfirm == id) {
            dismiss();
            if (null != callback) {
                callback.onResult(true);
            }
        } else {
            dismiss();
            if (null != callback) {
                callback.onResult(false);
            }
        }
    }

    public static interface ResultCallback {
        void onResult(boolean confirmed);
    }

}
