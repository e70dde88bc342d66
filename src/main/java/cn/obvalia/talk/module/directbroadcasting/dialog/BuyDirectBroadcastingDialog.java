/*
 * Shows a purchase confirmation overlay for a broadcast or its playback, combining the price, an
 * optional coupon and the wallet balance. The constructor builds a one-item CouponList for the
 * coupon scene, the price in cents and the broadcast id. It registers with the list and the
 * EventDispatcher, then refreshes the list. onListUpdate picks the first coupon returned, and a
 * kEventSelectCoupon event replaces it. Each change reruns updateContent, which works out
 * payAmount, the shortfall after the discount. payAmount chooses the callback on confirm, cancel
 * or an outside touch. dismiss unregisters from both sources, so every close goes through it.
 */
package cn.obvalia.talk.module.directbroadcasting.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.RootViewHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.coupon.SelectCouponActivity;
import cn.obvalia.talk.module.coupon.model.Coupon;
import cn.obvalia.talk.module.coupon.model.CouponList;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.talk.baseui.utils.text.SpanBuilder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PriceUtils;

import java.text.DecimalFormat;

import event.bus.core.EventDispatcher;

/**
 * 购买直播对话框
 */
public class BuyDirectBroadcastingDialog extends FrameLayout implements View.OnClickListener, DataChangeNotifier.DataChangeListener {
    private ViewGroup rootContainer;
    private View dialogFrame;
    private TextView messageView;
    private TextView titleView;
    private boolean cancelOnTouchOutside = true;
    // 原价
    private float price;
    /**
     * Amount still owed beyond the wallet balance after the coupon, or 0 when the wallet covers
     * it; read by the exit handlers.
     */
    private double payAmount = 0;

    private CheckBox checkBox;
    private TextView couponView;
    private CouponList couponQuery;
    /**
     * Stays null until a coupon arrives from the list or a selection event, and is handed back
     * through onResult.
     */
    private Coupon selectedCoupon;
    /**
     * Switches every message to its playback variant.
     */
    private boolean playback;

    private BuyDialogCallback listener;

    public interface BuyDialogCallback {
        void onTopUp();

        void onPay(double price);

        /**
         * The coupon comes back with the result so the caller can apply it to the order.
         */
        void onResult(boolean orderResult, Coupon coupon);
    }

    /**
     * Inflates nothing and leaves the coupon list and views unset; show builds dialogs with the
     * other constructor.
     */
    public BuyDirectBroadcastingDialog(Context context) {
        super(context);
    }

    public BuyDirectBroadcastingDialog(String title, float price, boolean playback, long broadcastId, CouponList.CouponScene couponScene, Activity activity, BuyDialogCallback listener) {
        super(activity);
        this.price = price;
        this.playback = playback;
        LayoutInflater.from(activity).inflate(AppResources.Layout.view_buy_direct_broadcasting_dlg, this);
        setId(AppResources.Id.view_buy_direct_broadcasting_dlg);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The price is turned into cents with a truncating cast, so 12.5 becomes 1250 and any
        // fraction of a cent is dropped.
        couponQuery = new CouponList(couponScene, (int) (price * 100), broadcastId);
        // Only one coupon is fetched, and onListUpdate selects it automatically.
        couponQuery.setLimit(1);

        rootContainer = getRootContainer(activity);
        dialogFrame = findViewById(AppResources.Id.alertDlgFrame);
        couponView = findViewById(AppResources.Id.tvCoupon);
        // The coupon row stays hidden until onListUpdate finds a coupon.
        couponView.setVisibility(View.GONE);
        couponView.setOnClickListener(this);
        titleView = findViewById(AppResources.Id.title);
        messageView = findViewById(AppResources.Id.textMessage);
        checkBox = findViewById(AppResources.Id.checkBox);
        // Hidden until setCheckBoxOption shows it. LinkMovementMethod lets clickable spans in its
        // text respond to taps.
        checkBox.setVisibility(View.GONE);
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(AppResources.Id.bnConfirm).setOnClickListener(this);
        findViewById(AppResources.Id.bnCancel).setOnClickListener(this);
        // Registration is needed for onEventMainThread to get coupon selections, and dismiss
        // undoes it.
        EventDispatcher.getDefault().register(this);
        this.listener = listener;

        // Runs before any coupon exists, so the first text uses the full price.
        updateContent();

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(AppResources.StringRes.alert_dlg_default_title));
        }

        // The listener is registered before refresh so the first result reaches onListUpdate.
        couponQuery.registerListener(this);
        couponQuery.refresh();
    }

    public static BuyDirectBroadcastingDialog show(String title, float price, boolean playback, long broadcastId, Activity activity, CouponList.CouponScene couponScene, BuyDialogCallback listener) {
        activity = RootViewHelper.getHostActivity(activity);
        View contentView = RootViewHelper.getRootView(activity);
        if (null == contentView) {
            Logger.error("getRootView failed: " + activity.getLocalClassName());
            return null;
        }

        // Any overlay already shown with this id is dismissed, so a new one replaces it.
        BuyDirectBroadcastingDialog shown = findShown(activity);
        if (null != shown) {
            shown.dismiss();
        }

        BuyDirectBroadcastingDialog dlg = new BuyDirectBroadcastingDialog(title, price, playback, broadcastId, couponScene, activity, listener);
        dlg.attachToRoot();
        return dlg;
    }

    private static BuyDirectBroadcastingDialog findShown(Activity activity) {
        ViewGroup rootContainer = getRootContainer(RootViewHelper.getHostActivity(activity));
        return null == rootContainer ? null : (BuyDirectBroadcastingDialog) rootContainer.findViewById(AppResources.Id.view_buy_direct_broadcasting_dlg);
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
        double requiredMoney;
        String message;
        if (selectedCoupon == null) {
            requiredMoney = price;
            couponView.setText(getContext().getString(AppResources.StringRes.coupon_has_available));
        } else {
            // Example: price 30 and a 500-cent coupon give a discount of 5. requiredMoney is then
            // built from round(25 * 100) = 2500 cents through PriceUtils.fromCents, and rounding
            // to whole cents clears float error from the subtraction.
            float discount = ((float) selectedCoupon.getAmountInCents()) / 100.0f;
            requiredMoney = PriceUtils.fromCents(Math.round((price - discount) * 100));
            // The label shows the discount capped at the price, so a 50 coupon on a price of 30
            // reads 30.00. The ##0.00 pattern always gives two decimals, so 5 becomes 5.00.
            String str = new DecimalFormat("##0.00").format(discount >= price ? price : ((float) selectedCoupon.getAmountInCents()) / 100.0f);
            String totalStr = getContext().getString(AppResources.StringRes.buy_course_discount, str);
            // Only the amount inside the formatted text is coloured, found by indexOf.
            couponView.setText(SpanBuilder.createColorSpan(totalStr.indexOf(str), str.length(), totalStr, getResources().getColor(AppResources.Color2.main_yellow)));
        }
        // Example: requiredMoney 25 and balance 10 give payAmount 15 and the text with 10 and 15.
        // A balance at or below 0.001 uses the shorter text with only 15. The confirm button then
        // reads as top-up.
        if (requiredMoney > AppInstances.getWallet().getBalance() + 0.0001) {
            // The shortfall is taken from the same wallet balance used in the comparison.
            payAmount = requiredMoney - AppInstances.getWallet().getBalance();
            if (AppInstances.getWallet().getBalance() <= 0.001) {
                message = getContext().getString(playback ? AppResources.StringRes.direct_broadcasting_buy_playback_confirm_text3 : AppResources.StringRes.direct_broadcasting_buy_confirm_text3, payAmount);
            } else {
                message = getContext().getString(playback ? AppResources.StringRes.direct_broadcasting_buy_playback_confirm_text2 : AppResources.StringRes.direct_broadcasting_buy_confirm_text2, AppInstances.getWallet().getBalance(), payAmount);
            }
            setConfirmText(getContext().getString(AppResources.StringRes.top_up));
        } else {
            payAmount = 0;
            // A coupon larger than the price makes requiredMoney negative, and the text then shows
            // 0.
            message = getContext().getString(playback ? AppResources.StringRes.direct_broadcasting_buy_playback_confirm_text : AppResources.StringRes.direct_broadcasting_buy_confirm_text, requiredMoney > 0 ? requiredMoney : 0);
            setConfirmText(getContext().getString(AppResources.StringRes.direct_broadcasting_buy_confirm_btn));
        }
        messageView.setText(message);
    }


    private BuyDirectBroadcastingDialog setConfirmText(String confirmText) {
        TextView tv = findViewById(AppResources.Id.bnConfirm);
        tv.setText(confirmText);
        return this;
    }

    public BuyDirectBroadcastingDialog setConfirmTextColor(int color) {
        TextView tv = findViewById(AppResources.Id.bnConfirm);
        tv.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    /**
     * 设置checkbox选项
     *
     * @param defaultCheck    checkbox默认选中状态
     * @param enableOption    是否能选中/取消选中
     * @param disableOptionHint checkbox显示的文字
     * @return 本对象
     */
    public BuyDirectBroadcastingDialog setCheckBoxOption(boolean defaultCheck, boolean enableOption, CharSequence disableOptionHint) {
        checkBox.setChecked(defaultCheck);
        if (!enableOption) {
            // When the option is locked, every change is reset to defaultCheck. The listener is
            // added after the first setChecked, so that initial call does not trigger it.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @AutoClick
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AutoClickHelper.handleClick(buttonView);
                    checkBox.setChecked(defaultCheck);
                }
            });
        }
        checkBox.setText(disableOptionHint);
        checkBox.setVisibility(VISIBLE);
        return this;
    }

    public void attachToRoot() {
        // Only a GONE view is added, so the container never gets it twice.
        if (GONE == getVisibility()) {
            this.setVisibility(VISIBLE);
            this.rootContainer.addView(this);
        }
    }

    public void dismiss() {
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            // Unregistering both sources stops coupon updates and events from reaching a removed
            // dialog.
            EventDispatcher.getDefault().unregister(this);
            this.couponQuery.unregisterListener(this);

            this.rootContainer.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            this.dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y) && cancelOnTouchOutside) {
                dismiss();
                if (this.listener != null) {
                    if (payAmount > 0) {
                        this.listener.onTopUp();
                    } else {
                        this.listener.onResult(false, selectedCoupon);
                    }
                }
            }
        }
        // Every event is consumed so touches do not fall through to the screen below.
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.handleClick(view);
        int id = view.getId();
        if (AppResources.Id.tvCoupon == id) {
            AnalyticsHelper.EventTracker.trackEvent(getContext(), "tab_live_cast_detail", "切换优惠券按钮点击");
            // Opens the coupon picker with the price, scene, current coupon and business id. The
            // dialog stays open and waits for the selection event.
            SelectCouponActivity.start(getContext(), price, couponQuery.getScene(), selectedCoupon, couponQuery.getBusinessId());
        } else if (AppResources.Id.bnConfirm == id) {
            dismiss();
            if (this.listener != null) {
                if (payAmount > 0) {
                    this.listener.onPay(payAmount);
                } else {
                    this.listener.onResult(true, selectedCoupon);
                }
            }
        } else {
            dismiss();
            if (this.listener != null) {
                if (payAmount > 0) {
                    this.listener.onTopUp();
                } else {
                    this.listener.onResult(false, selectedCoupon);
                }
            }
        }
    }

    @Override
    public void onListUpdate() {
        // An empty result hides the row but leaves any earlier selectedCoupon in place.
        if (couponQuery.itemCount() > 0) {
            selectedCoupon = (Coupon) couponQuery.itemAt(0);
            couponView.setVisibility(View.VISIBLE);
            updateContent();
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(EventMessage event) {
        if (CourseEvent2.kEventSelectCoupon == event.getType()) {
            // The event data is cast to Coupon, and updateContent then reprices with it.
            selectedCoupon = (Coupon) event.getData();
            updateContent();
        }
    }
}
