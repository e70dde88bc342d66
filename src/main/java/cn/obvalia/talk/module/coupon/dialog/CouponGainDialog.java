/*
 * Shows a full-screen overlay listing the user's current coupons from CouponManager, with a close
 * image and a confirm button. showDialog attaches one overlay per activity; when one is already
 * present it only reloads the coupon list into the existing adapter. The view's visibility doubles
 * as its attached flag, and attach, detach and isShowing all read it. Closing, confirming,
 * touching outside the dialog frame and dismissIfShowing all detach the overlay and then tell the
 * listener whether the user confirmed (true only for the confirm button).
 */
package cn.obvalia.talk.module.coupon.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.coupon.CouponAdapter2;
import cn.obvalia.talk.module.coupon.manager.CouponManager;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.utils.Logger;

public class CouponGainDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Returns null when the raw activity has no root view. The pop-up event is logged only when a
     * new overlay is created; a repeat call refreshes the coupons of the visible one and keeps its
     * original listener, ignoring the new one.
     */
    public static CouponGainDialog showDialog(Activity activity, Listener listener) {
        CouponGainDialog alertDlg;

        Activity rawActivity = UiUtils.getRawActivity(activity);
        View rootViewHolder = UiUtils.getRootViewHolder(rawActivity);
        if (null == rootViewHolder) {
            Logger.error("getRootView failed: " + rawActivity.getLocalClassName());
            return null;
        }
        alertDlg = CouponGainDialog.findDialog(rawActivity);

        if (alertDlg != null) {
            alertDlg.getNewCoupon();
        } else {
            EventTracker.onEvent(rawActivity, "teacher_tab", "优惠券弹框弹出");
            alertDlg = new CouponGainDialog(rawActivity, listener);
            alertDlg.attach();
        }

        return alertDlg;
    }

    /**
     * Finds the overlay by the id set in the constructor, under the activity's rootView, or
     * returns null when that container is missing.
     */
    private static CouponGainDialog findDialog(Activity activity) {
        View contentView = getRootView(UiUtils.getRawActivity(activity));
        if (contentView != null) {
            return (CouponGainDialog) contentView.findViewById(R.id.view_coupon_gain_dialog);
        }
        return null;
    }

    private static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }

    /**
     * Returns true only when a visible overlay was found and dismissed, after notifying its
     * listener with false; returns false and does nothing otherwise.
     */
    public static boolean dismissIfShowing(Activity activity) {
        CouponGainDialog dlg = CouponGainDialog.findDialog(UiUtils.getRawActivity(activity));
        if (dlg != null && dlg.isShowing()) {
            dlg.detach();
            if (dlg.listener != null) {
                dlg.listener.onAlertDlgClicked(false);
            }
            return true;
        }
        return false;
    }

    private ViewGroup parent;
    private View dialogFrame;
    private ImageView closeButton;
    private ListView couponList;
    private Button confirmButton;

    private CouponAdapter2 adapter;
    private CouponGainDialog.Listener listener;

    /**
     * Creates the overlay hidden and match-parent sized (-1, -1); it becomes visible only through
     * attach. The adapter starts with the coupons CouponManager holds at this moment.
     */
    private CouponGainDialog(Activity activity, Listener listener) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.view_coupon_gain_dialog, this);
        setId(R.id.view_coupon_gain_dialog);
        setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(-1, -1);
        this.setLayoutParams(lp);
        parent = getRootView(activity);

        dialogFrame = findViewById(R.id.alertDlgFrame);
        closeButton = (ImageView) findViewById(R.id.imvClose);
        couponList = (ListView) findViewById(R.id.lvCoupon);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        adapter = new CouponAdapter2(activity, CouponManager.instance().getCoupons(), 0);
        couponList.setAdapter(adapter);

        this.listener = listener;

    }

    /**
     * Redirects colouring to the inflated inner root, leaving this frame's background untouched.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Adds the view only while GONE, which keeps it from being added twice to the parent.
     */
    public void attach() {
        if (View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            parent.addView(this);
        }
    }

    /**
     * Replaces the adapter's data with the manager's current coupons; the list view and listener
     * stay the same.
     */
    private void getNewCoupon() {
        adapter.setCoupons(CouponManager.instance().getCoupons());
    }

    public void detach() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            parent.removeView(this);
        }
    }

    /**
     * Detaches on any click before dispatching. With no listener the click only closes the
     * overlay; with one, close reports false and confirm logs its event and reports true.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        detach();
        if (listener != null) {
            if (R.id.imvClose == id) {
                listener.onAlertDlgClicked(false);
            } else if (R.id.btnConfirm == id) {
                EventTracker.onEvent(getContext(), "teacher_tab", "查看优惠券按钮点击");
                listener.onAlertDlgClicked(true);
            }
        }
    }

    /**
     * Consumes every touch so nothing beneath reacts. An ACTION_DOWN whose raw screen point lies
     * outside the frame's global visible rectangle dismisses the overlay with false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Rect frame = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(frame);
            if (!frame.contains(x, y)) {
                detach();
                if (listener != null) {
                    listener.onAlertDlgClicked(false);
                }
            }
        }
        return true;
    }

    public interface Listener {
        void onAlertDlgClicked(boolean confirm);
    }
}
