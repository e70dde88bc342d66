/*
 * Handles the end of an HTTP login request and reports the outcome to a listener. A failed request
 * reports its error code and message through onLoginFailed. A successful request with the
 * logged-in flag and valid login info saves that info, records login type 3 and reports success
 * with the bind-phone flags. Any other response reports an unfinished login with the server's
 * code, and the listener is then cleared so this task cannot notify it again.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.OnWeixinQQLoginV2FinishedListener;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 微信QQ登陆HttpTask V2
 */

class WeixinQQLoginV2Task implements HttpTask.Listener {
    private OnWeixinQQLoginV2FinishedListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        boolean loginSuccess;
        String code;
        boolean isNeedBindPhone = false;
        boolean forceBindPhone = false;
        if (result.success) {
            JSONObject data = result.data;
            // These defaults mean a response without a data object counts as not logged in, with
            // an empty code and both bind-phone flags false.
            loginSuccess = false;
            code = "";

            if (null != data) {
                isNeedBindPhone = data.optBoolean("isneedbindphone", false);
                forceBindPhone = data.optBoolean("isforcebindphone", false);
                loginSuccess = data.optBoolean("islogin", false);
                code = data.optString("code");
            }
            // The data object is never null here, because loginSuccess can only become true after
            // data was read.
            if (loginSuccess) {
                JSONObject loginInfoJson = data.optJSONObject("logininfo");
                // Validity is checked before saving, so invalid login info is never persisted or
                // reported as success.
                if (AccountUtil.isLoginInfoValid(loginInfoJson)) {
                    AccountUtil.saveLoginInfo(loginInfoJson);
                    AccountImpl.getImpl().saveLastLoginType(3);
                    // If the login info is invalid the caller is told the login did not finish.
                    if (null != listener) {
                        listener.onLoginFinished(true, null,
                                isNeedBindPhone, forceBindPhone);
                    }
                } else if (null != listener) {
                    listener.onLoginFinished(false, code,
                            isNeedBindPhone, forceBindPhone);
                }
                listener = null;
            } else {
                if (null != listener) {
                    listener.onLoginFinished(false, code,
                            isNeedBindPhone, forceBindPhone);
                    listener = null;
                }
            }
        } else {
            if (null != listener) {
                // Request errors use onLoginFailed instead of onLoginFinished, so the caller can
                // tell a failed request from a rejected login.
                listener.onLoginFailed(result.errorCode, result.getErrorMessage());
                listener = null;
            }
        }
    }
}
