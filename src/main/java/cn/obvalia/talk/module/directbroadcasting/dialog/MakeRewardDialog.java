/*
 * Shows a reward prompt as a full-screen overlay view inside the activity's container with id
 * rootView, instead of as a system dialog. The static show call resolves the activity and checks
 * that it has a root view. It then dismisses any overlay already found under the fixed view id,
 * builds a new one and attaches it. The static hide call finds a visible overlay, detaches it and
 * reports a close. Visibility also tracks whether the view is attached, since display and dismiss
 * only add or remove it when it is GONE or VISIBLE. The send, close, outside-touch and hide paths
 * each report to the listener: true for send, false otherwise.
 */
package cn.obvalia.talk.module.directbroadcasting.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiUtil;
import cn.obvalia.talk.R;

import com.obvalia.utils.Logger;

import java.text.DecimalFormat;

/**
 * 输入红包金额对话框
 */
public class MakeRewardDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Inflates the layout into this frame and tags it with the fixed id that findDialog searches
     * for. It starts GONE so that display will add it. The match-parent params (-1, -1) let the
     * overlay cover the whole container and receive touches outside the frame. parentView is
     * looked up here, and display and dismiss use it, so the activity needs a view with id
     * rootView.
     */
    public MakeRewardDialog(Activity activity, OnRewardListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_make_reward_dialog, this);
        setId(R.id.view_make_reward_dialog);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        parentView = findRootView(activity);

        dialogFrame = findViewById(R.id.alertDlgFrame);
        descriptionView = (TextView) findViewById(R.id.tvDescription);
        amountView = (TextView) findViewById(R.id.tvAmount);
        findViewById(R.id.tvSend).setOnClickListener(this);
        findViewById(R.id.imvClose).setOnClickListener(this);
        findViewById(R.id.tvSwitch).setOnClickListener(this);
        this.listener = listener;
    }

    public MakeRewardDialog(Context context) {
        super(context);
    }

    /**
     * 红包回调
     */
    public interface OnRewardListener {
        /**
         * 是否发送红包回调
         *
         * @param isSend true=发送红包  false=关闭
         */
        void onResult(boolean isSend);

        /**
         * 切换按钮点击回调
         */
        void onSwitch();
    }

    /**
     * Returns null, showing nothing, when UiUtil.getRootView gives null for the resolved activity.
     * Otherwise any overlay already present is dismissed without a listener callback before the
     * new one is attached, so repeated show calls leave a single overlay.
     */
    public static MakeRewardDialog show(Activity context, OnRewardListener listener) {
        context = UiUtil.resolveActivity(context);

        if (UiUtil.getRootView(context) == null) {
            Logger.error("getRootView failed: " + context.getLocalClassName());
            return null;
        }

        MakeRewardDialog dialog = findDialog(context);
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new MakeRewardDialog(context, listener);
        dialog.display();
        return dialog;
    }

    /**
     * Looks for the overlay by its fixed id inside the activity's rootView container. Returns null
     * when either the container or the overlay is absent.
     */
    private static MakeRewardDialog findDialog(Activity context) {
        View parent = findRootView(UiUtil.resolveActivity(context));
        if (parent == null) {
            return null;
        } else {
            return (MakeRewardDialog) parent.findViewById(R.id.view_make_reward_dialog);
        }
    }

    private static ViewGroup findRootView(Activity context) {
        return (ViewGroup) context.findViewById(R.id.rootView);
    }

    /**
     * Returns true only when an overlay was found and visible; that overlay is detached and its
     * listener hears onResult(false). Returns false in every other case without calling anything.
     */
    public static boolean hide(Activity context) {
        MakeRewardDialog dialog = findDialog(UiUtil.resolveActivity(context));
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (dialog.listener != null) {
                dialog.listener.onResult(false);
            }
            return true;
        }

        return false;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 显示
     */
    public void display() {
        // The GONE check stops addView from running twice, because adding a view that already has
        // a parent throws.
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            parentView.addView(this);
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Detaches only while visible, so a second dismiss does nothing.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            parentView.removeView(this);
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();

        // Switch leaves the overlay open. Send and close both detach it before calling back, so
        // the listener runs with the overlay already removed.
        if (R.id.tvSwitch == id) {
            if (null != listener) {
                listener.onSwitch();
            }

        } else if (R.id.tvSend == id) {
            dismiss();
            if (null != listener) {
                listener.onResult(true);
            }

        } else if (R.id.imvClose == id) {
            dismiss();
            if (null != listener) {
                listener.onResult(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested. The raw screen coordinates are compared with the dialog
        // frame's on-screen rectangle. A press outside that rectangle closes the overlay and
        // reports false, but only while cancelOnTouchOutside is true.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect dialogRect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(dialogRect);
            if (!dialogRect.contains(x, y)) {
                if (cancelOnTouchOutside) {
                    dismiss();
                    if (null != listener) {
                        listener.onResult(false);
                    }
                }
            }
        }

        // Returning true consumes every touch, so views beneath the full-screen overlay do not
        // receive them.
        return true;
    }

    /**
     * amount is held in fen, and dividing by 100 gives yuan with exactly two decimals. For
     * example, 1250 becomes ￥12.50 and 5 becomes ￥0.05.
     */
    private String getAmountStr() {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return "￥" + decimalFormat.format(amount / 100.0f);
    }

    /**
     * 设置Amount
     */
    public void setAmount(String nickName, int amount) {
        // The field must be stored before getAmountStr runs, because the label is built from it.
        this.amount = amount;
        descriptionView.setText(nickName);
        amountView.setText(getAmountStr());
    }

    /**
     * 获取当前金额
     *
     * @return 金额 单位为分
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Read by onTouchEvent to decide whether a press outside the frame closes the overlay.
     */
    private boolean cancelOnTouchOutside = true;

    /**
     * Its global visible rectangle is the area that counts as inside the dialog.
     */
    private View dialogFrame;
    private TextView descriptionView;
    private TextView amountView;
    private OnRewardListener listener;

    /**
     * Container the overlay is added to and removed from; it is set once in the constructor.
     */
    private ViewGroup parentView;
    private int amount;
}
