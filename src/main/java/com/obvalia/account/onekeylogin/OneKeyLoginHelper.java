/*
 * Wraps the one-key login SDK's OneKeyLoginManager in static methods that share three cached
 * values: the app id, and the code and result of the latest phone-info or init callback. initSdk
 * must run first. It stores the app id and, when the init callback reports 1022, starts a
 * phone-info request whose callback overwrites the cache; any other init code is cached directly.
 * openLoginPage then reads that cache. Only a cached 1022 applies the UI configs and starts the
 * auth flow. The callbacks of that flow reach the LoginListener and end with the token parsed from
 * the login result.
 */
package com.obvalia.account.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.obvalia.log.TKLog;

import org.json.JSONObject;

public class OneKeyLoginHelper {
    private static String appId;
    /**
     * Stays 0 until an init or phone-info callback sets it, so an earlier openLoginPage reports
     * onPhoneInfoFailed(0, null).
     */
    private static int phoneInfoCode;
    private static String phoneInfoResult;
    public static int STATUS_OK = 1;
    public static int STATUS_FAILED = 2;

    static String getAppId() {
        return appId;
    }

    public static void dismissAuthPage() {
        OneKeyLoginManager.b().a();
    }

    /**
     * Passes no listener, so the result only refreshes the cached code and result.
     */
    public static void preloadPhoneInfo() {
        OneKeyLoginHelper.requestPhoneInfo(null);

    }

    public static void requestPhoneInfo(final PhoneInfoListener phoneInfoListener) {
        // Taken before the request so the logged flash_time covers the wait for the callback; a
        // callback 350 ms later logs flash_time:350.
        final long startTime = System.currentTimeMillis();
        OneKeyLoginManager.b().c(new GetPhoneInfoListener() {
            @Override
            public void a(int code, String result) {
                long endTime = System.currentTimeMillis();
                long spendTime = endTime - startTime;
                TKLog.logEvent("Login_Page", "flash_time:" + spendTime + "");

                phoneInfoCode = code;
                phoneInfoResult = result;

                if (phoneInfoListener != null) {
                    phoneInfoListener.onPhoneInfo(code, result);
                }
            }
        });
    }

    public static void initSdk(Context context, String appId) {
        // A null context or an empty appId returns without caching anything, leaving phoneInfoCode
        // at its previous value.
        if (context == null || TextUtils.isEmpty(appId)) return;
        OneKeyLoginHelper.appId = appId;
        OneKeyLoginManager.b().d(context, OneKeyLoginHelper.appId, new InitListener() {
            @Override
            public void a(int code, String result) {

                if (code == 1022) {
                    OneKeyLoginHelper.preloadPhoneInfo();
                    TKLog.log("one_key_login", "  initSuccess code  " + code + "  result  " + result);
                } else {
                    // Caching the init failure lets a later openLoginPage pass this code and
                    // message to onPhoneInfoFailed.
                    phoneInfoCode = code;
                    phoneInfoResult = result;
                    TKLog.log("one_key_login", "  initFail  code  " + code + "  result  " + result);

                }
            }
        });
    }

    /**
     * listener is not null-checked here; openLoginPage returns early on a null listener before
     * calling this.
     */
    private static void startOneKeyLogin(final LoginListener listener) {

        OneKeyLoginManager.b().e(false, new OpenLoginAuthListener() {
            @Override
            public void a(int code, String result) {
                // Auth-page callback: 1000 goes to onAuthSuccess, and any other code goes to
                // onAuthFailed.
                if (code == 1000) {
                    listener.onAuthSuccess(code, result);
                    TKLog.log("one_key_login", "  getOpenLoginAuthStatusSuccess code  " + code + "  result  " + result);
                } else {
                    listener.onAuthFailed(code, result);
                    TKLog.log("one_key_login", "  getOpenLoginAuthStatusFail code  " + code + "  result  " + result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void a(int code, String result) {
                // Login callback: on 1000 the result must be JSON with a non-empty token, or
                // onError is called.
                if (code == 1000) {
                    TKLog.log("one_key_login", "  getOneKeyLoginStatusSuccess code  " + code);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.optString("token");
                        // optString gives an empty string for a missing token, so both
                        // {"token":""} and {} end in onError with the raw result.
                        if (TextUtils.isEmpty(token)) {
                            listener.onError(" result param is empty " + result);
                        } else {
                            // The client id is the app id cached by initSdk, or null if initSdk
                            // never stored one.
                            listener.onTokenReceived(getAppId(), token);
                        }
                    } catch (Exception e) {
                        // Malformed JSON lands here and is reported with the exception text.
                        listener.onError(e.toString());
                        e.printStackTrace();
                    }

                } else {
                    if (code == 1011) {   //授权页已关闭
                        TKLog.log("one_key_login", "  finishAuthActivity  ");
                        listener.onAuthActivityClosed(code, result);
                    } else {
                        listener.onError("code " + code + " result " + result);
                        TKLog.log("one_key_login", "  getOneKeyLoginStatusFail code  " + code + "  result  " + result);
                    }
                }
            }
        });
    }

    public static void openLoginPage(final LoginListener listener, ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        if (listener == null || portraitConfig == null || landscapeConfig == null) return;
        // Gated on the cached code, not on a fresh request, so a stale or failed preload makes the
        // page fail at once.
        if (phoneInfoCode == 1022) {
            listener.onPhoneInfoSucceeded(phoneInfoCode, phoneInfoResult);
            // The UI configs are passed before the auth flow starts.
            OneKeyLoginManager.b().g(portraitConfig, landscapeConfig);
            startOneKeyLogin(listener);

            TKLog.log("one_key_login", "  getPhoneInfoSuccess phoneInfoCode  " + phoneInfoCode +
                    " phoneInfoResult " + phoneInfoResult);
        } else {
            listener.onPhoneInfoFailed(phoneInfoCode, phoneInfoResult);

            TKLog.log("one_key_login", "  getPhoneInfoFail  phoneInfoCode  " + phoneInfoCode +
                    " phoneInfoResult " + phoneInfoResult);
        }
    }


    public interface PhoneInfoListener {
        void onPhoneInfo(int code, String result);
    }

    public interface LoginListener {
        void onTokenReceived(String clientId, String token);

        void onPhoneInfoSucceeded(int code, String result);

        void onPhoneInfoFailed(int code, String result);

        void onAuthActivityClosed(int code, String result);

        void onAuthSuccess(int code, String result);

        void onAuthFailed(int code, String result);

        void onError(String message);
    }


}
