/*
 * Shows a full-screen coupon result overlay inside the activity's root view, with title and date
 * lines and an image that marks success or error. showDialog removes any overlay already present
 * and attaches a fresh one, so at most one is found by its id. The view's own visibility is its
 * attached flag: attach and detach change it together with the parent's child list. A tap on the
 * close image or any touch outside the inner frame detaches the overlay and reports false to the
 * listener.
 */
package cn.obvalia.talk.module.coupon.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiUtil;
import cn.obvalia.talk.R;

import com.obvalia.utils.LogEx;

public class CouponDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Gives up and returns null when the raw activity has no root view; otherwise any existing
     * overlay is detached before the new one is built, so repeated calls replace the content
     * instead of stacking views.
     */
    public static CouponDialog showDialog(String desc, String dateInfo, Activity activity, boolean success, Listener listener) {
        Activity rawActivity = UiUtil.resolveActivity(activity);
        View rootViewHolder = UiUtil.getRootView(rawActivity);
        if (null == rootViewHolder) {
            LogEx.error("getRootView failed: " + rawActivity.getLocalClassName());
            return null;
        }

        CouponDialog alertDlg = CouponDialog.findDialog(rawActivity);

        if (alertDlg != null) {
            alertDlg.detach();
        }

        alertDlg = new CouponDialog(desc, dateInfo, rawActivity, success, listener);
        alertDlg.attach();

        return alertDlg;
    }

    /**
     * Looks the overlay up by the id the constructor assigns, searching only under the activity's
     * rootView; returns null when that container is absent.
     */
    private static CouponDialog findDialog(Activity activity) {
        View contentView = getRootView(UiUtil.resolveActivity(activity));
        if (contentView != null) {
            return (CouponDialog) contentView.findViewById(R.id.view_coupon_dialog);
        }
        return null;
    }

    private static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }

    private ViewGroup parent;
    private View dialogFrame;
    private TextView title;
    private TextView subtitle;
    private ImageView closeButton;
    private Listener listener;

    /**
     * Builds the overlay hidden (GONE) and sized to match its parent in both directions (-1), so
     * it covers the root view and can catch touches outside the dialog frame; the caller must
     * attach it to show it.
     */
    private CouponDialog(String desc, String dateInfo, Activity activity, boolean success, Listener listener) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.view_coupon_dialog, this);
        setId(R.id.view_coupon_dialog);
        setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(-1, -1);
        this.setLayoutParams(lp);
        parent = getRootView(activity);

        dialogFrame = findViewById(R.id.alertDlgFrame);
        title = (TextView) findViewById(R.id.tvTitle);
        subtitle = (TextView) findViewById(R.id.tvTitle2);
        closeButton = (ImageView) findViewById(R.id.imvClose);
        closeButton.setOnClickListener(this);

        title.setText(desc);
        subtitle.setText(dateInfo);
        if (success)
            closeButton.setImageResource(R.drawable.coupon_exchange_ok);
        else
            closeButton.setImageResource(R.drawable.coupon_exchange_error);
        this.listener = listener;

    }

    /**
     * Colours the inner root of the inflated layout instead of this frame, so the dimmed backdrop
     * can be changed without touching the frame's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }

    /**
     * Only a GONE overlay is added, so a second attach does not add a view that already has a
     * parent, which Android rejects.
     */
    public void attach() {
        if (View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            parent.addView(this);
        }
    }

    public void detach() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            parent.removeView(this);
        }
    }

    /**
     * Every click detaches the overlay; the listener hears false only when the click came from the
     * close image.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();
        detach();
        if (listener != null && R.id.imvClose == id) {
            listener.onResult(false);
        }
    }

    /**
     * Returns true for every event so touches never reach the views underneath. Only ACTION_DOWN
     * is checked, using raw screen coordinates against the frame's global visible rectangle.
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
                    listener.onResult(false);
                }
            }
        }
        return true;
    }

    public interface Listener {
        void onResult(boolean result);
    }
}
