/*
 * Screen for redeeming a coupon code, reachable through the route path in its annotation. initData
 * sets the title, default text and hint fields that BaseEditTextActivity uses. onSubmit ignores
 * empty input; otherwise it hides the keyboard, shows a progress HUD and sends {"code": text} to
 * the exchange endpoint. handleExchangeResult dismisses the HUD and logs an analytics event for
 * success or failure. On success it posts kCouponExchangeSuccess on EventBus, shows a toast and
 * finishes. On failure it shows a dialog for error codes 2, 3 and 4, and the server's error
 * message as a toast for any other code.
 */
package com.obvalia.pay.coupon;

import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.dialog.CouponExchangeDialog;
import com.obvalia.talk.baselogic.databinding.BaseActivityEditTextBinding;
import com.obvalia.talk.baseservice.coupon.CouponEventType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/pay/coupon/activity/exchange", name = "优惠券兑换")
public class CouponExchangeActivity extends BaseEditTextActivity {


    /**
     * Result listener for the exchange request. It is the only place the HUD shown in onSubmit is
     * dismissed.
     */
    private void handleExchangeResult(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            UMAnalyticsHelper.onEvent(this, "MyCouponsPage", "优惠码兑换成功");
        } else {
            UMAnalyticsHelper.onEvent(this, "MyCouponsPage", "优惠码兑换失败");
        }
        if (task.result.success) {
            // Posted on the default EventBus for any subscriber before the activity finishes.
            EventBus.getDefault().post(new Event(CouponEventType.kCouponExchangeSuccess));
            RendavelToastUtils.INSTANCE.showLongRes(R.string.u);
            CouponExchangeActivity.this.finish();
            return;
        }

        // 根据errorCode获取标题跟message
        String title = "";
        // Only error code 2 sets a message; codes 3 and 4 show a dialog with an empty message.
        String message = "";
        if (task.result.errorCode == 2) {
            title = getString(R.string.q);
            message = getString(R.string.s);
        } else if (task.result.errorCode == 3) {
            title = getString(R.string.r);
        } else if(task.result.errorCode == 4){
            title = getString(R.string.t);
        } else {
            // Unrecognised codes return here, so no dialog is shown.
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
            return;
        }

        // Reached only on failure, so the success flag passed is always false. The callback is
        // empty, so dismissing the dialog leaves the screen open for another try.
        CouponExchangeDialog.Companion.show(
                this,
                title,
                message,
                task.result.success,
                text -> {
                }
        );
    }

    @Override
    protected boolean initData() {
        // title, defaultText and hint are fields of BaseEditTextActivity. Returning true lets
        // setup continue.
        title = getString(R.string.b0);
        defaultText = getString(R.string.c0);
        hint = getString(R.string.N);
        return true;
    }

    @Override
    protected void setupContent() {
        ((BaseActivityEditTextBinding) mBindingView).hintText.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit(String text) {
        // Empty input sends no request and shows no feedback.
        if (!TextUtils.isEmpty(text)) {
            AndroidPlatformUtil.hideKeyboardForActivity(this);
            JSONObject object = new JSONObject();
            try {
                // With a constant non-null key and a String value, JSONObject.put does not throw,
                // so the ignored catch does not lose input.
                object.put("code", text);
            } catch (JSONException ignored) {
            }

            XCProgressHUD.show(this);
            // The activity is set as the lifecycle owner, and handleExchangeResult receives the
            // finished task.
            new HttpTaskBuilder("/trade/wallet/coupon/exch")
                    .putParams(object)
                    .setLifecycleOwner(getActivity())
                    .setListener(this::handleExchangeResult)
                    .build();
        }
    }


}
