/*
 * Shows a course purchase confirmation that applies the best available coupon and checks the
 * account balance before paying. The constructor registers for EventBus events and asks
 * TradeCouponList for at most one coupon, using the price in cents and the course owner. It then
 * binds the views through view holders. refreshPriceInfo needs both the coupon view and the
 * message view, so it runs once both are bound, and again on each coupon list update or coupon
 * selection event. Each run sets topUpAmount, and that value decides whether the buttons call
 * onPay or onCancel, or call onResult. Dismissing the dialog undoes both registrations.
 */
package com.obvalia.course.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.course.R;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.CouponEventType;
import com.obvalia.pay.coupon.model.TradeCouponList;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.IDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuyCourseDialog extends RendaVelDialog implements BaseList.OnListUpdateListener {
    private final float price;
    private final boolean showExpireTime;
    private final boolean isGroupBuy;
    private final Activity activity;
    private final TradeCouponList couponList;

    private TextView couponView;
    private TextView messageView;
    /**
     * Null means no coupon is applied. The field is set from the first item of the coupon list or
     * from a selection event. It is passed to the coupon selection screen and back to the listener
     * in onResult.
     */
    private Coupon selectedCoupon;
    /**
     * This is the shortfall between the payable price and the balance, and only refreshPriceInfo
     * writes it. Any value above zero routes confirm to onPay and cancel to onCancel. Zero routes
     * both to onResult.
     */
    private double topUpAmount = 0;

    /**
     * onResult gets the confirmed flag and the current coupon when the balance covers the price.
     * onPay gets the shortfall. onCancel is called only while a top-up is pending.
     */
    public interface SDAlertDlgClickListener {
        void onResult(boolean confirmed, Coupon coupon);
        void onPay(double topUpAmount);
        void onCancel();
    }

    /**
     * checkConfig is read directly in the checkbox binder, so callers must pass a non-null config.
     * A null listener is allowed, and the buttons then only dismiss the dialog.
     */
    public BuyCourseDialog(String title, float price,
                           long courseOwner,
                           boolean showExpireTime,
                           boolean isGroupBuy, Activity activity,
                           final SDAlertDlgClickListener listener,
                           final CheckConfig checkConfig) {
        super(activity, R.layout.view_buy_course_dlg);
        this.showExpireTime = showExpireTime;
        this.price = price;
        this.isGroupBuy = isGroupBuy;
        this.activity = activity;
        // The dialog is registered with EventBus for its whole lifetime so that onEventMainThread
        // receives coupon selections. The dismiss listener unregisters it.
        EventBus.getDefault().register(this);

        // The coupon query takes the price in cents, e.g. 12.5 becomes 1250. The value is rounded,
        // so a float such as 12.34 stored as 12.3399 gives 1234.
        couponList = new TradeCouponList(
                TradeCouponList.TradeCouponType.kBuyCourse,
                Math.round(price * 100), courseOwner);
        // Only one coupon is needed, because onListUpdate always takes item 0.
        couponList.setLimit(1);
        // The listener is attached before refresh, so any update that refresh raises reaches
        // onListUpdate.
        couponList.registerOnListUpdateListener(this);
        couponList.refresh();

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.textMessage) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                messageView = view;
                // The message view and the coupon view may bind in either order. Whichever binds
                // second triggers the first price refresh, because refreshPriceInfo writes to both
                // views.
                if (null != couponView) {
                    refreshPriceInfo();
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.title) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                if (!TextUtils.isEmpty(title)) {
                    view.setText(title);
                } else {
                    view.setText(activity.getResources().getString(R.string.alert_dlg_default_title));
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvCoupon) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                couponView = view;
                if (null != messageView) {
                    refreshPriceInfo();
                }
                // Opens the coupon selection route with the trade type, price, current coupon and
                // course owner. Selection results are handled by onEventMainThread.
                view.setOnClickListener(v -> {
                    UMAnalyticsHelper.onEvent(activity,
                            "lesson_detail",
                            "切换优惠券按钮点击");
                    ARouter.getInstance().build("/pay/coupon/select")
                            .withInt("trade_type", couponList.getTradeType().getValue())
                            .withInt("available", 0)
                            .withFloat("price", price)
                            .withSerializable("coupon", selectedCoupon)
                            .withLong("course_owner", couponList.getCourseOwner())
                            .navigation();
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<CheckBox>(R.id.checkBox) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull CheckBox view) {
                view.setVisibility(checkConfig.showCheckBox ? View.VISIBLE : View.GONE);
                // LinkMovementMethod makes links in the checkbox text clickable.
                view.setMovementMethod(LinkMovementMethod.getInstance());
                view.setChecked(checkConfig.checked);
                // In read-only mode every change is reset to the configured value, so a user tap
                // springs back and the box keeps checkConfig.checked.
                if (checkConfig.readOnly) {
                    view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            view.setChecked(checkConfig.checked);
                        }
                    });
                }
                view.setText(checkConfig.text);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.bnConfirm){

            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                view.setTextColor(activity.getResources().getColor(R.color.main_green));
                view.setOnClickListener(view1 -> {
                    dialog.dismiss(true);
                    if (listener != null) {
                        // A positive topUpAmount means the balance is short. Confirming then asks
                        // for a payment of that amount instead of reporting a confirmed purchase.
                        if (topUpAmount > 0) {
                            listener.onPay(topUpAmount);
                        } else {
                            listener.onResult(true,selectedCoupon);
                        }

                    }
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.bnCancel) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                view.setTextColor(activity.getResources().getColor(R.color.text_color_80));
                view.setOnClickListener(view1 -> {
                    dialog.dismiss(true);
                    if (listener != null) {
                        if (topUpAmount > 0) {
                            listener.onCancel();
                        } else {
                            listener.onResult(false,selectedCoupon);
                        }

                    }
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.alertDlgRoot) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                // Tapping the root view behaves exactly like the cancel button.
                view.setOnClickListener(v -> {
                    dialog.dismiss(true);
                    if (listener != null) {
                        if (topUpAmount > 0) {
                            listener.onCancel();
                        } else {
                            listener.onResult(false, selectedCoupon);
                        }
                    }
                });
            }
        });

        // Reverses the EventBus and coupon list registrations made in the constructor, so a
        // dismissed dialog no longer reacts to either.
        setOnDismissListener(new IDialog.OnDismissListener() {
            @Override
            public void onDismiss(IDialog iDialog) {
                EventBus.getDefault().unregister(BuyCourseDialog.this);
                couponList.unregisterOnListUpdateListener(BuyCourseDialog.this);
            }
        });

        setCancelable(true);
    }

    /**
     * The confirm button label switches between the top-up text and the buy text as the balance
     * check in refreshPriceInfo changes.
     */
    private void setConfirmText(String text) {
        TextView tvConfirm = (TextView) findView(R.id.bnConfirm);
        tvConfirm.setText(text);
    }

    /**
     * Requires both couponView and messageView to be bound. It computes the payable price, updates
     * the coupon line, and picks the message and confirm label from the balance.
     */
    private void refreshPriceInfo() {
        double finallyPrice;
        if (selectedCoupon == null) {
            finallyPrice = price;
            couponView.setText(activity.getString(R.string.coupon_has_available));
        } else {
            // The coupon amount is in cents. Price 30.0 with a 500-cent coupon gives 30.0 - 5.0 =
            // 25.0. That result is rounded to 2500 cents before FormatUtils.centsToYuan converts
            // it.
            float finallyTransactionAmount = price - selectedCoupon.getAmount() / 100.0f;
            finallyPrice = FormatUtils.centsToYuan((long) Math.round(finallyTransactionAmount * 100));
            // The highlighted figure is the coupon value. When the payable price is zero or less,
            // the full price is shown instead. For example, price 12.5 with a 300-cent coupon
            // shows "3.00".
            String priceString = new DecimalFormat("##0.00").format(finallyPrice <= 0 ? price : (selectedCoupon.getAmount() / 100.0f));
            String couponText = activity.getString(R.string.buy_course_discount, priceString);
            // Only the first place where priceString appears in couponText is coloured.
            couponView.setText(SpanUtils.colorSpan(couponText.indexOf(priceString),
                    priceString.length(),
                    couponText,
                    activity.getResources().getColor(R.color.main_yellow)));
        }

        String message;
        // A group buy always uses the group expiry prompt. Otherwise the expiry prompt appears
        // only when showExpireTime is set, and the text is empty if it is not.
        String timeoutMessage = isGroupBuy ? activity.getString(R.string.group_buy_course_expire_time_prompt)
                :
                showExpireTime ? activity.getString(R.string.buy_course_expire_time_prompt) : "";
        // Servicers skip the balance check. The 0.0001 margin stops float rounding from treating
        // an equal balance as short. Price 25.0 with balance 10.0 gives topUpAmount 15.0.
        if (!BaseApp.isServicer() && finallyPrice > (CustomerAccountProfile.getInstance().getBalance() + 0.0001)) {
            topUpAmount = finallyPrice - CustomerAccountProfile.getInstance().getBalance();
            // A balance of 0.001 or less counts as empty, so the message mentions only the amount
            // to top up, not the balance.
            if (CustomerAccountProfile.getInstance().getBalance() <= 0.001) {
                message = isGroupBuy ? activity.getString(R.string.group_buy_course_fee_confirm_prompt3, topUpAmount, timeoutMessage)
                        :
                        activity.getString(R.string.buy_course_fee_confirm_prompt3, topUpAmount, timeoutMessage);
            } else {
                message = isGroupBuy ? activity.getString(R.string.group_buy_course_fee_confirm_prompt2, CustomerAccountProfile.getInstance().getBalance(), topUpAmount, timeoutMessage)
                        :
                        activity.getString(R.string.buy_course_fee_confirm_prompt2, CustomerAccountProfile.getInstance().getBalance(), topUpAmount, timeoutMessage);
            }
            setConfirmText(activity.getString(R.string.top_up));
        } else {
            // Clearing the shortfall matters when a newly applied coupon makes the balance enough.
            // Without it the buttons would keep calling onPay and onCancel.
            topUpAmount = 0;
            // A negative payable price, which a coupon larger than the price can produce, is shown
            // as 0.
            message = isGroupBuy ? activity.getString(R.string.group_buy_course_fee_confirm_prompt, finallyPrice <= 0 ? 0 : finallyPrice, timeoutMessage)
                    :
                    activity.getString(R.string.buy_course_fee_confirm_prompt, finallyPrice <= 0 ? 0 : finallyPrice, timeoutMessage);
            setConfirmText(isGroupBuy ? activity.getString(R.string.direct_broadcasting_buy_confirm_btn) : activity.getString(R.string.buy_course_confirm));
        }
        messageView.setText(message);
    }

    @Override
    public void onListUpdate() {
        if (couponList.getCount() > 0) {
            selectedCoupon = couponList.getItem(0);
            // The views may not be bound yet; the binders refresh the prices once both are.
            if (null != couponView) {
                couponView.setVisibility(View.VISIBLE);
                if (null != messageView) {
                    refreshPriceInfo();
                }
            }
        } else if (null != couponView) {
            couponView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread. It assumes both views are already bound when a
     * selection event arrives.
     */
    public void onEventMainThread(Event event) {
        if (CouponEventType.kEventSelectCoupon == event.getType()) {
            selectedCoupon = (Coupon) event.getData();
            refreshPriceInfo();
        }
    }

    /**
     * The fields are package-private and are read only by the checkbox view holder.
     */
    public static class CheckConfig {
        boolean showCheckBox;
        boolean checked;
        boolean readOnly;
        CharSequence text;

        public CheckConfig(boolean showCheckBox, boolean checked, boolean readOnly, CharSequence text) {
            this.showCheckBox = showCheckBox;
            this.checked = checked;
            this.readOnly = readOnly;
            this.text = text;
        }
    }

    /**
     * The showServiceTime argument becomes showExpireTime in the constructor.
     */
    public static BuyCourseDialog show(String title, float price, long courseOwner, boolean showServiceTime, boolean isGroupBuy, Activity activity, SDAlertDlgClickListener listener, CheckConfig checkConfig) {
        BuyCourseDialog dialog = new BuyCourseDialog(title, price, courseOwner, showServiceTime, isGroupBuy, activity, listener, checkConfig);
        dialog.showDialog();
        return dialog;
    }
}
