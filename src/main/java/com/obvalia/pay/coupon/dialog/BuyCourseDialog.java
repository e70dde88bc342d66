/*
 * Shows a purchase confirmation dialog that loads the coupons fitting the price, preselects the
 * first one and compares the amount to pay against the account balance. The constructor registers
 * for EventBus events and list updates and starts loading; view holders capture the price and
 * coupon views, and updatePriceText runs only once both exist. Tapping the coupon line opens the
 * selection page, whose posted event replaces the selected coupon. Each button closes the dialog
 * and reports either the shortfall to top up or the chosen coupon ids, and dismissal unregisters
 * both listeners.
 */
package com.obvalia.pay.coupon.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.TradeCouponList;
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback;
import com.obvalia.talk.baseservice.coupon.CouponEventType;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.IDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class BuyCourseDialog extends RendaVelDialog implements BaseList.OnListUpdateListener {

    private final Activity activity;

    private TextView priceView;
    private TextView couponAmountView;
    private final float price;
    private final boolean showBalanceNote;
    private final TradeCouponType tradeType = TradeCouponType.BUY_COURSE;
    private final boolean isPackage;
    private Coupon selectedCoupon;
    /**
     * Amount in yuan by which the payable price exceeds the balance, and zero when the balance
     * covers it. updatePriceText sets it and the button handlers read it.
     */
    private double shortfall = 0.0;
    private final TradeCouponList couponList;

    public BuyCourseDialog(Activity ctx, String desc, float price
            , long courseOwnerId
            , boolean showBalanceNote, boolean isPackage
            , boolean showCheckBox, CouponDialogCallback couponDialogCallback) {
        super(ctx, R.layout.l);


        this.showBalanceNote = showBalanceNote;
        this.price = price;
        this.isPackage = isPackage;
        this.activity = ctx;

        EventBus.getDefault().register(this);

        // The coupon query takes the price in cents, so 19.99 becomes 1999.
        couponList = new TradeCouponList(tradeType, Math.round(price * 100), courseOwnerId);
        couponList.setGType(1);
        couponList.registerOnListUpdateListener(this);
        // Loading starts before any view holder has run, so onListUpdate may fire first; that is
        // why each update path checks both views for null.
        couponList.refresh();

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.R) {
            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                priceView = v;
                // updatePriceText needs both views, so whichever of the two holders runs second
                // triggers it.
                if (couponAmountView != null) {
                    updatePriceText();
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.S) {

            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                if (!TextUtils.isEmpty(desc)) {
                    v.setText(desc);
                } else {
                    v.setText(ctx.getResources().getString(R.string.f));
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.V) {

            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                couponAmountView = v;
                if (priceView != null) {
                    updatePriceText();
                }

                // Opens the coupon selection page with the current coupon as JSON, or an empty
                // string for none; the choice comes back as an EventBus event handled in
                // onEventMainThread.
                v.setOnClickListener(v1 -> {
                    ARouter.getInstance().build("/pay/coupon/select")
                            .withInt("trade_type", tradeType.getCode())
                            .withInt("available", 0)
                            .withFloat("price", price)
                            .withString("coupon", selectedCoupon != null ? selectedCoupon.toJson().toString() : "")
                            .withLong("course_owner", couponList.getCourseOwnerID())
                            .navigation();
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<CheckBox>(R.id.k) {

            @Override
            public void onGetView(RendaVelDialog dlg, CheckBox checkBox) {
                String rule = ctx.getString(R.string.n);
                String content = ctx.getString(R.string.m, rule);

                checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
                checkBox.setMovementMethod(LinkMovementMethod.getInstance());
                checkBox.setChecked(true);
                // Any uncheck is undone at once, so the box always stays checked.
                checkBox.setOnCheckedChangeListener((b, checked) -> {
                    checkBox.setChecked(true);
                });
                // Only the rule text inside the message is clickable, and it opens the refund
                // rules page.
                checkBox.setText(SpanUtils.applyClickable(content.indexOf(rule), rule.length(), content, ResourcesUtils.getColor(ctx, R.color.k),
                        true, v -> {
                            ARouter.getInstance().build("/webview/web/webview")
                                    .withString("url", RendaVelAppUrlSuffix.kRefundRoleUrl.buildUrl())
                                    .navigation();
                        }));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.d) {
            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                v.setTextColor(ResourcesUtils.getColor(activity, R.color.e));
                v.setOnClickListener(view -> {
                    if (dlg != null) {
                        dlg.dismiss(true);
                    }

                    if (couponDialogCallback != null) {
                        // With a shortfall the callback gets the amount to top up; otherwise it
                        // gets true and the ids of the coupons to spend.
                        if (shortfall > 0) {
                            couponDialogCallback.onDiscountSelected(shortfall);
                        } else {
                            couponDialogCallback.onCouponsLoaded(true, buildCouponArray(selectedCoupon));
                        }
                    }
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.c) {
            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                v.setTextColor(ResourcesUtils.getColor(activity, R.color.i));
                v.setOnClickListener(view -> {
                    if (dlg != null) {
                        dlg.dismiss(true);
                    }

                    if (couponDialogCallback != null) {
                        // Cancel reports onCancel when there is a shortfall, and otherwise false
                        // with the coupon ids, just as the close view below does.
                        if (shortfall > 0) {
                            couponDialogCallback.onCancel();
                        } else {
                            couponDialogCallback.onCouponsLoaded(false, buildCouponArray(selectedCoupon));
                        }
                    }
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.a) {

            @Override
            public void onGetView(RendaVelDialog dlg, View v) {
                v.setOnClickListener(view -> {
                    if (dlg != null) {
                        dlg.dismiss(true);
                    }

                    if (couponDialogCallback != null) {
                        if (shortfall > 0) {
                            couponDialogCallback.onCancel();
                        } else {
                            couponDialogCallback.onCouponsLoaded(false, buildCouponArray(selectedCoupon));
                        }
                    }
                });
            }

        });

        // Undoes both registrations made at the start of the constructor, so a dismissed dialog
        // stops receiving events and list updates.
        setOnByDialogDismissListener(new IDialog.OnDismissListener() {
            @Override
            public void onDismissed(IDialog iDialog) {
                EventBus.getDefault().unregister(BuyCourseDialog.this);

                couponList.unregisterOnListUpdateListener(BuyCourseDialog.this);
            }
        });

        setCancelAble(true);
    }

    /**
     * Returns the ids of the coupons to spend: none for a null coupon, and the coupon's own id for
     * a plain one.
     */
    private JSONArray buildCouponArray(Coupon coupon) {
        JSONArray jsonArray = new JSONArray();
        // Price in cents, the same unit as the coupons' getLeft values, which updatePriceText
        // divides by 100 to get yuan.
        int price = Math.round(this.price * 100);
        if (coupon != null) {
            if (coupon.isCombinedCoupon()) {

                ArrayList<Coupon> coupons = coupon.getSubCoupons();

                // Sorts the list that getSubCoupons returns, in the order Coupon's compareTo
                // defines.
                Collections.sort(coupons);

                // take sub-coupons until their remaining value covers the price
                int left = 0;
                // For example, with a price of 5000 cents and sorted sub-coupons worth 3000, 1500
                // and 1000, the running sum goes 3000, 4500, 5500, so all three ids are taken. If
                // the sum never reaches the price, every id is taken.
                for (Coupon c : coupons) {
                    left += c.getLeft();
                    jsonArray.put(c.getCouponId());
                    if (left >= price) {
                        break;
                    }
                }
            } else {
                jsonArray.put(coupon.getCouponId());
            }
        }
        return jsonArray;
    }

    private void setConfirmText(String text) {
        // Looked up on each call, and skipped while the view is not there.
        TextView textView = (TextView) findViewById(R.id.d);
        if (textView != null) {
            textView.setText(text);
        }

    }

    /**
     * Recomputes the coupon line, the payable amount, the shortfall and the confirm button text;
     * both views must already be bound.
     */
    private void updatePriceText() {
        double price = this.price;
        if (selectedCoupon == null) {
            couponAmountView.setText(activity.getString(R.string.v));
        } else {
            float couponPrice = selectedCoupon.getLeft() / 100f;
            // The payable amount is rounded to whole cents before toYuanValue converts it; for
            // example, a price of 30.0 and a coupon left of 1000 give 2000 cents.
            price = FormatUtils.toYuanValue((long) Math.round((this.price - couponPrice) * 100));
            NumberFormat nf = new DecimalFormat("##0.00");
            // When the payable amount is zero or less, the shown discount is the price itself; a
            // price of 8 with a coupon of 10 shows 8.00.
            String priceText = nf.format(price > 0 ? selectedCoupon.getLeft() / 100f : this.price);
            String tips = activity.getString(R.string.h, priceText);
            couponAmountView.setText(SpanUtils.applyColor(tips.indexOf(priceText), priceText.length(),
                    tips, ResourcesUtils.getColor(activity, R.color.f)));
        }

        String tail;
        if (isPackage) {
            tail = activity.getString(R.string.H);
        } else if (showBalanceNote) {
            tail = activity.getString(R.string.i);
        } else {
            tail = "";
        }

        String text;
        // Tablets skip the balance check and always take the covered branch. The small margin
        // keeps float error from counting a price equal to the balance as short; a price of 20
        // against a balance of 15 gives a shortfall of 5.
        if (!BaseApp.isTablet()
                && price > CustomerAccountProfile.getInstance().getBalance() + 0.0001) {
            shortfall = price - CustomerAccountProfile.getInstance().getBalance();
            // A balance at or below 0.001 counts as empty, so the message shows only the
            // shortfall.
            if (CustomerAccountProfile.getInstance().getBalance() <= 0.001) {
                if (isPackage) {
                    text = activity.getString(R.string.K, shortfall, tail);
                } else {
                    text = activity.getString(R.string.l, shortfall, tail);
                }
            } else {
                if (isPackage) {
                    text = activity.getString(R.string.J,
                            CustomerAccountProfile.getInstance().getBalance(), shortfall, tail);
                } else {
                    text = activity.getString(R.string.k,
                            CustomerAccountProfile.getInstance().getBalance(), shortfall, tail);
                }
            }

            setConfirmText(activity.getString(R.string.e0));
        } else {
            shortfall = 0;
            if (isPackage) {
                // A negative payable amount, left by a coupon worth more than the price, is shown
                // as 0.
                text = activity.getString(R.string.I, price > 0 ? price : 0, tail);
            } else {
                text = activity.getString(R.string.j, price > 0 ? price : 0, tail);
            }

            setConfirmText(isPackage ? activity.getString(R.string.d0)
                    : activity.getString(R.string.g));
        }

        priceView.setText(text);
    }


    public static BuyCourseDialog show14(Activity ctx, String desc, float price
            , long courseOwnerId
            , boolean showBalanceNote, boolean isPackage, boolean showCheckBox,
                                         CouponDialogCallback couponDialogCallback) {
        BuyCourseDialog dialog = new BuyCourseDialog(ctx, desc, price, courseOwnerId
                , showBalanceNote, isPackage, showCheckBox, couponDialogCallback);
        dialog.show();
        return dialog;
    }

    /**
     * EventBus calls this on the main thread for each posted Event, and only select-coupon events
     * are handled; null data means paying without a coupon.
     */
    public void onEventMainThread(Event event) {
        if (CouponEventType.kEventSelectCoupon == event.getType()) {

            Coupon conpon = (Coupon) event.getData();
            selectedCoupon = conpon;
            updatePriceText();
        }

    }

    @Override
    public void onListUpdate() {

        // Each update preselects the first loaded coupon and replaces any earlier pick. An empty
        // list hides the coupon line and keeps the current selection.
        if (couponList.itemCount() > 0) {
            selectedCoupon = couponList.itemAt(0);
            if (couponAmountView != null) {
                couponAmountView.setVisibility(View.VISIBLE);
            }
            if (couponAmountView != null && priceView != null) {
                updatePriceText();
            }
        } else {
            if (couponAmountView != null) {
                couponAmountView.setVisibility(View.GONE);
            }
        }
    }
}
