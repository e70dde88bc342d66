/*
 * Redeems a coupon code typed into the shared input screen. initData sets the title, button and
 * hint texts, and setupInputViews hides the extra view. onInputConfirm posts the code and handles
 * the reply. On success it posts a kCouponExchangeSuccess message, toasts and closes; error codes
 * 2 to 4 open a CouponDialog with a matching title; any other failure shows the server's message
 * as a toast.
 */
package cn.obvalia.talk.module.coupon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.coupon.dialog.CouponDialog;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.InputBaseActivity;

import com.obvalia.network.NetworkResponse;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponExchangeActivity extends InputBaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, CouponExchangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        titleText = getString(AppResources.StringRes.new_coupon_exchange);
        confirmText = getString(AppResources.StringRes.new_coupon_exchange_btn);
        hintText = getString(AppResources.StringRes.my_coupon_input_hint);
        return true;
    }

    @Override
    protected void setupInputViews() {
        extraView.setVisibility(View.GONE);
    }

    @Override
    protected void onInputConfirm(String input) {
        // TextUtils.isEmpty covers both null and empty input, and either one does nothing at all,
        // with no message to the user.
        if (!TextUtils.isEmpty(input)) {
            DisplayUtils.hideSoftInput(this);

            JSONObject param = new JSONObject();
            try {
                param.put("code", input);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The progress dialog is dismissed first thing in the callback, whatever the result,
            // before any early return.
            ProgressDialog.show(this);
            HttpClient.post("/trade/wallet/coupon/exch", param, new NetworkResponse.TaskCallback() {
                @Override
                public void onTaskFinish(NetworkResponse networkResponse) {
                    ProgressDialog.dismiss(CouponExchangeActivity.this);
                    // One analytics event for success and another for failure, logged before the
                    // result is handled.
                    if (networkResponse.result.success) {
                        AnalyticsHelper.EventTracker.trackEvent(CouponExchangeActivity.this, "MyCouponsPage", "优惠码兑换成功");
                    } else {
                        AnalyticsHelper.EventTracker.trackEvent(CouponExchangeActivity.this, "MyCouponsPage", "优惠码兑换失败");
                    }
                    String tipByCode = "";
                    if (networkResponse.result.success) {
                        // Sends a kCouponExchangeSuccess message to b.a.a.c.a().d, then toasts and
                        // closes this screen.
                        b.a.a.c.a().d(new EventMessage(CouponEventType.kCouponExchangeSuccess));
                        ToastUtil.show(AppResources.StringRes.coupon_exchange_success);
                        finish();
                    } else {
                        String tittle = "";
                        // Code 2 sets a title and a tip; codes 3 and 4 set only a title, so the
                        // tip stays "". Any other code toasts errorMessage() and returns without a
                        // dialog.
                        if (networkResponse.result.errorCode == 2) {
                            tittle = getString(AppResources.StringRes.coupon_exchange_failed_invalid);
                            tipByCode = getString(AppResources.StringRes.coupon_exchange_failed_tip_invalid);
                        } else if (networkResponse.result.errorCode == 3) {
                            tittle = getString(AppResources.StringRes.coupon_exchange_failed_overdue);
                        } else if (networkResponse.result.errorCode == 4) {
                            tittle = getString(AppResources.StringRes.coupon_exchange_failed_used);
                        } else {
                            ToastUtil.show(networkResponse.result.errorMessage());
                            return;
                        }
                        // In this branch success is always false, and the dialog's listener
                        // ignores the user's choice.
                        CouponDialog.showDialog(tittle, tipByCode, CouponExchangeActivity.this, networkResponse.result.success, new CouponDialog.Listener() {
                            @Override
                            public void onResult(boolean confirm) {
                            }
                        });
                    }
                }
            });
        }
    }
}
