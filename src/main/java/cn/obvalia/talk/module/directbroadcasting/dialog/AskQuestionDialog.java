/*
 * Puts up a full-screen overlay inside the activity's rootView container that asks the user to
 * confirm paying a question's price from the account balance. show dismisses any earlier copy
 * found by id, the constructor inflates the layout and fills the text through updateContent, and
 * attachToRoot adds the view to the container. remainingBalance, set once in updateContent, picks
 * the callback on every exit. When it is positive, confirm calls onPay with the shortfall, and
 * cancel or a touch outside the frame calls onTopUp. Otherwise confirm calls onResult(true) and
 * cancel calls onResult(false). Each exit removes the overlay before the callback runs.
 */
package cn.obvalia.talk.module.directbroadcasting.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiUtil;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;

import com.obvalia.utils.Logger;

import de.greenrobot.event.EventBus;

/**
 * 提问对话框
 */
public class AskQuestionDialog extends FrameLayout implements View.OnClickListener {
    private ViewGroup rootContainer;
    private View dialogFrame;
    private TextView messageView;
    private TextView titleView;
    /**
     * Nothing in this class changes it, so a touch outside the frame always cancels.
     */
    private boolean cancelOnTouchOutside = true;
    private float price;
    /**
     * Amount by which price exceeds the balance, or 0 when the balance covers it; kept for the
     * exit handlers.
     */
    private double remainingBalance = 0;

    private AskQuestionCallback listener;

    /**
     * onTopUp and onPay are only used while the balance is short; onResult is used only when it
     * covers the price.
     */
    public interface AskQuestionCallback {
        void onTopUp();

        void onPay(double price);

        void onResult(boolean orderResult);
    }

    /**
     * Inflates nothing and leaves the container, views and listener unset; show builds dialogs
     * with the other constructor.
     */
    public AskQuestionDialog(Context context) {
        super(context);
    }

    public AskQuestionDialog(String title, float price, Activity activity, AskQuestionCallback listener) {
        super(activity);
        this.price = price;
        LayoutInflater.from(activity).inflate(AppResources.Layout.view_ask_question_dlg, this);
        // The fixed id is what findShown searches for, which keeps one of these per container.
        setId(AppResources.Id.view_ask_question_dlg);
        // Starting GONE is what lets the check in attachToRoot add the view.
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer = getRootContainer(activity);
        dialogFrame = findViewById(AppResources.Id.alertDlgFrame);
        titleView = findViewById(AppResources.Id.title);
        messageView = findViewById(AppResources.Id.textMessage);
        findViewById(AppResources.Id.bnConfirm).setOnClickListener(this);
        findViewById(AppResources.Id.bnCancel).setOnClickListener(this);
        this.listener = listener;

        // Needs messageView and the confirm button, so it must come after the findViewById calls.
        updateContent();

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(AppResources.StringRes.alert_dlg_default_title));
        }
    }

    public static AskQuestionDialog show(String title, float price, Activity activity, AskQuestionCallback listener) {
        activity = UiUtil.resolveActivity(activity);
        View contentView = UiUtil.getRootView(activity);
        if (null == contentView) {
            Logger.error("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        // Any existing overlay with this id is dismissed first, so two never stack.
        AskQuestionDialog shown = findShown(activity);
        if (null != shown) {
            shown.dismiss();
        }

        AskQuestionDialog dlg = new AskQuestionDialog(title, price, activity, listener);
        dlg.attachToRoot();
        return dlg;
    }

    private static AskQuestionDialog findShown(Activity activity) {
        ViewGroup rootContainer = getRootContainer(UiUtil.resolveActivity(activity));
        return null == rootContainer ? null : rootContainer.findViewById(AppResources.Id.view_ask_question_dlg);
    }

    private static ViewGroup getRootContainer(Activity activity) {
        return activity.findViewById(AppResources.Id.rootView);
    }

    @Override
    public void setBackgroundColor(int color) {
        View viewRoot = findViewById(AppResources.Id.alertDlgRoot);
        viewRoot.setBackgroundColor(color);
    }

    private void updateContent() {
        String message;
        // Example: price 10 and balance 3 give a shortfall of 7, and the top-up text shows 3 and
        // 7. With balance 0 the text shows only 7. With balance 10 the test 10 > 10.0001 fails, so
        // the plain price text is used. The 0.0001 margin keeps a price equal to the balance from
        // counting as short.
        if (price > AppInstances.getAccountProfile().getBalance() + 0.0001) {
            remainingBalance = price - AppInstances.getAccountProfile().getBalance();
            if (AppInstances.getAccountProfile().getBalance() <= 0.001) {
                message = getContext().getString(AppResources.StringRes.direct_broadcasting_ask_question_confirm_text3, remainingBalance);
            } else {
                message = getContext().getString(AppResources.StringRes.direct_broadcasting_ask_question_confirm_text2, AppInstances.getAccountProfile().getBalance(), remainingBalance);
            }
            setConfirmText(getContext().getString(AppResources.StringRes.top_up));
        } else {
            remainingBalance = 0;
            // A zero or negative price is shown as 0.0.
            message = getContext().getString(AppResources.StringRes.direct_broadcasting_ask_question_confirm_text, price > 0 ? price : 0.0);
            setConfirmText(getContext().getString(AppResources.StringRes.direct_broadcasting_buy_confirm_btn));
        }
        messageView.setText(message);
    }

    private AskQuestionDialog setConfirmText(String confirmText) {
        TextView tv = findViewById(AppResources.Id.bnConfirm);
        tv.setText(confirmText);
        return this;
    }

    public AskQuestionDialog setConfirmTextColor(int color) {
        TextView tv = findViewById(AppResources.Id.bnConfirm);
        tv.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    public void attachToRoot() {
        // Only a GONE view is added, so repeated calls cannot add it to the container twice.
        if (GONE == getVisibility()) {
            this.setVisibility(VISIBLE);
            this.rootContainer.addView(this);
        }
    }

    public void dismiss() {
        // Only a visible dialog is hidden and removed, so a second call does nothing.
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            EventBus.getDefault().unregister(this);

            this.rootContainer.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are compared with the frame's global rectangle, so both use the
        // same coordinate space.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            this.dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y) && cancelOnTouchOutside) {
                dismiss();
                if (this.listener != null) {
                    if (remainingBalance > 0) {
                        this.listener.onTopUp();
                    } else {
                        this.listener.onResult(false);
                    }
                }
            }
        }
        // Consuming every event stops touches from reaching the views under the overlay.
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();
        // Any other clicked id, which means the cancel button, takes the decline path below.
        if (AppResources.Id.bnConfirm == id) {
            dismiss();
            if (this.listener != null) {
                if (remainingBalance > 0) {
                    this.listener.onPay(remainingBalance);
                } else {
                    this.listener.onResult(true);
                }
            }
        } else {
            dismiss();
            if (this.listener != null) {
                if (remainingBalance > 0) {
                    this.listener.onTopUp();
                } else {
                    this.listener.onResult(false);
                }
            }
        }
    }
}
