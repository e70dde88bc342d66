/*
 * Handles the response of a login request and reports it to one listener. A failed request is
 * logged and sent to onLoginFailed. An answered request without islogin true sends
 * onLoginResult(false) with the server's code. When islogin is true and logininfo passes
 * AccountUtil.hasValidMid, the info is saved, its profile is parsed into AccountImpl, and login
 * finished is announced with 3 before onLoginResult(true). The listener is set to null after each
 * notification, so one task reports at most once.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class WeixinQQLoginV2Task implements HttpTask.Listener {

    private WeixinQQLoginV2Task.OnLoginFinishedListener finishListener;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (!result.success) {
            BoreeUtils.logTaskError("WeixinQQLoginV2Task_onTaskFinish", task);
            if (null != finishListener) {
                finishListener.onLoginFailed(result.errorCode, result.errorMsg());
                finishListener = null;
            }
            return;
        }

        JSONObject data = result.data;
        boolean isNeedBindPhone = false, isForceBindPhone = false;
        if (data != null) {
            isNeedBindPhone = data.optBoolean("isneedbindphone", false);
            isForceBindPhone = data.optBoolean("isforcebindphone", false);
        }

        // Like the flag reads above, a missing data object is treated as not a login.
        boolean login = data != null && data.optBoolean("islogin", false);
        if (!login) {
            // Without data the code is an empty string rather than null.
            String code = data != null ? data.optString("code") : "";
            if (null != finishListener) {
                finishListener.onLoginResult(false, code, isNeedBindPhone, isForceBindPhone);
                finishListener = null;
            }
            return;
        }

        // optJSONObject gives null when logininfo is missing or not an object, and that null goes
        // straight to hasValidMid.
        JSONObject loginInfo = data.optJSONObject("logininfo");
        // When mid is not valid, the listener is told the login did not succeed.
        if (AccountUtil.hasValidMid(loginInfo)) {
            AccountUtil.saveLoginInfo(loginInfo);

            AccountImpl.instance().parseProfile(loginInfo);

            // Runs only after the login info is saved and the profile parsed, right before
            // listeners hear of the login.
            AccountUtil.clearAccount();
            AccountImpl.instance().notifyLoginFinished(3);
            if (null != finishListener) {
                finishListener.onLoginResult(true, null,
                        isNeedBindPhone, isForceBindPhone);
            }
        } else if (null != finishListener) {
            finishListener.onLoginResult(false, null, isNeedBindPhone, isForceBindPhone);
        }
        finishListener = null;
    }


    /**
     * onLoginResult carries answered attempts, successful or not; onLoginFailed carries only
     * failed requests.
     */
    public interface OnLoginFinishedListener {
        void onLoginResult(boolean loginResult, String code,
                           boolean isNeedBindPhone, boolean isForceBindPhone);

        /**
         * 登录失败
         *
         * @param errorCode 错误码
         * @param hint      错误信息
         */
        void onLoginFailed(int errorCode, String hint);
    }
}
