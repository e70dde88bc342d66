/*
 * Runs one WeChat app payment synchronously: pay parses the JSON order string into a PayReq,
 * creates and registers the Api on first use, sends the request and blocks on a CountDownLatch.
 * Either cancel or onResp releases the latch; onResp is reached when handleIntent2 passes WeChat's
 * result Intent through the Api. pay then records errorCode and errorMessage, which isSuccess,
 * getErrorCode and getMessage read. Volatile fields carry this state between the blocked thread
 * and the threads that call back.
 */
package com.obvalia.fishpay.pays.wxpay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.fishpay.pays.IPay;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class WXPay implements IPay, IWXAPIEventHandler {
    private static final long DEFAULT_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Wraps the OpenSDK IWXAPI by plain delegation; the package-private constructor accepts any
     * other factory and timeout instead of this one.
     */
    private static final ApiFactory DEFAULT_API_FACTORY = new ApiFactory() {
        @Override
        public Api createApi(Context context, String appId) {
            final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            return new Api() {
                @Override
                public boolean sendRequest(PayReq req) {
                    return api.sendReq(req);
                }

                @Override
                public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                    api.handleIntent(intent, handler);
                }

                @Override
                public boolean registerApp(String appId) {
                    return api.registerApp(appId);
                }
            };
        }
    };

    private volatile Api api;
    private final ApiFactory apiFactory;
    private final long timeoutMs;
    private final Context appContext;
    private String appId;
    private final String payData;
    private volatile CountDownLatch latch;
    private volatile BaseResp response;
    private volatile boolean canceled;
    private int errorCode = 0;
    private String errorMessage = "";

    public WXPay(Context context,  String appId, String payData) {
        this(context, appId, payData, DEFAULT_API_FACTORY, DEFAULT_TIMEOUT_MS);
    }

    WXPay(Context context, String appId, String payData, ApiFactory apiFactory, long timeoutMs) {
        // Keeps only the application context, so a WXPay that outlives an Activity does not hold
        // that Activity; a null context stays null and later becomes code 11.
        this.appContext = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.payData = payData;
        this.apiFactory = apiFactory;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Synchronized so concurrent callers assign at most one non-null Api. Failures set code 11
     * instead of throwing; api stays assigned even when registerApp returns false, so only
     * errorCode marks that case.
     */
    private synchronized void ensureApiRegistered() {
        if (api != null) {
            return;
        }
        if (appContext == null) {
            errorCode = 11;
            errorMessage = "WeChat context is unavailable.";
            return;
        }
        api = apiFactory.createApi(appContext, appId);
        if (api == null || !api.registerApp(appId)) {
            errorCode = 11;
            errorMessage = "WeChat registerApp failed.";
        }
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    @Override
    public boolean isSuccess() {
        return errorCode == 0;
    }

    // Wakes a waiting pay() call, which then reports the payment as canceled.
    void cancel() {
        // Set before the countdown so the woken pay thread sees it and reports code -100.
        canceled = true;
        CountDownLatch currentLatch = latch;
        if (currentLatch != null) {
            currentLatch.countDown();
        }
    }

    /**
     * Hands the Intent to the Api with this object as handler, which is the route by which a
     * result reaches onResp; the Intent is ignored before pay has created the Api.
     */
    public void handleIntent2(Intent intent) {
        Api currentApi = api;
        if (currentApi != null) {
            currentApi.handleIntent(intent, this);
        }
    }

    // Blocks until WeChat answers, the payment is canceled or the timeout elapses.
    public void pay(){
        try {
            // Cleared so a stale response from an earlier call is not read as this call's answer.
            response = null;
            PayReq payReq = new PayReq();
            JSONObject payObj = new JSONObject(payData);
            payReq.appId = payObj.optString("appid", "");
            // Must come before registration, which uses appId; for example, a null appId with
            // payload appid A1 registers A1.
            if (TextUtils.isEmpty(appId)) {
                appId = payReq.appId;
            }
            payReq.partnerId = payObj.optString("partnerid", "");
            payReq.prepayId = payObj.optString("prepayid", "");
            payReq.packageValue = payObj.optString("packagvalue", "");
            payReq.nonceStr = payObj.optString("noncestr", "");
            payReq.timeStamp = payObj.optString("timestamp", "");
            payReq.sign = payObj.optString("sign", "");
            if (api == null) {
                ensureApiRegistered();
            }
            if (errorCode != 0) {
                return;
            }
            // Created before sendRequest so a result arriving during the send still finds a latch
            // to release.
            latch = new CountDownLatch(1);
            if (api.sendRequest(payReq)) {
                boolean completed = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                // Checked first because cancel also counts the latch down, which makes completed
                // true; completed is false only when the timeout elapsed.
                if (canceled) {
                    errorCode = -100;
                    errorMessage = "WeChat payment canceled.";
                } else if (!completed) {
                    errorCode = 2;
                    errorMessage = "WeChat payment response timed out.";
                } else if (response != null) {
                    errorCode = response.errCode;
                    errorMessage = response.errStr;
                } else {
                    errorCode = 2;
                    errorMessage = "WeChat payment returned no response.";
                }
            } else {
                errorCode = 12;
                errorMessage = "WeChat send request failed.";
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            errorCode = -100;
            errorMessage = "WeChat payment interrupted.";
        } catch (JSONException | RuntimeException e) {
            errorCode = 3;
            errorMessage = "WeChat payment data is invalid.";
        } finally {
            // Cleared so a late onResp or cancel finds no latch to count down.
            latch = null;
        }
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Stored before the countdown so the woken pay thread reads it; latch is copied to a local
        // because pay may clear the field meanwhile.
        response = baseResp;
        CountDownLatch currentLatch = latch;
        if (currentLatch != null) {
            currentLatch.countDown();
        }
    }

    /**
     * The three IWXAPI calls used here, so ApiFactory can supply another implementation.
     */
    interface Api {
        boolean sendRequest(PayReq payReq);

        void handleIntent(Intent intent, IWXAPIEventHandler handler);

        boolean registerApp(String appId);
    }

    interface ApiFactory {
        Api createApi(Context context, String appId);
    }
}
