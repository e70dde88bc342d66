/*
 * Logs in by sending an app id and an access token to the server. login posts both values and
 * keeps the HTTP task so that cancel can abort it. onTaskFinish reads the nested logininfo object,
 * saves it when valid, and passes the whole response to the callback, which is then cleared so it
 * fires once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class LoginFlashPhone implements HttpTask.Listener {

    AccountTaskCallbackExpanded callback;

    String appId;
    String accessToken;
    HttpTask httpTask;

    LoginFlashPhone(String appId, String accessToken, AccountTaskCallbackExpanded callback) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public void cancel() {
        if (null != httpTask) {
            // Clearing the field makes a second cancel call a no-op.
            httpTask.cancel();
            httpTask = null;
        }
    }

    public void login() {
        JSONObject extend = new JSONObject();

        try {
            extend.put("appId", appId);
            extend.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kLoginFlash.getPath(), extend, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (!result.success) {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
                callback = null;
            }
            return;
        }

        JSONObject jsonObject = result.data;
        // The login data is nested under the logininfo key rather than sitting at the top level of
        // the response.
        JSONObject loginObj = jsonObject.optJSONObject("logininfo");
        // Success is reported whether or not this check passes; only the saving and the login-type
        // record (1) depend on it.
        if (AccountUtil.isLoginInfoValid(loginObj)) {
            AccountUtil.saveLoginInfo(loginObj);
            AccountImpl.getImpl().saveLastLoginType(1);
        }

        if (null != callback) {
            // The message is an empty string, not null, and the full response, including
            // logininfo, is handed over.
            callback.onResultDetailed(true, 0, "", jsonObject);
            callback = null;
        }

        callback = null;
    }
}
