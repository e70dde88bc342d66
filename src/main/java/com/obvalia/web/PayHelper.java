/*
 * Starts a payment by opening a pay-sheet route with the order fields, then reports the result to
 * the registered listener. The activity is held through a weak reference. If it is gone or
 * unusable, a pay call does nothing. A result callback is attached only when the route result
 * reports a cache hit; in any other case no listener call is made.
 */
package com.obvalia.web;

import android.app.Activity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.web.callback.Pay;
import com.rendavel.web.callback.PayListener;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.web.component.WebActivityOwner;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import org.json.JSONObject;

public class PayHelper implements Pay {

    private final WeakReference<Activity> mActivityReference;
    private PayListener mPayListener;

    @Override
    public void pay(int paymethod, int channel, int paytype, int amount, String paycontext, String saleorderId) {
         // The six-argument form passes empty strings for currency and the foreign currency
         // amount.
         pay(paymethod, channel, paytype, amount, paycontext, saleorderId,"","");
    }

    public void pay(int paymethod, int channel, int paytype, int amount, String paycontext, String saleorderId,String currency,String foreign_currency_amount) {
        final Activity activity = mActivityReference.get();
        if (WebActivityOwner.isUsable(activity)) {
            Param param = new Param();
            param.put("saleorderId", saleorderId);
            param.put("paytype",paytype);
            param.put("amount",amount);
            param.put("paymethod",paymethod);
            param.put("channel",channel);
            param.put("paycontext", paycontext);
            param.put("currency", currency);
            param.put("foreign_currency_amount", foreign_currency_amount);
            RouteResult routeResult = RouterConstants.INSTANCE.openRoute(activity,"/pay/service/start/paysheet",  param);
            if (routeResult.isCacheHit()) {
                // The listener field is read when the callback runs, not when pay is called, so a
                // listener set after pay still gets the result. A null listener skips reporting,
                // but the progress HUD is still dismissed.
                routeResult.setCallback((Boolean succ, JSONObject resultData) -> {
                    if (succ) {
                        if (null != mPayListener) {
                            mPayListener.onPaySucc();
                        }
                    } else {
                        if (null != mPayListener) {
                            mPayListener.onPayFail(true, resultData.optString("msg"));
                        }
                    }

                    // The activity is checked again because it may have become unusable before
                    // this callback ran.
                    if (WebActivityOwner.isUsable(activity)) {
                        XCProgressHUD.dismiss(activity);
                    }
                    // The lambda must return a Kotlin Unit, and null is returned in its place.
                    return (Unit) null;
                });
            }
        }
    }

    public PayHelper(Activity activity) {
        mActivityReference = new WeakReference<>(activity);
    }

    @Override
    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }
}
