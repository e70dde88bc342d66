/*
 * Shows a full-screen overlay inside the activity's root view that asks the user to confirm a
 * course purchase, pricing it from the course price, an optional coupon and the account balance.
 * The constructor inflates the layout, registers on the default EventBus and starts a one-item
 * coupon query. The first coupon loaded is applied automatically, and a coupon picked elsewhere
 * arrives as an EventMessage. Each change runs updatePrompt, which rewrites the message, the
 * coupon line and the confirm label and sets topUpAmount. topUpAmount then decides whether closing
 * reports through onTopUp or onCancel, or through onResult; show replaces any instance already
 * attached to the root activity.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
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
import cn.cydevex.ui.ActivityHelper;
import cn.obvalia.talk.AppResources.Color2;
import cn.obvalia.talk.AppResources.Id;
import cn.obvalia.talk.AppResources.Layout;
import cn.obvalia.talk.AppResources.Strings;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.coupon.SelectCouponActivity;
import cn.obvalia.talk.module.coupon.model.Coupon;
import cn.obvalia.talk.module.coupon.model.CouponList;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.talk.baseui.utils.SpanUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PriceUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class BuyCourseDialog extends FrameLayout
        implements View.OnClickListener, DataChangeNotifier.DataChangeListener {

    /**
     * Coupon query for this course, limited to a page size of 1; its class id is passed on to the
     * coupon picker.
     */
    private CouponList couponRequest;
    /**
     * Coupon applied to the price; null means the full price is charged. It is set by the first
     * loaded coupon or by a selection event.
     */
    private Coupon selectedCoupon;
    private PurchaseCallback callback;
    private ViewGroup parentView;
    private View dialogFrame;
    private TextView couponView;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    /**
     * Full course price before any coupon, also handed to the coupon picker.
     */
    private float price;
    /**
     * When true, a press outside the dialog frame closes it; it starts as true.
     */
    private boolean cancelable = true;
    /**
     * Shortfall between the payable price and the balance, recomputed by every updatePrompt call.
     * It is zero when the balance covers the price or the user is a servicer. A value above zero
     * routes closing actions to onTopUp or onCancel instead of onResult.
     */
    private double topUpAmount = 0.0d;
    private boolean showExpireTime;
    private boolean isGroupBuy;

    public BuyCourseDialog(Context context) {
        super(context);
    }

    public BuyCourseDialog(final String title, float price, long courseId,
                           boolean showExpireTime, boolean isGroupBuy,
                           final Activity activity, final PurchaseCallback callback) {
        // Builds the overlay hidden; it appears only through attach. updatePrompt runs before the
        // coupon load, so the full price shows first. The coupon listener is added last, after all
        // views are found.
        super(activity);
        this.price = price;
        this.showExpireTime = showExpireTime;
        LayoutInflater.from(activity).inflate(Layout.view_buy_course_dlg, this);
        setId(Id.view_buy_course_dialog);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        this.isGroupBuy = isGroupBuy;
        // The coupon request takes the price in cents, so 12.5 becomes 1250. The value is rounded,
        // so a float such as 19.99f becomes 1999.
        couponRequest = new CouponList(CouponList.CouponScene.kBuyCourse, Math.round(price * 100),
                courseId);
        couponRequest.setPageSize(1);

        // Container the overlay is later added to and removed from; null if the activity has no
        // view with Id.rootView.
        parentView = findRootView(activity);
        dialogFrame = findViewById(Id.alertDlgFrame);

        couponView = (TextView) findViewById(Id.tvCoupon);
        couponView.setVisibility(GONE);
        couponView.setOnClickListener(this);
        titleView = (TextView) findViewById(Id.title);
        messageView = (TextView) findViewById(Id.textMessage);
        checkBox = (CheckBox) findViewById(Id.checkBox);
        checkBox.setVisibility(View.GONE);
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(Id.bnConfirm).setOnClickListener(this);
        findViewById(Id.bnCancel).setOnClickListener(this);

        // This registration is undone in dismiss, together with removing the coupon listener.
        EventBus.getDefault().register(this);

        this.callback = callback;
        updatePrompt();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(Strings.alert_dlg_default_title));
        }
        couponRequest.addListener(this);
        couponRequest.load();
    }

    /**
     * Resolves the root activity, dismisses any dialog already there without calling its callback,
     * and attaches a new one. When the root activity has no root view it logs and returns null.
     */
    public static BuyCourseDialog show(final String title, float price,  long courseId,
                                       boolean showExpireTime, boolean isGroupBuy,
                                       Activity activity, final PurchaseCallback callback) {
        Activity parent = ActivityHelper.getRootActivity(activity);
        BuyCourseDialog dialog = null;
        if (ActivityHelper.getRootView(parent) == null) {
            Logger.error("getRootView failed: " + parent.getLocalClassName());
        } else {
            BuyCourseDialog oldDialog = findDialog(parent);
            if (null != oldDialog) {
                oldDialog.dismiss();
            }

            dialog = new BuyCourseDialog(title, price, courseId, showExpireTime, isGroupBuy,
                    parent, callback);
            dialog.attach();
        }

        return dialog;
    }

    /**
     * Closes a visible dialog as a cancel: onCancel when a top-up was pending, otherwise
     * onResult(false, null), which passes no coupon even if one was selected. Returns false when
     * no dialog is showing.
     */
    public static boolean hide(final Activity activity) {
        Activity parent = ActivityHelper.getRootActivity(activity);
        BuyCourseDialog dialog = (BuyCourseDialog) findDialog(parent);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            if (null != dialog.callback) {
                if (dialog.topUpAmount > 0) {
                    dialog.callback.onCancel();
                } else {
                    dialog.callback.onResult(false, null);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean isShowing() {
        return VISIBLE == getVisibility();
    }

    /**
     * Finds the instance by its fixed id under the root view, so it returns whichever one is
     * currently attached there.
     */
    private static BuyCourseDialog findDialog(Activity activity) {
        ViewGroup rootView = findRootView(ActivityHelper.getRootActivity(activity));
        if (null == rootView) {
            return null;
        }
        return (BuyCourseDialog) rootView.findViewById(Id.view_buy_course_dialog);
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(Id.rootView);
    }

    /**
     * Shows the check box with the given text and state. Unless disableListener is true, a
     * listener resets the box to the given state on every change, so the user cannot toggle it.
     * The LinkMovementMethod set in the constructor makes links in content tappable.
     */
    public BuyCourseDialog setCheckBox(final boolean checked, boolean disableListener,
                                       CharSequence content) {
        checkBox.setChecked(checked);
        if (!disableListener) {
            checkBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @AutoClick
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AutoClickHelper.record(buttonView);
                            checkBox.setChecked(checked);
                        }
                    }
            );
        }
        checkBox.setText(content);
        checkBox.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        View root = findViewById(Id.alertDlgRoot);
        root.setBackgroundColor(color);
    }

    private void updatePrompt() {

        double newPrice = 0;
        if (null == selectedCoupon) {
            newPrice = price;
            couponView.setText(getContext().getString(Strings.coupon_has_available));
        } else {
            // Coupon amounts are in cents, so 500 becomes 5.0. The difference is rounded back to
            // whole cents before PriceUtils.toYuan; for example, a price of 30.0 minus 5.0 passes
            // 2500.
            float cutPrice = selectedCoupon.getAmount() / 100.f;
            newPrice = PriceUtils.toYuan((long) Math.round((price - cutPrice) * 100));

            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            // The highlighted figure is the coupon amount, or the full price when the coupon
            // covers everything. For example, a price of 3.0 with a 500 coupon shows 3.00. The
            // pattern always prints two decimals, so 0.5 shows as 0.50.
            String discountPrice = decimalFormat.format(newPrice <= 0 ? price : (selectedCoupon.getAmount() / 100.f));
            String content = getContext().getString(Strings.buy_course_discount, discountPrice);

            // Finds the figure inside the formatted text so that only its span turns yellow.
            int startOffset = content.indexOf(discountPrice);
            SpannableStringBuilder stringBuilder = SpanUtils.SpanBuilder.applyColor(
                    startOffset, discountPrice.length(), content,
                    getResources().getColor(Color2.main_yellow));
            couponView.setText(stringBuilder);
        }

        // Group buys always get their own expiry prompt. Other purchases get one only when
        // showExpireTime is set; otherwise an empty string is formatted in.
        String expireString = "";
        if (isGroupBuy) {
            expireString = getContext().getString(Strings.group_buy_course_expire_time_prompt);
        } else {
            if (showExpireTime) {
                expireString = getContext().getString(Strings.buy_course_expire_time_prompt);
            }
        }

        String msg;
        // Servicers skip the balance check. The 0.0001 tolerance absorbs floating-point error, so
        // a balance of 24.99995 still covers a price of 25.0.
        if (AppController.isServicer() || newPrice <= AppInstances.getAccount().getBalance() + 0.0001) {
            topUpAmount = 0.0d;
            // A coupon larger than the price leaves a negative value, which is shown as 0.
            if (newPrice <= 0) {
                newPrice = 0;
            }
            if (isGroupBuy) {
                msg = getContext().getString(Strings.group_buy_course_fee_confirm_prompt,
                        newPrice, expireString);
            } else {
                msg = getContext().getString(Strings.buy_course_fee_confirm_prompt,
                        newPrice, expireString);
            }

            String courseName;
            if (isGroupBuy) {
                courseName = getContext().getString(Strings.direct_broadcasting_buy_confirm_btn);
            } else {
                courseName = getContext().getString(Strings.buy_course_confirm);
            }
            setConfirmText(courseName);
        } else {
            // Amount to top up: a price of 25.0 with a balance of 10.0 gives 15.0.
            topUpAmount = newPrice - AppInstances.getAccount().getBalance();
            // A balance at or below 0.001 counts as empty, so the prompt gives only the top-up
            // amount. Otherwise it also states the current balance.
            if (AppInstances.getAccount().getBalance() <= 0.001) {
                if (isGroupBuy) {
                    msg = getContext().getString(Strings.group_buy_course_fee_confirm_prompt3,
                            topUpAmount, expireString);
                } else {
                    msg = getContext().getString(Strings.buy_course_fee_confirm_prompt3,
                            topUpAmount, expireString);
                }
            } else {
                if (isGroupBuy) {
                    msg = getContext().getString(Strings.group_buy_course_fee_confirm_prompt2,
                            AppInstances.getAccount().getBalance(), topUpAmount, expireString);
                } else {
                    msg = getContext().getString(Strings.buy_course_fee_confirm_prompt2,
                            AppInstances.getAccount().getBalance(), topUpAmount, expireString);
                }
            }
            // The confirm button now means top up, and onClick reports it through onTopUp.
            setConfirmText(getContext().getString(Strings.top_up));
        }
        messageView.setText(msg);
    }

    private BuyCourseDialog setConfirmText(String s) {
        TextView btnConfirm = (TextView) findViewById(Id.bnConfirm);
        btnConfirm.setText(s);
        return this;
    }

    /**
     * Takes a color resource id and resolves it here; it is not a color value.
     */
    public BuyCourseDialog setConfirmTextColor(int color) {
        TextView btnConfirm = (TextView) findViewById(Id.bnConfirm);
        btnConfirm.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    /**
     * Like setConfirmTextColor, this takes a color resource id, but applies it to the cancel
     * button.
     */
    public BuyCourseDialog setCancelTextColor(int color) {
        TextView btnConfirm = (TextView) findViewById(Id.bnCancel);
        btnConfirm.setTextColor(getContext().getResources().getColor(color));
        return this;
    }

    /**
     * onTopUp and onCancel are used while a top-up is pending. Otherwise closing reports onResult,
     * with confirmed true only from the confirm button.
     */
    public static interface PurchaseCallback {
        void onCancel();
        void onTopUp(double topUpAmount);
        void onResult(boolean confirmed, Coupon coupon);
    }

    /**
     * Acts only while hidden, so a second call does not add the view twice.
     */
    public void attach() {
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            parentView.addView(this);
        }
    }

    /**
     * Acts only while visible, so repeated calls do not unregister or remove the view twice.
     */
    public void dismiss() {
        if (VISIBLE == getVisibility()) {
            setVisibility(GONE);
            EventBus.getDefault().unregister(this);
            couponRequest.removeListener(this);
            parentView.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect voteListRect = new Rect();
            // Raw screen coordinates match the global rectangle that getGlobalVisibleRect fills.
            int ex = (int) event.getRawX();
            int ey = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(voteListRect);
            if (!voteListRect.contains(ex, ey)) {
                if (cancelable) {
                    dismiss();
                    if (null != callback) {
                        if (topUpAmount > 0) {
                            callback.onCancel();
                        } else {
                            callback.onResult(false, selectedCoupon);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.record(view);
        int id = view.getId();
        if (Id.tvCoupon == id) {
            AnalyticsHelper.EventTracker.onEvent(getContext(), "lesson_detail",
                    "切换优惠券按钮点击");
            // Opens the coupon picker with the price, the loaded coupon, the current selection and
            // the class id. A choice is applied when a kEventSelectCoupon message reaches
            // onEventMainThread.
            SelectCouponActivity.start(getContext(), price, couponRequest.getCoupon(),
                    selectedCoupon, couponRequest.getClassId());
        } else if (Id.bnConfirm == id) {
            dismiss();
            if (null != callback) {
                if (topUpAmount > 0) {
                    callback.onTopUp(topUpAmount);
                } else {
                    callback.onResult(true, selectedCoupon);
                }
            }
        } else {
            dismiss();
            if (null != callback) {
                if (topUpAmount > 0) {
                    callback.onCancel();
                } else {
                    callback.onResult(false, selectedCoupon);
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (couponRequest.getCount() > 0) {
            selectedCoupon = (Coupon) couponRequest.getItem(0);
            couponView.setVisibility(VISIBLE);
            updatePrompt();
        } else {
            couponView.setVisibility(GONE);
        }
    }

    @SuppressWarnings(value = "unused")
    public void onEventMainThread(EventMessage eventMessage) {
        if (CourseEvent2.kEventSelectCoupon == eventMessage.getType()) {
            selectedCoupon = (Coupon) eventMessage.getData();
            updatePrompt();
        }
    }
}
