/*
 * Shows a full-screen overlay with a reserve option and a call option for booking a free trial,
 * and reports the choice through ReserveCallback.onResult(confirmed, isCall). show replaces any
 * instance already in the root activity and attaches the new one. hide and presses outside the
 * dialog frame report (false, false). The overlay is found again by its fixed view id under the
 * activity's rootView, and attach and dismiss add and remove it there, each guarded by its
 * visibility.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.ActivityHelper;
import cn.obvalia.talk.AppResources.Id;
import cn.obvalia.talk.AppResources.Layout;

import com.obvalia.utils.Logger;

public class FreeTrialReserveDialog extends FrameLayout implements View.OnClickListener {

    private ViewGroup parentView;
    private View dialogFrame;
    private ReserveCallback callback;
    private View reserveView;
    private View callView;

    public FreeTrialReserveDialog(Context context) {
        super(context);
    }

    public FreeTrialReserveDialog(final Activity activity, final ReserveCallback
            callback) {
        // Builds the overlay hidden, with click listeners on the reserve and call groups; it
        // appears only after attach.
        super(activity);
        LayoutInflater.from(activity).inflate(Layout.view_free_trial_reserve_dlg, this);
        setId(Id.view_free_trial_reserve_dlg);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        parentView = findRootView(activity);
        dialogFrame = findViewById(Id.alertDlgFrame);
        callView = findViewById(Id.vgCall);
        reserveView = findViewById(Id.vgReserve);

        reserveView.setOnClickListener(this);
        callView.setOnClickListener(this);

        this.callback = callback;
    }

    /**
     * The replaced dialog is dismissed without calling its callback. When the root activity has no
     * root view it logs and returns null.
     */
    public static FreeTrialReserveDialog show(Activity activity, ReserveCallback callback) {
        Activity parent = ActivityHelper.getRootActivity(activity);
        FreeTrialReserveDialog dialog = null;
        if (ActivityHelper.getRootView(parent) == null) {
            Logger.error("getRootView failed: " + parent.getLocalClassName());
        } else {
            FreeTrialReserveDialog oldDialog = findDialog(parent);
            if (null != oldDialog) {
                oldDialog.dismiss();
            }

            dialog = new FreeTrialReserveDialog(parent, callback);
            dialog.attach();
        }

        return dialog;
    }

    /**
     * Returns true only when a visible dialog was closed, and reports that close as neither
     * confirmed nor a call.
     */
    public static boolean hide(Activity activity) {
        Activity parent = ActivityHelper.getRootActivity(activity);
        FreeTrialReserveDialog dialog = findDialog(parent);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            if (null != dialog.callback) {
                dialog.callback.onResult(false, false);
            }
            return true;
        } else {
            return false;
        }
    }

    private static FreeTrialReserveDialog findDialog(Activity activity) {
        ViewGroup rootView = findRootView(ActivityHelper.getRootActivity(activity));
        return null == rootView ? null : (FreeTrialReserveDialog) rootView.findViewById(Id
                .view_free_trial_reserve_dlg);
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(Id.rootView);
    }

    public boolean isShowing() {
        return VISIBLE == getVisibility();
    }

    /**
     * Guarded by visibility, so the overlay is added to the root only once per show.
     */
    public void attach() {
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            parentView.addView(this);
        }
    }


    /**
     * Acts only while visible, so repeated calls remove the view once.
     */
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
                    callback.onResult(false, false);
                }
            }
        }

        return true;
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.record(view);
        int id = view.getId();

        dismiss();
        if (Id.vgReserve == id) {
            if (null != callback) {
                callback.onResult(true, false);
            }
        } else if (Id.vgCall == id) {
            if (null != callback) {
                callback.onResult(true, true);
            }
        } else {
            dismiss();
            if (null != callback) {
                callback.onResult(false, false);
            }
        }
    }

    /**
     * Every cancel path passes false for both arguments.
     */
    public static interface ReserveCallback {
        void onResult(boolean confirmed, boolean isCall);
    }

}
